/*
 * Drives one shared GLogger with server reporting off and checks what lands in the local
 * result.xml and in logs/glogger.log. configure sets the run up once for the class. Each test then
 * records whole sets and cases and reads back the last TestSet through Harness. Verification
 * failures accumulate on the logger, so they are cleared before every test and before every case
 * in runCase.
 */
package com.vmware.g11n.log;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.imageio.ImageIO;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class GLoggerTest {
	private static final String DIR = "target/glogger-test";
	/**
	 * All tests in the class share this one instance and its configuration.
	 */
	private final GLogger logger = GLogger.getInstance(GLoggerTest.class.getName());

	@BeforeClass
	public void configure() throws Exception {
		Files.createDirectories(Paths.get(DIR));
		// setConfig is expected to empty the result folder; configureRun checks that this file is
		// gone.
		Files.writeString(Paths.get(DIR, "stale.txt"), "from an earlier run");
		// "no" turns server reporting off, with a null URL, and DIR becomes the result folder.
		logger.setConfig("CPBU", "ciswin", "1.0", "42", "beta", "main", "smoke", "ko-KR", "linux", "x64", "none", "none",
				"none", "none", "tester", "no", null, DIR);
	}

	@BeforeMethod
	public void cleanFailures() {
		logger.cleanVerificationFailures();
	}

	@Test
	public void configureRun() {
		GConfig config = logger.getConfig();
		assertEquals(logger.getResultDir(), DIR);
		assertFalse(new File(DIR, "stale.txt").exists());
		// The given values come back normalised: "ko-KR" becomes ko_KR with language Korean, and
		// "smoke" becomes Smoke.
		assertEquals(config.getLocale(), "ko_KR");
		assertEquals(config.getLanguage(), "Korean");
		assertEquals(config.getTestType(), "Smoke");
		assertFalse(config.isLogOnRacetrack());
	}

	@Test
	public void setCaseMessagesAndVerifications() throws Exception {
		// Messages and verifications made before any case are kept out of result.xml, as checked
		// at the end of the test.
		logger.info("before any case");
		logger.verifyTrue("outside a case", false);
		TestSetConfig testSet = new TestSetConfig("logger test set");
		testSet.addCustomData("3rd part software", "PhotoShop");
		logger.testSetBegin(testSet);
		TestCaseConfig testCase = new TestCaseConfig("7", "messages", "logging", "API", "p1");
		testCase.setDescription("all message kinds");
		testCase.setGOS("Linux");
		testCase.setRemark("a remark");
		logger.testCaseBegin(testCase);
		logger.info("an info");
		logger.log("a log");
		logger.debug("a debug line");
		logger.warn("a warning");
		logger.printTestString("abc 한국어");
		logger.error(new IllegalStateException("bad state"));
		logger.verifyEqual("equal", "a", "a");
		logger.verifyNull("null", null);
		logger.verifyNotNull("not null", "x", "should not be null");
		logger.verifyFalse("false", true, "was true");
		logger.verifyEqual("null actual", null, "a");
		// Three failures: the verifyTrue outside any case, verifyFalse on true, and verifyEqual of
		// null against "a"; the case itself records only the last two, hence two FALSE among five
		// Verification elements.
		assertEquals(logger.getVerificationFailures().size(), 3);
		logger.testCaseEnd();
		logger.testSetEnd();

		Element xmlSet = Harness.lastTestSet(DIR);
		List<String> names = xmlSet.attributes().stream().map(Attribute::getName).toList();
		// Standard attributes come first and in a fixed order, ahead of the custom ATTR_ one.
		assertEquals(names.subList(0, 4), List.of("Automation", "BU", "Product", "ReleaseNumber"));
		assertEquals(xmlSet.attributeValue("ATTR_3rd_part_software"), "PhotoShop");
		assertEquals(xmlSet.attributeValue("Language"), "Korean");
		assertEquals(xmlSet.attributeValue("Description"), "logger test set");
		assertNotNull(xmlSet.attributeValue("StartTime"));
		assertNotNull(xmlSet.attributeValue("EndTime"));
		assertEquals(xmlSet.attributeValue("Result"), "FAIL");
		Element xmlCase = xmlSet.element("TestCase");
		assertEquals(xmlCase.attributeValue("MachineName"), InetAddress.getLocalHost().getHostName());
		assertEquals(xmlCase.attributeValue("InputLanguage"), "KO");
		assertEquals(xmlCase.attributeValue("GOS"), "Linux");
		assertEquals(xmlCase.attributeValue("Remark"), "a remark");
		assertEquals(xmlCase.attributeValue("Result"), "FAIL");
		String bar = "==============================";
		// Only the failed verifyFalse adds its message as a comment; "should not be null" is
		// absent because verifyNotNull passed, and debug text goes only to the local log.
		assertEquals(Harness.descriptions(xmlCase, "Comment"),
				List.of("an info", "a log", bar + " Test string:'abc 한국어' " + bar, "was true"));
		assertEquals(Harness.descriptions(xmlCase, "Warn"), List.of("a warning"));
		assertTrue(Harness.descriptions(xmlCase, "Error").get(0).contains("IllegalStateException: bad state"));
		assertEquals(xmlCase.elements("Verification").stream().map(v -> v.attributeValue("Result")).toList(),
				List.of("TRUE", "TRUE", "TRUE", "FALSE", "FALSE"));
		// Checks the whole document so that the out-of-case message appears nowhere.
		assertFalse(xmlSet.getDocument().asXML().contains("before any case"));
		assertFalse(xmlSet.getDocument().asXML().contains("outside a case"));
		String localLog = Files.readString(Paths.get("logs", "glogger.log"));
		assertTrue(localLog.contains("Description = logger test set"));
		assertTrue(localLog.contains("a debug line"));
		assertTrue(localLog.contains("Validator - Check constraint for 'TestCase.Name'"));
	}

	@Test
	public void caseResults() throws Exception {
		// A passing verification does not save a case with an error or an exception, even when
		// PASS is given; a case with no verification fails with an Error; a given result stands
		// when everything passed.
		logger.testSetBegin(new TestSetConfig("result rules"));
		String error = runCase("error", () -> {
			logger.verifyTrue("fine", true);
			logger.error("broken");
		}, null);
		String exception = runCase("exception", () -> {
			logger.verifyTrue("fine", true);
			logger.handleException(new RuntimeException("boom"));
		}, "PASS");
		String noVerification = runCase("no verification", () -> logger.info("nothing checked"), null);
		String given = runCase("given", () -> logger.verifyTrue("fine", true), "PASSWITHNEEDINFO");
		logger.testSetEnd();

		assertEquals(List.of(error, exception, noVerification, given),
				List.of("FAIL", "FAIL", "FAIL", "PASSWITHNEEDINFO"));
		// The third case, the one without any verification, carries the error that explains its
		// FAIL.
		Element scriptIssue = Harness.lastTestSet(DIR).elements("TestCase").get(2);
		assertTrue(Harness.descriptions(scriptIssue, "Error").get(0).contains("Test case has no any verification"));
	}

	private String runCase(String name, Runnable steps, String result) throws Exception {
		// Cleared per case so that an earlier case's failures do not decide this one.
		logger.cleanVerificationFailures();
		TestCaseConfig testCase = new TestCaseConfig("9", name, "rules", "API", "p2");
		logger.testCaseBegin(testCase);
		steps.run();
		// A null result leaves the outcome to the logger's own rules.
		logger.testCaseEnd(result);
		return testCase.getTestResult();
	}

	@Test
	public void screenshots() throws Exception {
		logger.enableScreenshot(false);
		logger.testSetBegin(new TestSetConfig("screenshots"));
		logger.testCaseBegin(new TestCaseConfig("11", "shots", "screen", "UI", "p1"));
		logger.takeScreenshot("named", "a named screenshot");
		logger.verifyTrue("passing", true);
		logger.testCaseEnd();
		logger.testSetEnd();
		// Restored because the logger instance is shared with the other tests.
		logger.enableScreenshot(true);

		// The folder name joins feature and name, "screen" + "_" + "shots", under the result
		// folder.
		assertNotNull(ImageIO.read(new File(DIR, "screen_shots/named.png")));
		assertNotNull(ImageIO.read(new File(DIR, "screen_shots/fail_src_0.png")));
		Element xmlCase = Harness.lastTestSet(DIR).element("TestCase");
		assertEquals(xmlCase.element("Screenshot").attributeValue("Screenshot"), "screen_shots/named.png");
		assertEquals(xmlCase.element("Verification").attributeValue("Screenshot"), "screen_shots/fail_src_0.png");
		assertEquals(xmlCase.attributeValue("Result"), "PASS");
	}

	@Test
	public void caseLogsOfAFailedCase() throws Exception {
		// The log of a failed case is copied into its case folder, install_logs; a missing path
		// becomes a warning instead of an error.
		Path log = Files.writeString(Files.createTempFile("install", ".log"), "install output");
		logger.testSetBegin(new TestSetConfig("logs"));
		TestCaseConfig testCase = new TestCaseConfig("12", "logs", "install", "API", "p1");
		testCase.addLogPath("install log", log.toString());
		testCase.addLogPath("missing log", "/no/such/file.log");
		logger.testCaseBegin(testCase);
		logger.verifyTrue("fails", false);
		logger.testCaseEnd();
		logger.testSetEnd();

		String copy = "install_logs/" + log.getFileName();
		assertEquals(Files.readString(Paths.get(DIR, copy)), "install output");
		Element xmlCase = Harness.lastTestSet(DIR).element("TestCase");
		assertEquals(xmlCase.element("Log").attributeValue("Log"), copy);
		assertEquals(Harness.descriptions(xmlCase, "Warn"), List.of("Log file does not exist:/no/such/file.log"));
	}
}
