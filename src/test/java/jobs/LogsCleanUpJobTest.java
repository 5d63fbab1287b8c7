/*
 * Fills every log table with one old MANUAL/INFO row and one recent AUTO/ERROR row, then runs the
 * clean-up job either through the started scheduler or directly. It checks which rows remain and
 * what the job writes to GeneralLog under source JOB: an INFO entry naming each cleaned table, and
 * an ERROR entry naming each table whose retention setting was refused.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import loggers.enums.LogType;
import loggers.enums.SourceType;

import org.junit.Test;
import org.quartz.Scheduler;

import app.DatabaseTestSupport;

public class LogsCleanUpJobTest extends DatabaseTestSupport {

	/**
	 * Uses calendar-day arithmetic from the current moment, so daysAgo(40) is forty calendar days
	 * back.
	 */
	private static Date daysAgo(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		return calendar.getTime();
	}

	private void insertOldAndNewRows(int oldDays, int newDays) {
		for (String table : TABLES) {
			insert(table, SourceType.MANUAL, LogType.INFO, "old", daysAgo(oldDays));
			insert(table, SourceType.AUTO, LogType.ERROR, "new", daysAgo(newDays));
		}
	}

	private List<String> jobEntries(LogType type) {
		return contents("GeneralLog", " WHERE source=? AND type=?", SourceType.JOB.toString(), type.toString());
	}

	@Test
	public void schedulerRunsTheCleanUpThroughTheJobFactory() throws Exception {
		insertOldAndNewRows(40, 2);
		scheduler.start();
		scheduler.triggerJob("cleanUp", Scheduler.DEFAULT_GROUP);

		// The job runs on a scheduler thread, so the test polls for up to 20 seconds until every
		// table has its INFO entry.
		long end = System.currentTimeMillis() + 20000;
		while (jobEntries(LogType.INFO).size() < TABLES.length && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertTrue(jobEntries(LogType.INFO).containsAll(Arrays.asList(TABLES)));
		// GisLog keeping only its new row shows that the instance Quartz created received its
		// injected settings.
		assertEquals(Arrays.asList("new"), contents("GisLog", ""));
	}

	@Test
	public void rowsPastTheRetentionGoAndEachTableIsReported() throws Exception {
		// Rows aged 31 and 29 days sit on either side of the retention this test expects, so only
		// each table's old row should go.
		insertOldAndNewRows(31, 29);
		// Running the bean directly on the test thread means every result is in place when the
		// call returns.
		applicationContext.getBean(LogsCleanUpJob.class).executeInternal(null);

		for (String table : TABLES) {
			// The job's own JOB entries are excluded so that only the inserted rows are compared.
			List<String> left = contents(table, " WHERE source<>?", SourceType.JOB.toString());
			assertEquals(table, Arrays.asList("new"), left);
		}
		assertEquals(Arrays.asList(TABLES), jobEntries(LogType.INFO));
		assertTrue(jobEntries(LogType.ERROR).isEmpty());
	}

	@Test
	public void zeroNegativeOrNonNumericRetentionLeavesThatTableAloneAndReportsIt() throws Exception {
		insertOldAndNewRows(40, 2);
		LogsCleanUpJob job = applicationContext.getBean(LogsCleanUpJob.class);
		// Zero, negative and non-numeric retention each apply to one table; those three keep both
		// rows and each gets one ERROR entry, while the other tables are cleaned as usual.
		job.gisClean = "0";
		job.guiClean = "-30";
		job.rulesClean = "thirty";
		job.executeInternal(null);

		assertEquals(Arrays.asList("new", "old"), contents("GisLog", ""));
		assertEquals(Arrays.asList("new", "old"), contents("GuiLog", ""));
		assertEquals(Arrays.asList("new", "old"), contents("RulesLog", ""));
		assertEquals(Arrays.asList("new"), contents("SensorsLog", ""));
		assertEquals(Arrays.asList("GisLog", "GuiLog", "RulesLog"), jobEntries(LogType.ERROR));
		// With ten tables and three refused, seven INFO entries are expected.
		assertEquals(TABLES.length - 3, jobEntries(LogType.INFO).size());
	}
}
