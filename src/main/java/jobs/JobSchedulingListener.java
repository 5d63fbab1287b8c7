/*
 * On every context refresh event it receives, finds each bean carrying @Job, turns that annotation
 * into a cron trigger paired with a job detail, and hands each pair to the Quartz scheduler.
 * loadCronTriggerBeans builds the trigger list first, and scheduleJobs then registers the entries
 * one at a time. Failures are written to the general log instead of being thrown, so one bad job
 * does not stop the others or the context refresh.
 */
package jobs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import loggers.enums.SourceType;
import loggers.impl.GeneralLogger;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.scheduling.quartz.CronTriggerBean;
import org.springframework.scheduling.quartz.JobDetailBean;

/*
 * On context refresh, builds a cron trigger for every bean annotated with @Job and schedules it.
 * 
 * */


public class JobSchedulingListener implements ApplicationListener<ContextRefreshedEvent> {
 
    /**
     * Every trigger built here is registered with this single injected scheduler.
     */
    @Autowired
    private Scheduler scheduler;
    
    @Autowired
    GeneralLogger generalLogger;
 
    /**
     * The outer catch covers failures outside the per-bean handling, such as the annotation lookup
     * itself.
     */
    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
 
    	try {
    		
    		ApplicationContext applicationContext = event.getApplicationContext();
    		List<CronTriggerBean> cronTriggerBeans = loadCronTriggerBeans(applicationContext);  
    		        
    		scheduleJobs(cronTriggerBeans);
    		
    	} catch (Exception e) {
    		
    		generalLogger.logFailure(SourceType.JOB, "Error while loading job in JobSchedulingListener");
    		
		}
    }
 
    private List<CronTriggerBean> loadCronTriggerBeans(ApplicationContext applicationContext) {        
    	
        // Maps each bean name to its instance. The instance is used only for its class and
        // annotation and is never scheduled itself.
        Map<String, Object> quartzJobBeans = applicationContext.getBeansWithAnnotation(Job.class);
        Set<String> beanNames = quartzJobBeans.keySet();
 
        List<CronTriggerBean> cronTriggerBeans = new ArrayList<CronTriggerBean>();
        for (Iterator<String> iterator = beanNames.iterator(); iterator.hasNext();) {
            String beanName = iterator.next();
            // Left null when building fails, so the check below drops that bean.
            CronTriggerBean cronTriggerBean = null;
            Object object = quartzJobBeans.get(beanName);
            
            System.out.println(object);
            
            // Caught per bean, so an invalid cron expression on one job only removes that job from
            // the list.
            try {
            	cronTriggerBean = this.buildCronTriggerBean(object);      
            } catch (Exception e) {
            	
            	generalLogger.logFailure(SourceType.JOB, "Error while loading job in JobSchedulingListener");
    		}
            
            if (cronTriggerBean != null) {
            	cronTriggerBeans.add(cronTriggerBean);
            }
            
        }       
        return cronTriggerBeans;
    }    
 
    
    /**
     * Copies the annotation into a trigger and a job detail. For example, name "cleanUp" gives job
     * "cleanUp" and trigger "cleanUp_trigger". The job detail records the bean's runtime class,
     * not the instance.
     */
    public CronTriggerBean buildCronTriggerBean(Object job) throws Exception {
    	
		// findAnnotation also searches superclasses and interfaces, so @Job may be inherited.
		Job quartzJobAnnotation = AnnotationUtils.findAnnotation(job.getClass(), Job.class);
		
		CronTriggerBean cronTriggerBean = new CronTriggerBean();
		cronTriggerBean.setCronExpression(quartzJobAnnotation.cronExp());
		cronTriggerBean.setName(quartzJobAnnotation.name()+"_trigger");
		
		JobDetailBean jobDetail = new JobDetailBean();
		jobDetail.setName(quartzJobAnnotation.name());
		jobDetail.setJobClass(job.getClass());
		
		cronTriggerBean.setJobDetail(jobDetail);
    	    	
    	return cronTriggerBean;
    }
    
    
    /**
     * Each trigger is scheduled together with its own job detail. A SchedulerException, for
     * example a name already in use, is logged, and the loop moves on to the next trigger.
     */
    protected void scheduleJobs(List<CronTriggerBean> cronTriggerBeans) {
        for (CronTriggerBean cronTriggerBean : cronTriggerBeans) {
            JobDetail jobDetail = cronTriggerBean.getJobDetail();
            
            try {
                scheduler.scheduleJob(jobDetail, cronTriggerBean);
            } catch (SchedulerException e) {
                generalLogger.logFailure(SourceType.JOB, "Error while scheduling job in JobSchedulingListener");
            }
        }
    }
}
