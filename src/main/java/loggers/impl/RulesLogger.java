/*
 * Writes rules log entries through RulesLogDAO, storing successes as INFO and failures as ERROR
 * along with the given SourceType.
 */
package loggers.impl;

import dao.RulesLogDAO;

import loggers.enums.LogType;
import loggers.enums.SourceType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RulesLogger {

	@Autowired
	RulesLogDAO rulesLogDAO;
	
	public void logSuccess (SourceType sourceType, String details) {
		rulesLogDAO.insertLog(sourceType, LogType.INFO, details);
	}
	
	public void logFailure (SourceType sourceType, String detailedError) {
		rulesLogDAO.insertLog(sourceType, LogType.ERROR, detailedError);
	}
	

	/**
	 * Replaces the autowired DAO used by both log methods.
	 */
	public void setRulesLogDAO(RulesLogDAO rulesLogDAO) {
		this.rulesLogDAO = rulesLogDAO;
	}
}
