/*
 * Writes GUI log entries through GuiLogDAO, storing successes as INFO and failures as ERROR along
 * with the given SourceType.
 */
package loggers.impl;

import dao.GuiLogDAO;

import loggers.enums.LogType;
import loggers.enums.SourceType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GuiLogger {

	@Autowired
	GuiLogDAO guiLogDAO;
	
	public void logSuccess (SourceType sourceType, String details) {
		guiLogDAO.insertLog(sourceType, LogType.INFO, details);
	}
	
	public void logFailure (SourceType sourceType, String detailedError) {
		guiLogDAO.insertLog(sourceType, LogType.ERROR, detailedError);
	}
	

	/**
	 * Replaces the autowired DAO used by both log methods.
	 */
	public void setGuiLogDAO(GuiLogDAO guiLogDAO) {
		this.guiLogDAO = guiLogDAO;
	}
}
