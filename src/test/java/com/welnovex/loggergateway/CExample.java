/*
 * Shows the gateway's call order on a live database: Initialize with the sample profile and a
 * fresh connection, one recordData call for each of two sessions, then release, printing each
 * boolean result. The connection comes from getConnection, which the tests in this package also
 * use to reach the same database.
 */
package com.welnovex.loggergateway;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 範例: Initialize, 兩筆 recordData, release
 * 資料庫位址取自環境變數 LOGGERGATEWAY_JDBC_URL, 預設為本機 127.0.0.1
 */
public class CExample {

	/**
	 * 預設資料庫位址 (scripts/start-db.sh 所建立)
	 */
	public static final String DEFAULT_JDBC_URL = "jdbc:mariadb://127.0.0.1:3306/loggergateway?user=loggergateway&password=loggergateway";

	/**
	 * 取得資料庫連線
	 * @return database connection object
	 */
	public static Connection getConnection() throws SQLException {
		String l_strUrl = System.getenv("LOGGERGATEWAY_JDBC_URL");
		// Whenever LOGGERGATEWAY_JDBC_URL is set it wins over the built-in URL; each call opens a
		// new connection, which the caller then owns.
		return DriverManager.getConnection(l_strUrl == null ? DEFAULT_JDBC_URL : l_strUrl);
	}

	/**
	 * 範例主程式
	 * @param iaryArgs 不使用
	 */
	public static void main(String[] iaryArgs) throws SQLException {
		CLoggerGateway l_oGateway = new CLoggerGateway();
		System.out.println("Initialize: " + l_oGateway.Initialize("src/main/resources/LoggerGateway.xml", getConnection()));
		for (String l_strSession : new String[] { "example-1", "example-2" }){
			// A new map for each session, so the second record carries no keys left over from the
			// first.
			Map<String, String> l_mapData = new HashMap<String, String>();
			l_mapData.put("SessionID", l_strSession);
			l_mapData.put("SystemID", "example");
			System.out.println("recordData " + l_mapData + ": " + l_oGateway.recordData(l_mapData));
		}
		System.out.println("release: " + l_oGateway.release());
	}
}
