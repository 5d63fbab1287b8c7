/*
 * Base class for the database tests. Before each test it pauses scheduling, waits for any running
 * jobs, and deletes every row from the log tables. Tests then use the insert and contents helpers,
 * which build SQL from a table name taken from TABLES.
 */
package app;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Runs a test on the service's own context and database: the scheduler is put in standby, so
 * that the minute clean-up leaves the test's rows alone, and every log table starts empty.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public abstract class DatabaseTestSupport {

	/**
	 * These names are concatenated straight into SQL, so each must be an exact table name;
	 * LoggersTest also derives logger class names from them.
	 */
	protected static final String[] TABLES = { "AuthenticationLog", "GeneralLog", "GisLog", "GuiLog", "ObjectsLog",
			"ProfilesLog", "RequirementsLog", "RestLog", "RulesLog", "SensorsLog" };

	@Autowired
	protected ApplicationContext applicationContext;

	@Autowired
	protected JdbcTemplate jdbcTemplate;

	@Autowired
	protected Scheduler scheduler;

	@Before
	public void emptyTables() throws Exception {
		scheduler.standby();
		// Waits up to 10 seconds for jobs already running to finish, polling every 50 ms; if one
		// is still running after that, the deletes go ahead anyway.
		long end = System.currentTimeMillis() + 10000;
		while (!scheduler.getCurrentlyExecutingJobs().isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		for (String table : TABLES) {
			jdbcTemplate.update("DELETE FROM " + table);
		}
	}

	protected void insert(String table, Object source, Object type, String content, Date date) {
		// Source and type are stored through toString, so enums go in by name; the Date becomes a
		// Timestamp so its time of day is kept.
		jdbcTemplate.update("INSERT INTO " + table + " (source, type, content, date) VALUES (?, ?, ?, ?)",
				source.toString(), type.toString(), content, new Timestamp(date.getTime()));
	}

	protected List<String> contents(String table, String where, Object... args) {
		// The where text must be empty or start with a space; sorting by content lets tests
		// compare results with sorted lists.
		return jdbcTemplate.queryForList("SELECT content FROM " + table + where + " ORDER BY content", String.class, args);
	}
}
