/*
 * Severity stored with each log entry: INFO for successes, ERROR for failures.
 */
package loggers.enums;

public enum LogType {
	ERROR, INFO
}
