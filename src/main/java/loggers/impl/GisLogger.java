/*
 * Writes GIS log entries through GisLogDAO, storing successes as INFO and failures as ERROR along
 * with the given SourceType.
 */
package loggers.impl;

import dao.GisLogDAO;

import loggers.enums.LogType;
import loggers.enums.SourceType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GisLogger {

	@Autowired
	GisLogDAO gisLogDAO;
	
	public void logSuccess (SourceType sourceType, String details) {
		gisLogDAO.insertLog(sourceType, LogType.INFO, details);
	}
	
	public void logFailure (SourceType sourceType, String detailedError) {
		gisLogDAO.insertLog(sourceType, LogType.ERROR, detailedError);
	}
	

	/**
	 * Replaces the autowired DAO used by both log methods.
	 */
	public void setGisLogDAO(GisLogDAO gisLogDAO) {
		this.gisLogDAO = gisLogDAO;
	}
}
