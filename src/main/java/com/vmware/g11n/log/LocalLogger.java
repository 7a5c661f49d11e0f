/*
 * Wraps a log4j Logger bound to one category name, set once per instance. Its methods write plain
 * messages at debug, info, warn and error levels, banners for test set and test case boundaries,
 * and boxed internal-error reports. Two of the report methods stop the JVM after logging.
 */
package com.vmware.g11n.log;

import org.apache.log4j.Logger;

/**
 * LocalLogger logs the information locally based on Log4J.
 * 
 */
class LocalLogger {
	/**
	 * One for each instance, so each instance logs to the category of its own class name.
	 */
	private Logger logger = null;

	/**
	 * Create LocalLogger obj.
	 * 
	 * @param className
	 *            The name of the class logging.
	 */
	public LocalLogger(String className) {
		// A null or empty name falls back to the category "logging".
		if (className == null || className.isEmpty()) {
			className = "logging";
		}
		logger = Logger.getLogger(className);
	}

	/**
	 * Builds a new instance on every call; nothing is cached between calls.
	 */
	public static synchronized LocalLogger getInstance(String className) {
		return new LocalLogger(className);
	}

	public void info(String message) {
		logger.info(message);
	}

	public void testSetBegin(TestSetConfig config) {
		this.info("******** TEST SET BEGIN ********");
		// Writes one "key = value" line per entry of the test set's data map, in the map's
		// iteration order.
		for (String key : config.getAllDataMap().keySet()) {
			this.info(key + " = " + config.getAllDataMap().get(key));
		}
	}

	public void testSetEnd() {
		this.info("******** TEST SET END ********");
	}

	public void testCaseBegin(TestCaseConfig testCaseConfig) {
		logger.info("**** TEST CASE BEGIN ****");
		logger.info("ID: " + testCaseConfig.getTCMSID());
		logger.info("Name: " + testCaseConfig.getName());
		logger.info("Description: " + testCaseConfig.getDescription());
	}

	public void testCaseEnd(TestCaseConfig testCaseConfig) {
		// The test result must already be set, because it is upper-cased without a null check.
		String testcaseResult = "**** TEST CASE END: "
				+ testCaseConfig.getTestResult().toUpperCase() + " ****";
		info(testcaseResult);
	}

	public void debug(String message) {
		logger.debug(message);
	}

	public void error(String message) {
		logger.error(message);
	}

	public void warn(String message) {
		logger.warn(message);
	}

	public void internalError(String message) {
		error(message);
		error("****************************************************************");
		error("*                                                              *");
		error("* Logging module issue, please contact Alex Li(ali@ex.example) *");
		error("*                                                              *");
		error("****************************************************************");
	}

	public void internalError(Throwable throwable) {
		String message = Util.stackTraceToString(throwable);
		internalError(message);
	}

	/**
	 * Logs the boxed stack trace, then exits the process with status 1, so no code after the call
	 * runs.
	 */
	public void internalException(Throwable throwable) {
		internalError(throwable);
		System.exit(1);
	}

	public void userException(String message) {
		// Logs the message as a plain error line before exiting with status 1.
		error(message);
		System.exit(1);
	}

}
