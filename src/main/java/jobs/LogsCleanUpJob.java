/*
 * Runs every minute, at second 0, according to its cron expression. Each run prunes ten log
 * stores: for each one it reads a retention in days from configuration, computes now minus that
 * many days, and asks that store's DAO to delete older entries. Each store is handled on its own,
 * and its outcome goes to the general log with SourceType.JOB.
 */
package jobs;

import dao.AuthenticationLogDAO;
import dao.BaseDAO;
import dao.GeneralLogDAO;
import dao.GisLogDAO;
import dao.GuiLogDAO;
import dao.ObjectsLogDAO;
import dao.ProfilesLogDAO;
import dao.RequirementsLogDAO;
import dao.RestLogDAO;
import dao.RulesLogDAO;
import dao.SensorsLogDAO;

import java.util.Calendar;

import loggers.enums.SourceType;
import loggers.impl.GeneralLogger;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.quartz.QuartzJobBean;

/*
 * Quartz job built on Spring's QuartzJobBean, which is conceptually similar to Thread's Runnable: 
 * the work is done in the overridden executeInternal(). Deletes log entries older than the configured 
 * number of days for each log type.
 * 
 * */

@Job(name = "cleanUp", cronExp = "0 0/1 * * * ?")
public class LogsCleanUpJob extends QuartzJobBean {

	/**
	 * Every DAO below is passed to cleanLogs as a BaseDAO, so each one is a BaseDAO subtype.
	 */
	@Autowired
	AuthenticationLogDAO authenticationLogDAO;

	@Autowired
	GeneralLogDAO generalLogDAO;

	@Autowired
	GisLogDAO gisLogDAO;

	@Autowired
	GuiLogDAO guiLogDAO;

	@Autowired
	ObjectsLogDAO objectsLogDAO;

	@Autowired
	ProfilesLogDAO profilesLogDAO;

	@Autowired
	RequirementsLogDAO requirementsLogDAO;

	@Autowired
	RestLogDAO restLogDAO;

	@Autowired
	RulesLogDAO rulesLogDAO;

	@Autowired
	SensorsLogDAO sensorsLogDAO;

	/**
	 * Records one success or failure entry per store per run.
	 */
	@Autowired
	GeneralLogger generalLogger;

	/**
	 * The retention values are kept as text and parsed on every run by getCutOff, so a bad value
	 * fails only its own store.
	 */
	@Value("${authentication.clean}")
	String authenticationClean;

	@Value("${general.clean}")
	String generalClean;

	@Value("${gis.clean}")
	String gisClean;

	@Value("${gui.clean}")
	String guiClean;

	@Value("${objects.clean}")
	String objectsClean;

	@Value("${profiles.clean}")
	String profilesClean;

	@Value("${requirements.clean}")
	String requirementsClean;

	@Value("${rest.clean}")
	String restClean;

	@Value("${rules.clean}")
	String rulesClean;

	@Value("${sensors.clean}")
	String sensorsClean;

	/**
	 * The stores are cleaned in this fixed order. cleanLogs catches everything, so later stores
	 * still run after one fails, and this method never throws.
	 */
	@Override
	protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
		cleanLogs(authenticationLogDAO, authenticationClean, "AuthenticationLog");
		cleanLogs(generalLogDAO, generalClean, "GeneralLog");
		cleanLogs(gisLogDAO, gisClean, "GisLog");
		cleanLogs(guiLogDAO, guiClean, "GuiLog");
		cleanLogs(objectsLogDAO, objectsClean, "ObjectsLog");
		cleanLogs(profilesLogDAO, profilesClean, "ProfilesLog");
		cleanLogs(requirementsLogDAO, requirementsClean, "RequirementsLog");
		cleanLogs(restLogDAO, restClean, "RestLog");
		cleanLogs(rulesLogDAO, rulesClean, "RulesLog");
		cleanLogs(sensorsLogDAO, sensorsClean, "SensorsLog");
	}

	/**
	 * The store name is the only detail logged for either outcome.
	 */
	private void cleanLogs(BaseDAO baseDAO, String parameter, String name) {

		try {
			// If the cutoff cannot be computed, the exception skips the delete and goes to the
			// failure branch.
			Calendar calendar = getCutOff(parameter);
			baseDAO.deleteOlderLog(null, null, calendar.getTime());
			// Reached only when the delete returns without throwing.
			generalLogger.logSuccess(SourceType.JOB, name);
		} catch (Exception e) {
			generalLogger.logFailure(SourceType.JOB, name);
		}
	}

	// A retention of 0 days or fewer is rejected so nothing gets deleted.
	private Calendar getCutOff(String parameter) throws Exception {

		// Throws NumberFormatException for null or non-numeric text such as "7d", which cleanLogs
		// catches.
		int days = Integer.parseInt(parameter);

		if (days <= 0) {
			throw new Exception();
		}

		// The current time of day is kept. For "30", add moves the date 30 days back and crosses
		// month or year boundaries as needed.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -days);

		return calendar;
	}
}
