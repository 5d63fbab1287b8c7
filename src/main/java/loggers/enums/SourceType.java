/*
 * Tags each log entry with the kind of caller that produced it.
 */
package loggers.enums;

public enum SourceType {
	MANUAL, AUTO, JOB
}
