/*
 * Front entry for recording. Initialize reads the platform type from an XML profile, creates the
 * matching ILoggerGateway and initializes it with the same profile and connection. recordData and
 * release are then forwarded synchronously to that object. bInitialize guards the order of calls:
 * recordData and release return false until Initialize succeeds, and a successful release clears
 * the object so that Initialize can run again. Every exception is logged at debug level and
 * reported as false.
 */
package com.welnovex.loggergateway;

import com.welnovex.loggergateway.altigen.CAltiLoggerGateway;

import java.sql.Connection;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * 提供Java 門面 LoggerGateway.
 */
public class CLoggerGateway {
	
	//------------------------------private members----------------------------------//
	/**
	 * 實際執行的 LoggerGateway 物件
	 */
	private ILoggerGateway 	oLogger 			= null;
	/**
	 * 是否已初始化
	 */
	private boolean			bInitialize			= false;
	/**
	 * 非同步使用的Thread物件
	 */
	private CExecuteThread  oExecThread         = null ;
	/**
	 * 記錄目前是實作何種規格
	 */
	private LoggerPlatform	enumLoggerPlatform;
	
	/**
	 * 外部呼叫使用Logger物件
	 */
	private Logger	oMyLogger 		= null;
	
	/**
	 * 是否使用同步呼叫
	 */
	private final boolean	bUseSync	= true;

	//-------------------------------public methods----------------------------------//
	/**
	 * 建構式
	 */
	public CLoggerGateway(){
		oMyLogger = Logger.getLogger("LoggerGateway.CallLog");
	}
	
	/**
	 * 初始化
	 * @param istrProfile filename path
	 * @param ioConn database connection object
	 * @return [true] Initialize OK. [false] Initiailize false 
	 * */
	public boolean Initialize(String istrProfile, Connection ioConn) {
		try{
			oMyLogger.info("Call initialize ...");
			// A repeated call returns true without reading the profile, and the new connection is
			// ignored.
			if (bInitialize){
				oMyLogger.info("Already initialized result:[OK]");
				return true;
			}
			// This comes from the jar manifest and is null when the manifest does not set it.
			String l_strVersion = Package.getPackage("com.welnovex.loggergateway").getImplementationVersion();
			oMyLogger.info("Version:" + l_strVersion);
			
			SAXReader l_oReader = new SAXReader();
			// 不解析外部實體
			l_oReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			l_oReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// A missing or malformed profile throws here and ends in the final false.
			Document l_oDocument = l_oReader.read(istrProfile);
			
			// If no Type node is found, the switch is skipped, and the call falls through to the
			// failure log and false.
			Node l_oType = l_oDocument.selectSingleNode("//LoggerGateway/Type");
			if ( l_oType != null ){
				// Type is an ordinal into LoggerPlatform. For example, "0" gives the first
				// constant and "2" gives the third. Text that is not a number, such as " 0",
				// throws NumberFormatException, and 3 throws ArrayIndexOutOfBoundsException, so
				// both end in false.
				int l_niType = Integer.parseInt(l_oType.getText());
				enumLoggerPlatform = LoggerPlatform.values()[l_niType];
				
				switch(enumLoggerPlatform){
					case ALTIGEN:
						oLogger = new CAltiLoggerGateway();
						boolean lr_bResult = false;
						lr_bResult = oLogger.initialize(istrProfile, ioConn);
						// The flag is set only once the platform object is initialized, so a failed
						// call leaves the object not initialized.
						bInitialize = lr_bResult;
						oMyLogger.info(String.format("Initialize result :[%s]" , (lr_bResult)?"OK":"FAILED"));
						return lr_bResult;
						
					// Ordinals 1 and 2 reach this case.
					default:
						oMyLogger.debug("This platform is not supported");
						bInitialize = false;
						return false;
				}
			}
		}catch( Exception e ){
			oMyLogger.debug(CHelpFunc.convertStack(e));
		}
		oMyLogger.info( " Initialized result:[FAILED]");
		return false;
	}

	/**
	 * 傳入欲記錄之資料
	 * @param imapRecordData 欲記錄之資料
	 * @return [true] OK. [false] Failed
	 */
	public boolean recordData(Map <String , String> imapRecordData) {
		try{
			oMyLogger.info("Call record data...");
			// A failed Initialize, or a successful release, lands here.
			if ( !bInitialize || oLogger == null ){
				oMyLogger.info("Not initialize , record data result :[FAILED]");
				return false;
			}
			boolean lr_bResult = false;
			lr_bResult = oLogger.recordData(imapRecordData);
			oMyLogger.info( String.format("Record data result :[%s] " , (lr_bResult)?"OK":"FAILED"));
			return lr_bResult;
		}catch(Exception e){
			oMyLogger.debug(CHelpFunc.convertStack(e));
			oMyLogger.info("record data result :[FAILED]");
		}
		return false;
	}
	
	/**
	 * 停止服務
	 * @return [true] release OK [false] release Failed
	 */
	public boolean release() {
		try{
			oMyLogger.info("Call release ...");
			if ( !bInitialize || oLogger == null ){
				oMyLogger.info("Not initialize , result  result :[FAILED]");
				return false;
			}
			boolean lr_bResult = false;
			
			lr_bResult = oLogger.release();
			
			// On failure the state is kept, so release can be retried and recordData still reaches
			// the same object.
			if ( lr_bResult ){
				bInitialize = false;
				oLogger		= null;
			}
			oMyLogger.info( String.format("Release result [%s]" , (lr_bResult)?"OK":"FAILED") );
			return lr_bResult;
		}catch(Exception e){
			oMyLogger.debug(CHelpFunc.convertStack(e));
			oMyLogger.info("Release result :[FAILED]");
		}
		return false;
	}	
}
