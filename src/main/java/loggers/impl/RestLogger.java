/*
 * Writes REST log entries through RestLogDAO, storing successes as INFO and failures as ERROR
 * along with the given SourceType.
 */
package loggers.impl;

import dao.RestLogDAO;

import loggers.enums.LogType;
import loggers.enums.SourceType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RestLogger {

	@Autowired
	RestLogDAO restLogDAO;
	
	public void logSuccess (SourceType sourceType, String details) {
		restLogDAO.insertLog(sourceType, LogType.INFO, details);
	}
	
	public void logFailure (SourceType sourceType, String detailedError) {
		restLogDAO.insertLog(sourceType, LogType.ERROR, detailedError);
	}
	

	/**
	 * Replaces the autowired DAO used by both log methods.
	 */
	public void setRestLogDAO(RestLogDAO restLogDAO) {
		this.restLogDAO = restLogDAO;
	}
}
