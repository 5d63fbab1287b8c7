/*
 * Writes sensors log entries through SensorsLogDAO: successes become INFO entries and failures
 * become ERROR entries, each tagged with the caller's SourceType.
 */
package loggers.impl;

import dao.SensorsLogDAO;

import loggers.enums.LogType;
import loggers.enums.SourceType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SensorsLogger {

	@Autowired
	SensorsLogDAO sensorsLogDAO;
	
	public void logSuccess (SourceType sourceType, String details) {
		sensorsLogDAO.insertLog(sourceType, LogType.INFO, details);
	}
	
	public void logFailure (SourceType sourceType, String detailedError) {
		sensorsLogDAO.insertLog(sourceType, LogType.ERROR, detailedError);
	}
	

	/**
	 * Replaces the autowired DAO used by both log methods.
	 */
	public void setSensorsLogDAO(SensorsLogDAO sensorsLogDAO) {
		this.sensorsLogDAO = sensorsLogDAO;
	}
}
