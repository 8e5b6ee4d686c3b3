/*
 * Integration tests for CLoggerGateway against the database set up by the start script. Initialize
 * must fail on a missing or unusable profile yet still succeed afterwards, and recordData must
 * write one row per accepted map and none for a rejected one. release must close the connection
 * and end the session. Helpers build maps, count the stored rows for a SessionID and SystemID
 * pair, write temporary profiles and draw random session IDs.
 */
package com.welnovex.loggergateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CLoggerGateway 測試: initialize, record, release (資料庫: scripts/start-db.sh)
 */
public class CLoggerGatewayTest {

	/**
	 * Also used by CExecuteThreadTest and matches the path CExample uses.
	 */
	static final String SAMPLE_PROFILE = "src/main/resources/LoggerGateway.xml";

	/**
	 * JUnit deletes the files made by profile after each test.
	 */
	@Rule
	public TemporaryFolder oFolder = new TemporaryFolder();

	/**
	 * 由 key, value 交錯的參數組成資料
	 */
	static Map<String, String> data(String... iaryKeyValues) {
		Map<String, String> l_mapData = new HashMap<String, String>();
		// Keys sit at even indexes and values at odd ones, so data("a", "1", "b", "2") gives {a=1,
		// b=2}; an odd count makes i + 1 run past the end and throw.
		for (int i = 0; i < iaryKeyValues.length; i += 2){
			l_mapData.put(iaryKeyValues[i], iaryKeyValues[i + 1]);
		}
		return l_mapData;
	}

	/**
	 * record 表格中符合 SessionID, SystemID 且 logTime 已填入的筆數
	 */
	static int rows(String istrSessionID, String istrSystemID) throws Exception {
		// Uses its own connection so that counting still works after the gateway has released and
		// closed the one it was given.
		try (Connection l_oConn = CExample.getConnection();
			 PreparedStatement l_oStatement = l_oConn.prepareStatement(
				"select count(*) from record where SessionID=? and SystemID=? and logTime is not null")){
			l_oStatement.setString(1, istrSessionID);
			l_oStatement.setString(2, istrSystemID);
			ResultSet l_oResult = l_oStatement.executeQuery();
			// A count(*) query always returns exactly one row, so the result of next() is not
			// checked.
			l_oResult.next();
			return l_oResult.getInt(1);
		}
	}

	/**
	 * A random session per test keeps rows from earlier runs or other tests out of the counts.
	 */
	static String unique() {
		return UUID.randomUUID().toString();
	}

	private String profile(String istrBody) throws Exception {
		File l_oFile = oFolder.newFile();
		// Wraps the body in the root element, so profile("") yields an empty root with no
		// settings.
		Files.writeString(l_oFile.toPath(), "<LoggerGateway>" + istrBody + "</LoggerGateway>");
		return l_oFile.getPath();
	}

	@Test
	public void initializeReadsTheProfileAndRecoversFromAFailedCall() throws Exception {
		CLoggerGateway l_oGateway = new CLoggerGateway();
		Connection l_oConn = CExample.getConnection();
		// One connection is passed to every failing call, and a later call must still succeed, so
		// a failed Initialize must not spoil the gateway or the connection; calling Initialize
		// twice must also succeed.
		assertFalse(l_oGateway.Initialize("no-such-file.xml", l_oConn));
		assertFalse(l_oGateway.Initialize(profile("<Type>1</Type>"), l_oConn));
		assertFalse(l_oGateway.Initialize(profile(""), l_oConn));
		assertTrue(l_oGateway.Initialize(SAMPLE_PROFILE, l_oConn));
		assertTrue(l_oGateway.Initialize(SAMPLE_PROFILE, l_oConn));
		String l_strSession = unique();
		// Lower-case keys here, and mixed case at the second record below, expect key matching to
		// ignore case.
		assertTrue(l_oGateway.recordData(data("sessionid", l_strSession, "systemid", "init")));
		assertEquals(1, rows(l_strSession, "init"));
		assertTrue(l_oGateway.release());
	}

	@Test
	public void recordDataWritesOneRowPerMapAndRefusesWhatTheRulesForbid() throws Exception {
		String l_strBad = unique();
		// A gateway that was never initialized must refuse to record.
		assertFalse(new CLoggerGateway().recordData(data("SessionID", l_strBad, "SystemID", "rec")));

		CLoggerGateway l_oGateway = new CLoggerGateway();
		assertTrue(l_oGateway.Initialize(SAMPLE_PROFILE, CExample.getConnection()));
		String l_strFirst = unique(), l_strSecond = unique();
		assertTrue(l_oGateway.recordData(data("SessionID", l_strFirst, "SystemID", "rec")));
		assertTrue(l_oGateway.recordData(data("sessionid", l_strSecond, "SYSTEMID", "rec")));
		assertEquals(1, rows(l_strFirst, "rec"));
		assertEquals(1, rows(l_strSecond, "rec"));

		// Rejected maps in turn: a caller-given RecordID, a caller-given logTime, a blank
		// SessionID, no SystemID, an extra Caller key, and null; the zero counts below confirm
		// none reached the table.
		assertFalse(l_oGateway.recordData(data("SessionID", l_strBad, "SystemID", "rec", "RecordID", "1")));
		assertFalse(l_oGateway.recordData(data("SessionID", l_strBad, "SystemID", "rec", "logTime", "2026-01-01")));
		assertFalse(l_oGateway.recordData(data("SessionID", " ", "SystemID", "rec")));
		assertFalse(l_oGateway.recordData(data("SessionID", l_strBad)));
		assertFalse(l_oGateway.recordData(data("SessionID", l_strBad, "SystemID", "rec", "Caller", "x")));
		assertFalse(l_oGateway.recordData(null));
		assertEquals(0, rows(l_strBad, "rec"));
		assertEquals(0, rows(" ", "rec"));
		assertTrue(l_oGateway.release());
	}

	@Test
	public void releaseClosesTheConnectionAndEndsTheSession() throws Exception {
		CLoggerGateway l_oGateway = new CLoggerGateway();
		Connection l_oConn = CExample.getConnection();
		assertTrue(l_oGateway.Initialize(SAMPLE_PROFILE, l_oConn));
		assertTrue(l_oGateway.release());
		// release must also close the connection handed to Initialize.
		assertTrue(l_oConn.isClosed());
		String l_strSession = unique();
		// After release, recording and a second release both fail until the gateway is initialized
		// again.
		assertFalse(l_oGateway.recordData(data("SessionID", l_strSession, "SystemID", "rel")));
		assertFalse(l_oGateway.release());
		assertEquals(0, rows(l_strSession, "rel"));
	}
}
