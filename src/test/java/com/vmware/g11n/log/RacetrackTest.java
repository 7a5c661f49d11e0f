package com.vmware.g11n.log;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.expectThrows;
import static org.testng.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.dom4j.Element;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

public class RacetrackTest {
	private static final String DIR = "target/racetrack-test";
	private String url;

	@BeforeClass
	public void startStub() throws Exception {
		url = Harness.startStub();
	}

	@Test
	public void liveReporting() throws Exception {
		GLogger logger = GLogger.getInstance(RacetrackTest.class.getName());
		logger.enableScreenshot(true);
		logger.setConfig("CPBU", "ciswin", "2.0", "77", "beta", "main", "BATS", "de", "linux", "x64", "none", "none",
				"none", "none", "tester", "yes", url, DIR);
		TestSetConfig testSet = new TestSetConfig("live set");
		testSet.addCustomData("3rd part software", "PhotoShop");
		logger.testSetBegin(testSet);
		Path log = Files.writeString(Files.createTempFile("app", ".log"), "app output");
		TestCaseConfig testCase = new TestCaseConfig("21", "live case", "live", "API", "p0");
		testCase.addLogPath("app log", log.toString());
		logger.testCaseBegin(testCase);
		logger.info("a comment");
		logger.warn("a warning");
		logger.verifyEqual("mismatch", "actual", "expected");
		logger.testCaseEnd();
		logger.testSetEnd();

		String page = Harness.get(url + "result.php?id=" + testSet.getResultSetID());
		assertTrue(page.startsWith("200 TestSet"), page);
		for (String expected : new String[] { "Description = live set", "Custom 3rd part software = PhotoShop",
				"Custom BU = CPBU", "Name = live case", "InputLanguage = DE", "Comment: a comment",
				"Warning: a warning", "Verification: mismatch | Actual=actual | Expected=expected | Result=FALSE",
				"Result = FAIL" }) {
			assertTrue(page.contains(expected), expected + " in " + page);
		}
		Matcher screenshot = Pattern.compile("Result=FALSE \\| Screenshot=(\\S+)").matcher(page);
		assertTrue(screenshot.find(), page);
		assertNotNull(ImageIO.read(new File(screenshot.group(1))));
		Matcher uploadedLog = Pattern.compile("Log: app log = (\\S+)").matcher(page);
		assertTrue(uploadedLog.find(), page);
		assertEquals(Files.readString(Paths.get(uploadedLog.group(1))), "app output");

		Element xmlSet = Harness.lastTestSet(DIR);
		assertEquals(xmlSet.attributeValue("ResultSetID"), testSet.getResultSetID());
		assertEquals(xmlSet.element("TestCase").attributeValue("ResultID"), testCase.getResultId());
		assertTrue(Files.readString(Paths.get(DIR, "ResultSetURL.txt")).contains("id=" + testSet.getResultSetID()));
	}

	@Test
	public void refusedCallThrows() {
		Racetrack racetrack = new Racetrack();
		racetrack.setServerURL(url);
		// No test case has begun, so the comment carries no ResultID.
		IOException refused = expectThrows(IOException.class, () -> racetrack.comment("no case yet"));
		assertTrue(refused.getMessage().contains("400"), refused.getMessage());
	}
}
