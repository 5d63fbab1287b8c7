/*
 * Writes authentication log entries through AuthenticationLogDAO: successes are stored as INFO and
 * failures as ERROR, each tagged with the caller's SourceType and text.
 */
package loggers.impl;

import dao.AuthenticationLogDAO;

import loggers.enums.LogType;
import loggers.enums.SourceType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AuthenticationLogger {

	@Autowired
	AuthenticationLogDAO authenticationLogDAO;
	
	public void logSuccess (SourceType sourceType, String details) {
		authenticationLogDAO.insertLog(sourceType, LogType.INFO, details);
	}
	
	public void logFailure (SourceType sourceType, String detailedError) {
		authenticationLogDAO.insertLog(sourceType, LogType.ERROR, detailedError);
	}
	

	/**
	 * Replaces the autowired DAO, so later calls write through the one set here.
	 */
	public void setAuthenticationLogDAO(AuthenticationLogDAO authenticationLogDAO) {
		this.authenticationLogDAO = authenticationLogDAO;
	}
}
