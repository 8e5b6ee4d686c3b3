package com.welnovex.loggergateway;

import java.sql.Connection;
import java.util.Map;

/**
 * Asynchronous use of CFunction class
 */
public class CFunction {
	//-------------------------------private members --------------------------------//
	/**
	 * 要呼叫的Function
	 */
	private LoggerAction  	enumLoggerAction;
	/**
	 * 呼叫執行所需要的參數
	 */
	private Object[]		aryParam 		= null;
	/**
	 * 實際執行的物件
	 */
	private ILoggerGateway	oLoggerGateway	= null;
	
	//-------------------------------public methods----------------------------------//
	/**
	 * 建構式
	 */
	public CFunction(){
		super();
	}
	
	/**
	 * 取得CFunction實體
	 * @return CFunction 
	 */
	public static CFunction getInstance(){
		return new CFunction();
	}
	
	/**
	 * 取得設置的行動
	 * @return 設置的行動 LoggerAction
	 */
	public LoggerAction getLoggerAction(){
		return enumLoggerAction;
	}
	
	/**
	 * 設置呼叫時的Function與參數
	 * @param ienumLoggerAction 呼叫的Function LoggerAction
	 * @param iaryParam 參數陣列 Object[]
	 */
	public void SetFunc(LoggerAction ienumLoggerAction, Object[] iaryParam){
		enumLoggerAction  	= ienumLoggerAction;
		aryParam		= iaryParam;
	}
	
	/**
	 * 設定實際執行的物件
	 * @param ioLogger 實際執行的物件 ILoggerGateway
	 */
	public void setLoggerObject(ILoggerGateway ioLogger){
		oLoggerGateway = ioLogger;
	}
	
	/**
	 * 執行實際動作
	 * @return true:OK false:Failed
	 */
	public boolean execute(){
		try{
			// No target object means no action at all; this covers the stop item built by
			// CExecuteThread.
			if ( oLoggerGateway == null ){
				return false;
			}
			switch(enumLoggerAction){
				case NONE:
					return false;
				case INITIALIZE:
					// INITIALIZE expects [profile path, Connection]; a shorter array or a null
					// first element throws and ends in the catch.
					if ( aryParam[1] instanceof Connection ){
						return  oLoggerGateway.initialize(aryParam[0].toString(), (Connection)aryParam[1]);
					}
					return false;
					
				case RECORDDATA:
					// The cast is unchecked; a non-Map parameter throws ClassCastException, which
					// the catch turns into false.
					return oLoggerGateway.recordData((Map <String , String>)aryParam[0]);
					
				case RELEASE:
					return oLoggerGateway.release();
				
				default:
					return false;
			}
		}catch(Exception e){
 			// Every failure, including a null action in the switch, is reported only as false.
 			return false;
		}
	}
	
}
