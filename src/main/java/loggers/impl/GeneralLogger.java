/*
 * Writes general log entries through GeneralLogDAO: INFO for successes and ERROR for failures.
 * Both job classes report their outcomes through this logger.
 */
package loggers.impl;

import dao.GeneralLogDAO;

import loggers.enums.LogType;
import loggers.enums.SourceType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GeneralLogger {

	@Autowired
	GeneralLogDAO generalLogDAO;
	
	public void logSuccess (SourceType sourceType, String details) {
		generalLogDAO.insertLog(sourceType, LogType.INFO, details);
	}
	
	public void logFailure (SourceType sourceType, String detailedError) {
		generalLogDAO.insertLog(sourceType, LogType.ERROR, detailedError);
	}
	

	/**
	 * Replaces the autowired DAO used by both log methods.
	 */
	public void setGeneralLogDAO(GeneralLogDAO generalLogDAO) {
		this.generalLogDAO = generalLogDAO;
	}
}
