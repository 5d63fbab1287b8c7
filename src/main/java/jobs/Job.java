package jobs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/*
 * Marks a prototype-scoped bean as a Quartz job to be scheduled with the given name and cron expression.
 * 
 * */

@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public @interface Job {

	// Also names the JobDetail; the trigger is named this value plus "_trigger".
	public String name();
	// Quartz cron expression; if it fails to parse, only this job is skipped.
	public String cronExp();
}
