/*
 * Checks that the context registers the clean-up job with a one-minute cron trigger. Also checks
 * that a Job annotation whose cron expression does not parse makes buildCronTriggerBean throw
 * ParseException.
 */
package app;

import static org.junit.Assert.assertEquals;

import java.text.ParseException;

import jobs.Job;
import jobs.JobSchedulingListener;
import jobs.LogsCleanUpJob;

import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.Scheduler;

public class StartTest extends DatabaseTestSupport {

	/**
	 * Its cron text is not a valid Quartz cron expression, so building a trigger from it fails.
	 */
	@Job(name = "broken", cronExp = "every minute")
	static class BrokenCronJob {
	}

	@Test
	public void contextSchedulesTheCleanUpEveryMinute() throws Exception {
		CronTrigger trigger = (CronTrigger) scheduler.getTrigger("cleanUp_trigger", Scheduler.DEFAULT_GROUP);
		assertEquals("0 0/1 * * * ?", trigger.getCronExpression());
		assertEquals("cleanUp", trigger.getJobName());
		assertEquals(LogsCleanUpJob.class, scheduler.getJobDetail("cleanUp", Scheduler.DEFAULT_GROUP).getJobClass());
	}

	@Test(expected = ParseException.class)
	public void cronExpressionThatDoesNotParseIsRejected() throws Exception {
		new JobSchedulingListener().buildCronTriggerBean(new BrokenCronJob());
	}
}
