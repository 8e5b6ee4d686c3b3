/*
 * Tests that CExecuteThread carries out queued CFunction actions for one gateway on its own
 * thread. INITIALIZE, RECORDDATA and RELEASE are queued in that order, and the closed connection
 * is taken as the sign that RELEASE has run. The test then checks that one row was written and
 * that stopping ends the thread.
 */
package com.welnovex.loggergateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welnovex.loggergateway.altigen.CAltiLoggerGateway;

import java.sql.Connection;

import org.junit.Test;

/**
 * CExecuteThread 測試: 佇列中的 INITIALIZE, RECORDDATA, RELEASE
 */
public class CExecuteThreadTest {

	/**
	 * Binds the gateway the action runs on, then the action with its arguments, such as a profile
	 * path and a connection for INITIALIZE.
	 */
	private static CFunction function(ILoggerGateway ioLogger, LoggerAction ienumAction, Object... iaryParam) {
		CFunction l_oFunc = CFunction.getInstance();
		l_oFunc.setLoggerObject(ioLogger);
		l_oFunc.SetFunc(ienumAction, iaryParam);
		return l_oFunc;
	}

	@Test
	public void queuedActionsRecordAndReleaseThenStopEndsTheThread() throws Exception {
		CExecuteThread l_oThread = new CExecuteThread();
		l_oThread.start();
		ILoggerGateway l_oLogger = new CAltiLoggerGateway();
		Connection l_oConn = CExample.getConnection();
		String l_strSession = CLoggerGatewayTest.unique();
		assertTrue(l_oThread.setFunc(function(l_oLogger, LoggerAction.INITIALIZE, CLoggerGatewayTest.SAMPLE_PROFILE, l_oConn)));
		assertTrue(l_oThread.setFunc(function(l_oLogger, LoggerAction.RECORDDATA, CLoggerGatewayTest.data("SessionID", l_strSession, "SystemID", "queue"))));
		assertTrue(l_oThread.setFunc(function(l_oLogger, LoggerAction.RELEASE)));
		// Polls up to 100 times at 100 ms, about 10 seconds in all, because the actions run on the
		// worker thread after setFunc has returned.
		for (int i = 0; i < 100 && !l_oConn.isClosed(); i++){
			Thread.sleep(100);
		}
		assertTrue(l_oConn.isClosed());
		assertEquals(1, CLoggerGatewayTest.rows(l_strSession, "queue"));

		// The first stop request is accepted and a repeat is refused, after which the thread must
		// end within the 5 second join.
		assertTrue(l_oThread.stopExecute());
		assertFalse(l_oThread.stopExecute());
		l_oThread.join(5000);
		assertFalse(l_oThread.isAlive());
	}
}
