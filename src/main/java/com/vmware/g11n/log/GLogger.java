package com.vmware.g11n.log;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.testng.AssertJUnit;
import org.testng.ITestResult;
import org.testng.Reporter;

/**
 * GLogger provides log functions for I18N automation framework on both local
 * and Racetrack. Use getInstance() to obtain a GLogger object.
 * 
 */
public class GLogger {

	/**
	 * The single shared instance, created lazily by getInstance().
	 */
	private static GLogger gLogger = null;

	/**
	 * Failures are keyed by TestNG's current test result. testCaseEnd never clears this map; only
	 * cleanVerificationFailures() empties it, and testCaseEnd treats an entry under any key as a
	 * failure.
	 */
	private Map<ITestResult, List<Throwable>> verificationFailuresMap = new HashMap<ITestResult, List<Throwable>>();

	private String currTestCaseResult = null; // The test result of current test
												// case
	private boolean hasException = false;
	/**
	 * Gates verification and whether info/warn/error are forwarded to XML and Racetrack.
	 * resetTestCaseAllFlags clears it.
	 */
	private boolean isTestCaseStarted = false;
	private boolean isTestSetStarted = false;
	/**
	 * Numbers the automatic screenshots fail_src_0, fail_src_1 and so on within one case. It is
	 * reset at each case begin and end.
	 */
	private int currTestCaseScreenshotNum = 0;
	/**
	 * Counts verify calls in the current case. A count of zero at testCaseEnd makes the case FAIL.
	 */
	private int verificationNum = 0;
	/**
	 * Must be set with setResultDir before the first testSetBegin, because XMLLogger receives it
	 * then and is never re-created.
	 */
	private String resultDir = null;

	/* Log on Racetrack */
	private boolean isLogOnRacetrack = false;
	/* Log on local XML file */
	private boolean isLogOnXML = false;
	/* Global configuration */
	private GConfig gConfig = null;
	/* Log on Racetrack */
	private Racetrack racetrack = null;
	/* Log on local logger */
	private static LocalLogger localLogger = null;
	/* Log on XML */
	private XMLLogger xmlLogger = null;

	private TestCaseConfig currTestCaseConfig;
	private TestSetConfig currTestSetConfig;

	/**
	 * Used for take screenshot feature. Default is do not take screenshot.
	 * When enabled, a screenshot is taken on each verification if
	 * isScreenshotOnlyOnFail = <code>false</code>, or only on failed
	 * verifications if isScreenshotOnlyOnFail = <code>true</code>.
	 */
	/* Flag of is enable take screenshot. */
	private boolean isScreenshotEnable = false;
	/* Flag of only saving the failed screenshot*/
	private boolean isScreenshotOnlyOnFail = false;

	/**
	 * @return the currTestCaseResult
	 */
	public String getCurrTestCaseResult() {
		return currTestCaseResult;
	}

	/**
	 * Indicate one test set begin. Log test property type and value on local
	 * file, Racetrackand XML file if isLogOnRacetrack or isLogOnXML is enabled.
	 * 
	 * When Racetrack is enabled, must run testSetBegin() and testSetEnd() once
	 * and only once. Can put in @BeforeSuite and @AfterSuite.
	 * 
	 * @param testSetConfig
	 *            Test set configuration.
	 */
	public void testSetBegin(TestSetConfig testSetConfig) {

		// XMLLogger is built once, with resultDir as it stands at this call.
		if (xmlLogger == null) {
			xmlLogger = new XMLLogger(resultDir);
		}
		if (racetrack == null) {
			racetrack = new Racetrack();
		}
		// Start time and the initial PASS are set before any logger records the set, so the
		// loggers see both. A failing case later turns the result to FAIL through setTestSetFail.
		testSetConfig.setStartTime();
		testSetConfig.setTestSetResult("PASS");

		localLogger.testSetBegin(testSetConfig);
		if (isLogOnRacetrack) {
			// A Racetrack failure is reported as an internal error, but the set is still marked as
			// started.
			try {
				racetrack.testSetBegin(testSetConfig);
			} catch (IOException e) {
				localLogger.internalError(e);
			}
		}
		if (isLogOnXML) {
			xmlLogger.testSetBegin(testSetConfig);
		}

		currTestSetConfig = testSetConfig;
		isTestSetStarted = true;
	}

	/**
	 * Indicate this test set ends.
	 * 
	 * When Racetrack is enabled, must run testSetBegin() and testSetEnd() once
	 * and only once.
	 * 
	 * 
	 */
	public void testSetEnd() throws Exception {
		// Ending without a begin, or ending twice, throws.
		if (!isTestSetStarted) {
			throw new Exception("Cannot end, because no test set start yet.");
		}
		currTestSetConfig.setEndTime();
		try {
			localLogger.testSetEnd();
			if (isLogOnXML) {
				xmlLogger.testSetEnd(currTestSetConfig);
			}
			if (isLogOnRacetrack) {
				racetrack.testSetEnd(currTestSetConfig);
				// This file is written only after Racetrack has ended the set. An IOException
				// there skips the file and only prints the stack trace.
				String racetrackResultSetURLFilePath = saveResultSetURLInFile(Constants.RESULT_SET_URL_FILE_NAME);
				localLogger.info("Write racetrack resultset URL into file: "
						+ racetrackResultSetURLFilePath);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Cleared even after an IOException, so a new set can begin.
		isTestSetStarted = false;

	}

	/**
	 * Save the resultset URL of Racetrack to local file in the result dir.
	 * 
	 * @param filename
	 *            - Name of the file saving racetrack resultset URL.
	 * @return Full path of the file saving racetrack resultset URL.
	 * @throws FileNotFoundException
	 */
	private String saveResultSetURLInFile(String filename)
			throws FileNotFoundException {
		String id = currTestSetConfig.getResultSetID();
		String resultSetURLPattern = "https://tracker.example/result.php?id=%s";
		// The result set ID fills the %s placeholder.
		String resultSetURL = String.format(resultSetURLPattern, id);
		Path resultSetURLFilePath = Paths.get(resultDir, filename);
		// A PrintWriter on a File creates or truncates it, so an earlier URL file in resultDir is
		// replaced. FileNotFoundException reaches testSetEnd's IOException handler.
		PrintWriter writer = new PrintWriter(resultSetURLFilePath.toFile());
		writer.println(resultSetURL);
		writer.close();
		return resultSetURLFilePath.toString();
	}

	/**
	 * Indicate test step for each function begins. Log test step and attributes
	 * on local file, Racetrackand XML log file if isLogOnRacetrack or
	 * isLogOnXML is enabled.
	 * 
	 * The test set must begin (use {@link #testSetBegin(TestSetConfig)}) prior
	 * calling this method.
	 * 
	 * @param testCaseConfig
	 *            Test step properties in TestCaseConfig
	 */
	public void testCaseBegin(TestCaseConfig testCaseConfig) throws Exception {
		if (!isTestSetStarted) {
			throw new Exception(
					"Cannot start a test case, because no test set start yet!");
		}
		// State left by the previous case is cleared first. verificationFailuresMap is not
		// touched here.
		resetTestCaseAllFlags();
		localLogger.testCaseBegin(testCaseConfig);
		// A Racetrack failure is only printed; the case still begins locally and in XML.
		try {
			if (isLogOnRacetrack) {
				racetrack.testCaseBegin(testCaseConfig);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (isLogOnXML) {
			xmlLogger.testCaseBegin(testCaseConfig);
		}
		// PASS is assumed until a verification, error or exception says otherwise.
		currTestCaseResult = "PASS";
		currTestCaseConfig = testCaseConfig;
		isTestCaseStarted = true;

	}

	/**
	 * Indicate test step for each function ends without any special test
	 * result. For example, if user call this method without any arguments,
	 * GLogger will seek any exception or any verification fails
	 * {@link #error(String)}, {@link #verifyEqual(String, Object, Object)}) or
	 * script mistakes (no any verification in this TC) in this test step. If
	 * has any above error, the test step result consider as FAIL, otherwise IS
	 * PASS.
	 * 
	 */
	public void testCaseEnd() throws Exception {
		testCaseEnd(null);
	}

	/**
	 * Indicate test step for each function ends. If there are any exception or
	 * any verification failed during the test step, test step result will be
	 * FAIL no matter what will pass in.
	 * 
	 * @param result
	 *            User-defined test result. E.g. "PASSWITHNEEDINFO",
	 *            "PASSWITHLOCALCODEBUG", etc.
	 */
	public void testCaseEnd(String result) throws Exception {
		if (!isTestCaseStarted) {
			throw new Exception(
					"Cannot end test case, because no test case start yet!");
		}
		try {
			// A caller-supplied result replaces PASS, but the checks below still override it with
			// FAIL.
			if (result != null) {
				currTestCaseResult = result;
			}

			// Because the map is not cleared per case, failures left over from an earlier case
			// also fail this one.
			if (hasException || !verificationFailuresMap.isEmpty()) {
				currTestCaseResult = "FAIL";
			} else {
				if (verificationNum == 0) {
					// error() runs while the case is still started, so the script issue reaches
					// XML and Racetrack and is recorded as a failure.
					error("****Script issue: Test case has no any verification.Please check your test script.****");
					currTestCaseResult = "FAIL";
				}
			}
			// This is an exact, case-sensitive match. A custom result such as "fail" skips log
			// collection and leaves the set result alone.
			if (currTestCaseResult.equals("FAIL")) {
				saveTestCaseLogs();
				setTestSetFail();
			}
			// Result and end time must be set before the loggers read the config.
			currTestCaseConfig.setTestResult(currTestCaseResult);
			currTestCaseConfig.setEndTime();
			localLogger.testCaseEnd(currTestCaseConfig);
			if (isLogOnXML) {
				xmlLogger.testCaseEnd(currTestCaseConfig);
			}
			if (isLogOnRacetrack) {
				racetrack.testCaseEnd(currTestCaseConfig);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Clear flags to prepare next test case
			resetTestCaseAllFlags();
		}
	}

	/**
	 * Set test set result fail in test suite configuration once any test case
	 * fail. So if any test case fail within test set, the test set result will
	 * be FAIL.
	 */
	private void setTestSetFail() {
		currTestSetConfig.setTestSetResult("FAIL");
	}

	/**
	 * Only per-case state is reset. The failure map and the current configs are kept.
	 */
	private void resetTestCaseAllFlags() {
		currTestCaseResult = null;
		currTestCaseScreenshotNum = 0;
		verificationNum = 0;
		hasException = false;
		isTestCaseStarted = false;
	}

	/**
	 * Log info in local file, Racetrack, XML log file.
	 * 
	 * @param message
	 *            Message which needs to be logged.
	 */
	public void info(String message) {
		try {
			localLogger.info(message);
			// Outside a test case, messages go to the local log only.
			if (isTestCaseStarted) {
				if (isLogOnXML) {
					xmlLogger.comment(message);
				}
				if (isLogOnRacetrack) {
					racetrack.comment(message);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Log debug info in local file
	 * 
	 * @param debugInfo
	 *            Debug information which needs to be logged.
	 */
	public void debug(String debugInfo) {
		localLogger.debug(debugInfo);
	}

	/**
	 * Log error info in local file, Racetrack, XML log file and fail one
	 * verification point.
	 * 
	 * @param error
	 *            Error message which needs to be logged.
	 */
	public void error(String error) {
		try {
			localLogger.error(error);
			// Only inside a case does an error reach XML and Racetrack and count as a failed
			// verification. Calling error() therefore fails the case.
			if (isTestCaseStarted) {
				if (isLogOnXML) {
					xmlLogger.error(error);
				}
				if (isLogOnRacetrack) {
					// Racetrack receives errors at warn level.
					racetrack.warn(error);
				}
				addVerificationFailure(new Throwable(error));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Log caught throwable in local file, Racetrack, XML log file
	 * @param throwable Throwable caught in program.
	 */
	public void error(Throwable throwable) {
		// The full stack trace becomes the error message.
		String errorMessage = Util.stackTraceToString(throwable);
		error(errorMessage);
	}

	/**
	 * Warn message.
	 * 
	 * @param warning
	 *            Warning message which needs to be logged.
	 */
	public void warn(String warning) {
		try {
			localLogger.warn(warning);
			if (isTestCaseStarted) {
				if (isLogOnXML) {
					xmlLogger.warn(warning);
				}
				if (isLogOnRacetrack) {
					racetrack.warn(warning);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Log message, same as {@link #info(String)}.
	 * 
	 * @param message
	 *            Message which needs to be logged.
	 */
	@Deprecated
	public void log(String message) {
		info(message);
	}

	/**
	 * Verify method check actual is expected or not. Result will log on local
	 * file, Racetrackand XML if logOnRacetrack/logOnXML is enabled.
	 * 
	 * @param description
	 *            Verification description.
	 * @param actual
	 *            The actual object.
	 * @param expected
	 *            The expected object.
	 */
	public void verifyEqual(String description, Object actual, Object expected) {
		verifyEqual(description, actual, expected, null);
	}

	/**
	 * Verify method check the actual is equal to expected or not. Result will
	 * log on local file, Racetrackand XML if logOnRacetrack/logOnXML is
	 * enabled.
	 * 
	 * @param description
	 *            Verification description.
	 * @param actual
	 *            The actual object.
	 * @param expected
	 *            The expected object.
	 * @param errorMessage
	 *            The error message when verification fails.
	 */
	public void verifyEqual(String description, Object actual, Object expected,
			String errorMessage) {
		// Calls made outside a case are logged and dropped. They neither count as verifications
		// nor fail anything.
		if (!isTestCaseStarted) {
			localLogger
					.error("Verification can only be invoked once test case start.");
			return;
		}

		// The count is taken before comparing, so a null comparison still counts as a
		// verification.
		this.verificationNum += 1;

		boolean compareHasNull = false;
		boolean checkPointPass = true;
		try {
			localLogger.info("--Checkpoint: " + description);
			if (actual == null) {
				localLogger.info("Error - Actual is null.");
				compareHasNull = true;
			}
			if (expected == null) {
				localLogger.info("Error - Expected is null.");
				compareHasNull = true;
			}

			String screenshotPath = null;
			// Short-circuiting keeps expected.equals from running on a null expected. A null on
			// either side counts as a failed comparison when choosing whether to screenshot.
			if (isScreenshotNeed(!compareHasNull && expected.equals(actual))) {
				screenshotPath = takeScreenshot();
			}

			if (isLogOnXML) {
				xmlLogger.verify(description, actual, expected, screenshotPath,
						errorMessage);
			}
			// Uploading to Racetrack also requires an open test set.
			if (isLogOnRacetrack && isTestSetStarted) {
				localLogger.debug("upload racetrack: " + description);
				racetrack.verify(description, actual, expected, screenshotPath,
						errorMessage);
			}

			if (compareHasNull) {
				checkPointPass = false;
				// fail() throws AssertionError, which the catch below records like any mismatch.
				AssertJUnit.fail("Compare has null object.");
			} else {
				// A mismatch throws here and skips the "true" log line below.
				AssertJUnit.assertEquals(description, expected, actual);
				checkPointPass = true;
				localLogger.info(String.format(
						"----%s : Actual is {%s} and expected is {%s}",
						checkPointPass, actual, expected));
			}

		} catch (IOException e) {
			e.printStackTrace();
			// A logger IOException is passed to error(), which records a failure for the case.
			error(e.toString());
		} catch (AssertionError e) {
			checkPointPass = false;
			addVerificationFailure(e);
			localLogger.info(String.format(
					"----%s : Actual is {%s} and expected is {%s}",
					checkPointPass, actual, expected));
			currTestCaseResult = "FAIL";
		}
	}

	/**
	 * Verify if actual is true. Result will log on local file, Racetrackand XML
	 * if logOnRacetrack/logOnXML is enabled.
	 * 
	 * @param description
	 *            Verification description.
	 * @param actual
	 *            The actual value.
	 */
	public void verifyTrue(String description, boolean actual) {
		verifyTrue(description, actual, null);
	}

	/**
	 * Verify if actual is true. Result will log on local file, Racetrackand XML
	 * if logOnRacetrack/logOnXML is enabled.
	 * 
	 * @param description
	 *            Verification description.
	 * @param actual
	 *            The actual value.
	 * @param errorMessage
	 *            The error message when verification fails.
	 */
	public void verifyTrue(String description, boolean actual,
			String errorMessage) {

		// The boolean is boxed, so the comparison is Boolean.TRUE.equals(actual).
		verifyEqual(description, actual, true, errorMessage);
	}

	/**
	 * Verify if actual is false. Result will log on local file, Racetrackand
	 * XML if logOnRacetrack/logOnXML is enabled.
	 * 
	 * @param description
	 *            Verification description.
	 * @param actual
	 *            The actual value.
	 */
	public void verifyFalse(String description, boolean actual) {
		verifyFalse(description, actual, null);
	}

	/**
	 * Verify if actual is false. Result will log on local file, Racetrackand
	 * XML if logOnRacetrack/logOnXML is enabled.
	 * 
	 * @param description
	 *            Verification description.
	 * @param actual
	 *            The actual value.
	 * @param errorMessage
	 *            The error message when verification fails.
	 */
	public void verifyFalse(String description, boolean actual,
			String errorMessage) {
		verifyEqual(description, actual, false, errorMessage);
	}

	/**
	 * Verify the actual is null. Result will log on local file, Racetrackand
	 * XML if logOnRacetrack/logOnXML is enabled.
	 * 
	 * @param description
	 *            Verification description.
	 * @param actual
	 *            The actual value.
	 */
	public void verifyNull(String description, Object actual) {
		// Booleans are logged and compared, not the object: the logged actual is true or false.
		verifyTrue(description, actual == null, null);
	}

	/**
	 * Verify the actual is null. Result will log on local file, Racetrackand
	 * XML if logOnRacetrack/logOnXML is enabled.
	 * 
	 * @param description
	 *            Verification description.
	 * @param actual
	 *            The actual value.
	 * @param errorMessage
	 *            The error message when verification fails.
	 */
	public void verifyNull(String description, Object actual,
			String errorMessage) {
		verifyTrue(description, actual == null, errorMessage);
	}

	/**
	 * Verify the actual is not null. Result will log on local file, Racetrackand
	 * XML if logOnRacetrack/logOnXML is enabled.
	 * 
	 * @param description
	 *            Verification description.
	 * @param actual
	 *            The actual value.
	 */
	public void verifyNotNull(String description, Object actual) {
		verifyNotNull(description, actual, null);
	}

	/**
	 * Verify the actual is not null. Result will log on local file, Racetrackand
	 * XML if logOnRacetrack/logOnXML is enabled.
	 * 
	 * @param description
	 *            Verification description.
	 * @param actual
	 *            The actual value.
	 * @param errorMessage
	 *            The error message when verification fails.
	 */
	public void verifyNotNull(String description, Object actual,
			String errorMessage) {
		verifyFalse(description, actual == null, errorMessage);
	}

	/**
	 * Copy the log files into current TC result dir.
	 **/
	private void saveTestCaseLogs() {
		try {
			HashMap<String, String> logPaths = currTestCaseConfig.getLogPaths();

			// Each existing file is copied into the case dir under its own file name, overwriting
			// any file already there. Two paths with the same file name end up as one file. An
			// IOException stops the remaining copies.
			for (String description : logPaths.keySet()) {
				String srcFilePath = logPaths.get(description);
				File srcFile = new File(srcFilePath);

				if (srcFile.exists()) {
					String fileName = Util.getFileName(srcFilePath);
					String destFilePath = Util
							.getRelativePath(getCaseDir(), fileName);
					Util.copyFile(srcFilePath, destFilePath, true); // overwrite:
																	// true

					if (isLogOnRacetrack) {
						racetrack.uploadLog(description, destFilePath);
					}
					if (isLogOnXML) {
						xmlLogger.addLog(description, destFilePath);
					}
				} else {
					// The case is still started at this point, so the warning also reaches XML and
					// Racetrack.
					warn("Log file does not exist:" + srcFilePath);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Take a screenshot into the current case dir, add it to the XML log and
	 * upload it on Racetrack if enabled.
	 * 
	 * @param screenshotName
	 *            - screen shot name for screen shot file. Path:
	 *            caseDir/screenshotName.png
	 * @param description
	 *            Screen shot description.
	 */
	public void takeScreenshot(String screenshotName, String description) {
		String screenshotPath = Util.getRelativePath(getCaseDir(),
				screenshotName) + "." + Constants.SCREENSHOT_FORMAT;

		// XML gets the screenshot entry even if capture failed. Racetrack gets a comment instead.
		boolean isScreenshotCreated = takeScreenshot(screenshotPath);

		if (isLogOnXML) {
			xmlLogger.addScreenshot(description, screenshotPath);
		}

		try {
			if (isLogOnRacetrack && isTestSetStarted) {
				if (isScreenshotCreated) {
					racetrack.uploadScreenshot(description, screenshotPath);
				} else {
					racetrack.comment("Take screenshot failed!");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String takeScreenshot() {
		// The name is fail_src_N even when screenshots are taken on passing verifications.
		String scrName = "fail_src_" + currTestCaseScreenshotNum;
		String screenshotPath = Util
				.getRelativePath(getCaseDir(), scrName)
				+ "." + Constants.SCREENSHOT_FORMAT;
		// The counter advances before capture, so a failed capture still uses up its number and
		// names never repeat within a case.
		currTestCaseScreenshotNum++;
		if (takeScreenshot(screenshotPath)) {
			return screenshotPath;
		}
		return null;
	}

	private boolean takeScreenshot(String screenshotPath) {
		boolean screenshotCreated = false;
		try {
			// The capture covers the default toolkit's screen size, starting at the origin.
			Rectangle fullScreen = new Rectangle(Toolkit.getDefaultToolkit()
					.getScreenSize());
			Robot robot = new Robot();
			BufferedImage img = robot.createScreenCapture(fullScreen);
			File file = new File(screenshotPath);

			File parentFile = file.getParentFile();

			if (!parentFile.exists()) {
				// If the folder cannot be created, this only logs and still tries to write.
				// ImageIO then fails with an IOException, which is caught below.
				if (!parentFile.mkdirs()) {
					error("Fail to create folder: " + parentFile.getPath());
				}
			}

			// Returns false when no writer for "png" is available.
			screenshotCreated = ImageIO.write(img, Constants.SCREENSHOT_FORMAT, file);
			if (screenshotCreated) {
				debug("Take screenshot succussfully: " + screenshotPath);
			} else {
				debug("Take screenshot failed: " + screenshotPath);
			}
		} catch (AWTException robotException) {
			// Inside a test case these error() calls record verification failures, so a failed
			// screenshot fails the case.
			error("Take screenshot failed.");
			error(robotException);
		} catch (IOException imageIOException) {
			error("Save screenshot failed.");
			error(imageIOException);
		}

		return screenshotCreated;

	}

	private GLogger() {
		// Racetrack exists from construction so that setConfig can set its server URL before
		// testSetBegin. XML logging is on from the start.
		racetrack = new Racetrack();
		enableLogOnXML();
	}

	/**
	 * Get GLogger instance.
	 * 
	 * @param className
	 *            Class from which logging is issued.
	 * @return GLogger instance.
	 */
	public synchronized static GLogger getInstance(String className) {
		// Every call replaces the shared LocalLogger. The latest className therefore names the
		// category for all output of the single GLogger.
		localLogger = LocalLogger.getInstance(className);
		if (gLogger == null) {
			gLogger = new GLogger();
		}
		return gLogger;
	}

	public void handleException(Throwable throwable) {
		error(throwable);
		// Forces FAIL at testCaseEnd regardless of any verification results.
		hasException = true;
	}

	public void printTestString(String testString) {
		// %1$s is used twice, so a bar of 30 '=' wraps both sides: "abc" gives "<bar> Test
		// string:'abc' <bar>".
		String message = String
				.format("%1$s Test string:'%2$s' %1$s",
						"==============================", testString);
		info(message);
	}

	public List<Throwable> getVerificationFailures() {
		List<Throwable> verificationFailures = verificationFailuresMap
				.get(Reporter.getCurrentTestResult());
		// The empty list returned here is new and not stored in the map.
		return verificationFailures == null ? new ArrayList<Throwable>()
				: verificationFailures;
	}

	public void cleanVerificationFailures() {
		verificationFailuresMap.clear();
	}

	private void addVerificationFailure(Throwable e) {
		List<Throwable> verificationFailures = getVerificationFailures();
		// The list is put into the map before the add, so the appended list is the one kept.
		verificationFailuresMap.put(Reporter.getCurrentTestResult(),
				verificationFailures);
		verificationFailures.add(e);
	}

	public void enableLogOnXML() {
		isLogOnXML = true;
	}

	/**
	 * Return the dir for this case. The dir is composed of the result dir and
	 * a folder named feature_caseName.
	 * 
	 * @return Case dir.
	 */
	private String getCaseDir() {

		// For example, feature "UI" and name "Login" give a folder "UI_Login" under resultDir. A
		// current test case config is required.
		String caseFolderName = currTestCaseConfig.getFeature() + "_"
				+ currTestCaseConfig.getName();
		return Util.getRelativePath(resultDir, caseFolderName);
	}

	/**
	 * Enable screenshot feature.
	 * @param onlyOnFail True: Take screenshot only on fail. False: Take screenshot no matter pass or fail.
	 */
	public void enableScreenshot(boolean onlyOnFail) {
		isScreenshotEnable = true;
		isScreenshotOnlyOnFail = onlyOnFail;
	}

	/**
	 * @param verifyResult The verification compare result.
	 * @return True: Take screenshot. False: Don't take screenshot.
	 */
	private boolean isScreenshotNeed(boolean verifyResult) {
		// Disabled means never. Only-on-fail means only when verifyResult is false. Otherwise a
		// screenshot is taken on every verification.
		if (isScreenshotEnable) {
			if (isScreenshotOnlyOnFail) {
				/* Only take screenshot when verification fail. */
				if (verifyResult) {
					return false;
				} else {
					return true;
				}
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	public TestSetConfig getCurrTestSetConfig() {
		return currTestSetConfig;
	}

	/**
	 * @return the resultDir
	 */
	public String getResultDir() {
		return resultDir;
	}

	/**
	 * @param dir
	 *            the resultDir to set
	 */
	protected String setResultDir(String dir) {
		// Returns the dir exactly as given.
		this.resultDir = dir;
		return dir;
	}

	public GConfig getConfig() {
		return this.gConfig;
	}

	/**
	 * Set global configuration.
	 * 
	 * @param bu
	 * @param product
	 * @param release
	 * @param buildId
	 * @param buildType
	 * @param branch
	 * @param testType
	 * @param locale
	 * @param hostOS
	 * @param hostOSPlatform
	 * @param serverBuildId
	 * @param browserType
	 * @param browserPlatform
	 * @param browserVerNo
	 * @param user
	 * @param logOnRacetrack
	 * @param customRacetrackURL
	 * @param customResultDirPath
	 */
	public void setConfig(String bu, String product, String release,
			String buildId, String buildType, String branch, String testType,
			String locale, String hostOS, String hostOSPlatform,
			String serverBuildId, String browserType, String browserPlatform, String browserVerNo,
			String user, String logOnRacetrack, String customRacetrackURL,
			String customResultDirPath) {
		
		// Applied before trimming. A null or empty value keeps the current server URL.
		if (customRacetrackURL != null && !customRacetrackURL.isEmpty()) {
			racetrack.setServerURL(customRacetrackURL);
		}

		// Each trimmed argument must be non-null, since trim() on null throws
		// NullPointerException. browserType, customRacetrackURL and customResultDirPath are passed
		// through untrimmed.
		bu = bu.trim();
		product = product.trim();
		release = release.trim();
		buildId = buildId.trim();
		buildType = buildType.trim();
		branch = branch.trim();
		testType = testType.trim();
		locale = locale.trim();
		hostOS = hostOS.trim();
		hostOSPlatform = hostOSPlatform.trim();
		serverBuildId = serverBuildId.trim();
		browserPlatform = browserPlatform.trim();
		browserVerNo = browserVerNo.trim();
		user = user.trim();
		logOnRacetrack = logOnRacetrack.trim();
		
		gConfig = new GConfig(bu, product, release, buildId, buildType,
				branch, testType, locale, hostOS, hostOSPlatform, serverBuildId,
				browserType, browserPlatform, browserVerNo, user, logOnRacetrack, customResultDirPath);
		// Racetrack logging follows whatever GConfig derives from logOnRacetrack.
		this.isLogOnRacetrack = gConfig.isLogOnRacetrack();
	}

	public void setConfig(String bu, String product, String release,
			String buildId, String buildType, String branch, String testType,
			String locale, String hostOS, String hostOSPlatform,
			String serverBuildId, String browserType, String browserPlatform, String browserVerNo, String user,
			String logOnRacetrack) {
		// A null custom URL leaves the server URL unchanged. The null result dir is handed to
		// GConfig as is.
		this.setConfig(bu, product, release, buildId, buildType, branch,
				testType, locale, hostOS, hostOSPlatform, serverBuildId,
				browserType, browserPlatform, browserVerNo, user, logOnRacetrack, null, null);
	}

	public void setConfig(String bu, String product, String release,
			String buildId, String buildType, String branch, String testType,
			String locale, String hostOS, String hostOSPlatform,
			String serverBuildId, String browserType, String browserPlatform, String browserVerNo, String user,
			String logOnRacetrack, String customRacetrackURL) {
		this.setConfig(bu, product, release, buildId, buildType, branch,
				testType, locale, hostOS, hostOSPlatform, serverBuildId,
				browserType, browserPlatform, browserVerNo, user, logOnRacetrack,
				customRacetrackURL, null);
	}
}
