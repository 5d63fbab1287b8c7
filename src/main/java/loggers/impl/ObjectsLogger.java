/*
 * Writes objects log entries through ObjectsLogDAO: successes become INFO rows and failures become
 * ERROR rows, each tagged with the caller's SourceType.
 */
package loggers.impl;

import dao.ObjectsLogDAO;

import loggers.enums.LogType;
import loggers.enums.SourceType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ObjectsLogger {

	@Autowired
	ObjectsLogDAO objectsLogDAO;
	
	public void logSuccess (SourceType sourceType, String details) {
		objectsLogDAO.insertLog(sourceType, LogType.INFO, details);
	}
	
	public void logFailure (SourceType sourceType, String detailedError) {
		objectsLogDAO.insertLog(sourceType, LogType.ERROR, detailedError);
	}
	

	/**
	 * Replaces the autowired DAO used by both log methods.
	 */
	public void setObjectsLogDAO(ObjectsLogDAO objectsLogDAO) {
		this.objectsLogDAO = objectsLogDAO;
	}
}
