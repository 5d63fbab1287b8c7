/*
 * Holds the four values every log row shares (source, type, content and date) as a plain bean,
 * whose getters and setters let a row mapper or bean wrapper read and fill each property by name.
 */
package entity;

import java.util.Date;

import loggers.enums.LogType;
import loggers.enums.SourceType;

/**
 * The columns that every log table shares; each DAO's BeanPropertyRowMapper fills them by name.
 */
public abstract class BaseLog {

	private SourceType source;

	private LogType type;

	private String content;

	/**
	 * Tests read this date back and compare it to the inserted timestamp in milliseconds, so its
	 * time of day matters.
	 */
	private Date date;

	public SourceType getSource() {
		return source;
	}

	public void setSource(SourceType source) {
		this.source = source;
	}

	public LogType getType() {
		return type;
	}

	public void setType(LogType type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
