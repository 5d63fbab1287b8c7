package app;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the service: the context's Quartz threads keep it running until the JVM is stopped,
 * and the shutdown hook then closes the context and its scheduler.
 */
public class Main {

	public static void main(String[] args) {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
		context.registerShutdownHook();
	}
}
