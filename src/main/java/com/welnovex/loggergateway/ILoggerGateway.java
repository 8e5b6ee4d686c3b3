package com.welnovex.loggergateway;

import java.sql.Connection;
import java.util.Map;

/**
 * LoggerGateway Interface Class.
 */
public interface ILoggerGateway {
	
	/**
	 * 初始化
	 * @param istrProfile filename path
	 * @param ioConn database connection object
	 * @return [true] Initialize OK. [false] Initiailize false 
	 * */
	boolean initialize(String istrProfile, Connection ioConn);

	/**
	 * 傳入欲記錄之資料
	 * @param imapRecordData 欲記錄之資料
	 * @return [true] OK. [false] Failed
	 */
	boolean recordData(Map <String , String> imapRecordData);
	
	/**
	 * 停止服務
	 * @return [true] release OK [false] release Failed
	 */
	boolean release();
}
