/*
 * Writes requirements log entries through RequirementsLogDAO: successes are stored as INFO and
 * failures as ERROR, each tagged with the caller's SourceType.
 */
package loggers.impl;

import dao.RequirementsLogDAO;

import loggers.enums.LogType;
import loggers.enums.SourceType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RequirementsLogger {

	@Autowired
	RequirementsLogDAO requirementsLogDAO;
	
	public void logSuccess (SourceType sourceType, String details) {
		requirementsLogDAO.insertLog(sourceType, LogType.INFO, details);
	}
	
	public void logFailure (SourceType sourceType, String detailedError) {
		requirementsLogDAO.insertLog(sourceType, LogType.ERROR, detailedError);
	}
	

	/**
	 * Replaces the autowired DAO, so later calls write through the one set here.
	 */
	public void setRequirementsLogDAO(RequirementsLogDAO requirementsLogDAO) {
		this.requirementsLogDAO = requirementsLogDAO;
	}
}
