/*
 * Log severities in ascending order, from TRACE up to ERROR.
 */
package com.fenbetia;

/**
 * 로그 레벨 (LogFileGate, LogLevelIndex)
 */
public enum LogLevel {
	TRACE, DEBUG, INFO, WARN, ERROR
}
