/*
 * Writes one row into the database table record for each recordData call, using the JDBC
 * connection given to initialize. The class owns that connection: release closes it, and
 * initialize first closes a previous connection that is still open. recordData rejects the
 * recordid and logtime keys and requires non-blank sessionid and systemid values. It then maps
 * each key, ignoring case, to the real column name read from the table metadata. Last, it runs a
 * parameterized insert with logTime set by getdate(). Every failure is logged and returned as
 * false.
 */
package com.welnovex.loggergateway.altigen;

import com.welnovex.loggergateway.CHelpFunc;
import com.welnovex.loggergateway.ILoggerGateway;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 將記錄資料直接寫入 DB
 * 寫入至 DB 表格->record
 */
public class CAltiLoggerGateway implements ILoggerGateway {

	//----------------------------------private members--------------------------------//
	private Connection		oConnection		= null;
	
	private Logger 	oMyLogger 	= null;
	
	//----------------------------------public methods---------------------------------//
    /**
     * 建構式
     */
	public CAltiLoggerGateway() {
		super();
		oMyLogger = Logger.getLogger("LoggerGateway.Main");
	}
	
	/**
	 * 初始化
	 * @param istrProfile filename path
	 * @param ioConn database connection object
	 * @return [true] initialize OK [false] initialize Failed
	 */
	public boolean initialize(String istrProfile, Connection ioConn) {
		try{
			oMyLogger.info("Call initialize...");
			// Passing the same open connection again closes it before it is stored.
			if ( oConnection != null && !oConnection.isClosed() ){
				this.release();
			}
			// A null connection is accepted and still returns true, and later recordData calls
			// then fail.
			oConnection = ioConn;
			oMyLogger.info("Initialize result:[OK]");
			return true;
		}catch(Exception e){
			oMyLogger.debug(CHelpFunc.convertStack(e));
			oMyLogger.info("Initialize result:[FAILED]");
		}
		return false;
	}

	/**
	 * 傳入欲記錄之資料
	 * @param imapRecordData 欲記錄之資料
	 * @return [true] OK [false] Failed
	 */
	public boolean recordData(Map<String, String> imapRecordData) {
		try{
			oMyLogger.info("Call record data ...");
			if ( imapRecordData == null || oConnection == null  ){
				// The closed-connection text appears only when the map is also null. A closed
				// connection with a non-null map passes this check and fails later, at
				// prepareStatement.
				oMyLogger.info( String.format("%s%s%s ,result [FAILED]" , ( (imapRecordData == null) ? " Parameter is null":""),
																		  ( (oConnection == null) ? " Connection object is null ":""),
																		  ( (oConnection != null && oConnection.isClosed())?" Connection is closed":"")));
				return false;
			}
			//-------------------Produce Keys , Values---------------------//
			String l_strKeys = "";
			String l_strValues = "";
			// One pass builds the key list and rejects bad keys, comparing each key trimmed and
			// lowercased, so " LogTime " is also refused. The first bad key ends the call.
			for (String lr_strKey : imapRecordData.keySet() ){
				l_strKeys += String.format("%s," , lr_strKey);
				String l_strValue = imapRecordData.get(lr_strKey);
				l_strValues += String.format("'%s'," , l_strValue);
				if ( lr_strKey.toLowerCase().trim().equals("recordid") ){
					oMyLogger.info("Can not contain recordid column:[FAILED]");
					return false;
				}
				if ( lr_strKey.toLowerCase().trim().equals("logtime") ){
					oMyLogger.info("Can not contain logtime column:[FAILED]");
					return false;
				}
				// For example, the key "sessionid" with the value "  " is refused.
				if ( lr_strKey.toLowerCase().trim().equals("sessionid") && (l_strValue == null || l_strValue.trim().length() == 0) ){
					oMyLogger.info("sessionid value is null :[FAILED]");
					return false;
				}
				if ( lr_strKey.toLowerCase().trim().equals("systemid") && (l_strValue == null || l_strValue.trim().length() == 0) ){
					oMyLogger.info("systemid  value is null :[FAILED]");
					return false;
				}
			}
			if ( l_strKeys.endsWith("," ) ){
				l_strKeys = l_strKeys.substring(0, l_strKeys.length() - 1 );
			}
			
			// This is a substring search on the joined list. Keys {"SessionId","SystemId","agent"}
			// give "SessionId,SystemId,agent", which passes. An empty map gives "" and fails here.
			if ( l_strKeys.toLowerCase().indexOf("sessionid") == -1 ||
				 l_strKeys.toLowerCase().indexOf("systemid") == -1 ){
				oMyLogger.info("Not found sessionid or systemid ,result :[FAILED]");
				return false;
			}
			
			if ( l_strValues.endsWith(",") ){
				l_strValues = l_strValues.substring(0 , l_strValues.length() - 1 );
			}
			//-------------------------------Produce key value----------------------------//
			Map<String, String> l_mapColumns = getRecordColumns();
			String l_strKeysValues = "";
			for (String l_strkey : imapRecordData.keySet() ){
				// "SessionId " becomes "sessionid", which maps to the name as the table spells it.
				// An unknown key returns false before any SQL is run.
				String l_strColumn = l_mapColumns.get(l_strkey.trim().toLowerCase());
				if ( l_strColumn == null ){
					oMyLogger.info("Unknown column name :[FAILED]");
					return false;
				}
				l_strKeysValues += String.format("%s=?," , l_strColumn);
			}
			if ( l_strKeysValues.endsWith(",") ){
				l_strKeysValues = l_strKeysValues.substring(0 , l_strKeysValues.length() - 1 );
			}
			// For two keys this yields "insert into record set
			// <col1>=?,<col2>=?,logTime=getdate()".
			String l_strSql 	= String.format("insert into record set %s,logTime=getdate()" , l_strKeysValues);
			PreparedStatement l_oStatement 	= oConnection.prepareStatement(l_strSql);
			try{
				// 依欄位順序帶入各值
				int l_niIndex = 1;
				// This loop walks the same unmodified map as the loop that built the placeholders,
				// so placeholder i gets the value of the i-th key.
				for (String l_strkey : imapRecordData.keySet() ){
					l_oStatement.setString(l_niIndex++, imapRecordData.get(l_strkey));
				}
				l_oStatement.executeUpdate();
			}finally{
				// The statement is closed even when binding or the update throws. The update count
				// is not checked.
				l_oStatement.close();
			}
			oMyLogger.info("Record data result:[OK]");
			return true;
		}catch(Exception e){
			oMyLogger.debug(CHelpFunc.convertStack(e));
			return false;
		}
	}

	/**
	 * 取得 record 表格的欄位名稱
	 * @return 小寫欄位名稱對應實際欄位名稱
	 */
	private Map<String, String> getRecordColumns() throws SQLException {
		Map<String, String> l_mapColumns = new HashMap<String, String>();
		Statement l_oStatement = oConnection.createStatement();
		try{
			// The 1=0 condition returns no rows, but the metadata still describes every column.
			ResultSet l_oResult = l_oStatement.executeQuery("select * from record where 1=0");
			ResultSetMetaData l_oMeta = l_oResult.getMetaData();
			for (int i = 1; i <= l_oMeta.getColumnCount(); i++){
				String l_strName = l_oMeta.getColumnName(i);
				// Names are lowercased for lookup, so two columns that differ only in case
				// collapse into the last one read.
				l_mapColumns.put(l_strName.toLowerCase(), l_strName);
			}
			l_oResult.close();
		}finally{
			l_oStatement.close();
		}
		return l_mapColumns;
	}

	/**
	 * 停止服務
	 * @return [true] OK [false] Failed 
	 */
	public boolean release() {
		try{
			oMyLogger.info("Call release...");
			// With no connection, the call returns false, so a second release fails.
			if (oConnection != null){
				oMyLogger.info("Release result:[OK]");
				oConnection.close();
				oConnection = null;
				return true;
			}
		}catch(Exception e){
			oMyLogger.debug(CHelpFunc.convertStack(e));
			// If close throws, the reference is still dropped and the call returns false.
			oConnection = null;
		}
		oMyLogger.info("Release result:[FAILED]");
		return false;
	}

}
