/*
 * Writes profiles log entries through ProfilesLogDAO: successes become INFO entries and failures
 * become ERROR entries, each with the caller's SourceType and text.
 */
package loggers.impl;

import dao.ProfilesLogDAO;

import loggers.enums.LogType;
import loggers.enums.SourceType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProfilesLogger {

	@Autowired
	ProfilesLogDAO profilesLogDAO;
	
	public void logSuccess (SourceType sourceType, String details) {
		profilesLogDAO.insertLog(sourceType, LogType.INFO, details);
	}
	
	public void logFailure (SourceType sourceType, String detailedError) {
		profilesLogDAO.insertLog(sourceType, LogType.ERROR, detailedError);
	}

	/**
	 * Replaces the autowired DAO used by both log methods.
	 */
	public void setProfilesLogDAO(ProfilesLogDAO profilesLogDAO) {
		this.profilesLogDAO = profilesLogDAO;
	}
}
