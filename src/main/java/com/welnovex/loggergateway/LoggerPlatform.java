package com.welnovex.loggergateway;

/**
 * category Enum for Logger Platform
 */
public enum LoggerPlatform {
	/**
	 * AltiGen Platform
	 */
	ALTIGEN,
	/**
	 * LOG8000 Platform
	 */
	LOG8000,
	/**
	 * CyberTech Platform
	 */
	CYBERTECH
}
