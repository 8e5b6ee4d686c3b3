/*
 * Runs queued CFunction requests one by one on this thread. The queue holds at most 100 requests,
 * and setFunc blocks while it is full. The thread must be started before anything queued will run.
 * stopExecute sets the stop flag and then queues a NONE request with no target object, which wakes
 * a run loop blocked waiting for work so that it can see the flag and return.
 */
package com.welnovex.loggergateway;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

/**
 * 執行緒主程式
 */
public class CExecuteThread extends Thread {
	
	//-------------------------------private members --------------------------------//
	/**
	 * 是否停止
	 */
	private boolean				bStop			= false;
	
	/**
	 * LoggerFunc 動作佇列
	 */
	private BlockingQueue<CFunction> bqFunction = new LinkedBlockingQueue<CFunction>(100);
	
	/**
	 * 內部使用Logger物件
	 */
	private Logger 				oMyLogger		= null;
	
	//-------------------------------public methods----------------------------------//
	/**
	 * 建構式
	 */
	public CExecuteThread() {
		super();
		oMyLogger = Logger.getLogger("LoggerGateway.ExecuteLog");
	}

	
	/**
	 * 執行緒將開始執行 
	 * 在佇列上讀取功能要求並執行
	 */
	public void run() {
		try {
			oMyLogger.info("start  run method ...");
			
			while ( !bStop ) {
				// take blocks until a request arrives, which is why stopExecute must queue a
				// wake-up request rather than only set the flag.
				CFunction l_oFunc = bqFunction.take();
				// The flag is checked again after waking, so the wake-up request, or any request
				// taken after a stop, is never executed.
				if ( bStop ) {
					oMyLogger.info("exit run method ...");
					return;
				}
				if ( l_oFunc != null ) {
					// The boolean result of execute is discarded, so a failed action shows only in
					// the target's own logging.
					l_oFunc.execute();
				}
			}
			oMyLogger.info("exit run method ...");
		} catch (InterruptedException e) {
			oMyLogger.debug(CHelpFunc.convertStack(e));
		}catch (Exception e) {
			oMyLogger.debug(CHelpFunc.convertStack(e));
		}
	}

	
	/**
	 * 將 CFunc 設置到執行中的佇列
	 * @param ioFunc(CFunc)
	 * @return [true] OK , [false] Failed
	 */
	public boolean setFunc(CFunction ioFunc) {
		try {
			oMyLogger.info("Call setFunc...");
			// A null ioFunc, or one whose action is still null, throws here and is caught, so
			// false is returned and nothing is queued.
			oMyLogger.debug(String.format("Set action [%s]", ioFunc.getLoggerAction().toString()));
			bqFunction.put(ioFunc);
			oMyLogger.info("Set func result :[OK]");
			return true;
		} catch (Exception e) {
			oMyLogger.debug(CHelpFunc.convertStack(e));
			oMyLogger.info("Set func result :[FAILED]");
			return false;
		}
	}
	
	/**
	 * 停止執行緒動作
	 * @return [true] OK , [false] Failed
	 */
	public boolean stopExecute() {
		try{
			oMyLogger.info("Call stop execute ... ");
			if ( !bStop ){
				// A second call finds the flag already set and returns false.
				bStop = true;
				CFunction l_oFunc = CFunction.getInstance();
				l_oFunc.setLoggerObject(null);
				// With a null target and NONE, execute returns false at once even if this request
				// were run.
				l_oFunc.SetFunc(LoggerAction.NONE, new Object[0]);
				this.setFunc(l_oFunc);
				oMyLogger.info("Stop execute thread result [OK]");
				return true;
			}
			oMyLogger.info("This execute thread is already stopped result:[FAILED]");
			return false;
		}catch(Exception e){
			oMyLogger.debug(CHelpFunc.convertStack(e));
			oMyLogger.info("Stop execute thread result :[FAILED]");
			return false;
		}
	}
	
}
