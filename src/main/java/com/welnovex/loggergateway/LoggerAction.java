package com.welnovex.loggergateway;

/**
 * category Enum for LoggerAction
 */
public enum LoggerAction {
	/**
	 * initialize
	 */
	INITIALIZE,
	/**
	 * record data
	 */
	RECORDDATA,
	/**
	 * release
	 */
	RELEASE,
	/**
	 * None , for exit execute thread.
	 */
	NONE
}
