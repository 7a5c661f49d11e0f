package com.vmware.g11n.log;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Shared by the tests: child JVMs on the test class path, the Racetrack stand-in from stubs/, and
 * reading result.xml.
 */
final class Harness {
	static final String JAVA = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
	static final String CLASS_PATH = System.getProperty("surefire.test.class.path",
			System.getProperty("java.class.path"));
	/** What the stand-in started by startStub prints, a line a request. */
	static Path stubLog;

	record Run(int status, String output) {
	}

	/** Runs java with the given arguments in the folder dir, made if missing. */
	static Run java(String dir, String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(JAVA, "-cp", CLASS_PATH));
		command.addAll(Arrays.asList(args));
		new File(dir).mkdirs();
		Process process = new ProcessBuilder(command).directory(new File(dir)).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), UTF_8);
		return new Run(process.waitFor(), output);
	}

	/** Starts stubs/RacetrackServer.java on a free port and returns its URL. */
	static String startStub() throws Exception {
		stubLog = Files.createTempFile("racetrack", ".log");
		Process server = new ProcessBuilder(JAVA, "stubs/RacetrackServer.java", "0").redirectErrorStream(true)
				.redirectOutput(stubLog.toFile()).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		Pattern listening = Pattern.compile("listening on (\\S+)");
		for (int i = 0; i < 300; i++) {
			Matcher matcher = listening.matcher(Files.readString(stubLog));
			if (matcher.find()) {
				return matcher.group(1);
			}
			Thread.sleep(100);
		}
		throw new IllegalStateException("stand-in did not start: " + Files.readString(stubLog));
	}

	/** The status and body of a GET. */
	static String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		int status = connection.getResponseCode();
		try (InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			return status + " " + new String(body.readAllBytes(), UTF_8);
		}
	}

	/**
	 * Configures GLogger (Racetrack on when url is given) and records one set with a custom item
	 * and one failing case with a comment, a warning, an error, a screenshot, a verification with its
	 * screenshot and a log.
	 * 
	 * @return the case's config; the set's is GLogger's current one.
	 */
	static TestCaseConfig recordFailingRun(String url, String dir) throws Exception {
		GLogger logger = GLogger.getInstance(Harness.class.getName());
		logger.enableScreenshot(true);
		logger.setConfig("CPBU", "ciswin", "2.0", "77", "beta", "main", "BATS", "fr_FR", "linux", "x64", "none",
				"none", "none", "none", "tester", url == null ? "no" : "yes", url, dir);
		TestSetConfig testSet = new TestSetConfig("reported set");
		testSet.addCustomData("3rd part software", "PhotoShop");
		logger.testSetBegin(testSet);
		TestCaseConfig testCase = new TestCaseConfig("21", "reported case", "report", "API", "p0");
		testCase.addLogPath("app log", Files.writeString(Files.createTempFile("app", ".log"), "app output").toString());
		logger.testCaseBegin(testCase);
		logger.info("a comment");
		logger.warn("a warning");
		logger.error("an error");
		logger.takeScreenshot("shot", "a screenshot");
		logger.verifyEqual("mismatch", "actual", "expected");
		logger.testCaseEnd();
		logger.testSetEnd();
		return testCase;
	}

	/** Checks that the stand-in at url holds the whole run of recordFailingRun as set setId. */
	static void assertServerHolds(String url, String setId) throws Exception {
		String page = get(url + "result.php?id=" + setId);
		for (String expected : new String[] { "200 TestSet " + setId, "Description = reported set",
				"Custom 3rd part software = PhotoShop", "Custom BU = CPBU", "Name = reported case",
				"InputLanguage = FR", "Comment: a comment", "Warning: a warning", "Warning: an error", "Result = FAIL" }) {
			assertTrue(page.contains(expected), expected + " in " + page);
		}
		Matcher screenshot = Pattern.compile("Screenshot: a screenshot = (\\S+)").matcher(page);
		assertTrue(screenshot.find(), page);
		assertNotNull(ImageIO.read(new File(screenshot.group(1))));
		Matcher verification = Pattern.compile(
				"Verification: mismatch \\| Actual=actual \\| Expected=expected \\| Result=FALSE \\| Screenshot=(\\S+)")
				.matcher(page);
		assertTrue(verification.find(), page);
		assertNotNull(ImageIO.read(new File(verification.group(1))));
		Matcher log = Pattern.compile("Log: app log = (\\S+)").matcher(page);
		assertTrue(log.find(), page);
		assertEquals(Files.readString(Paths.get(log.group(1))), "app output");
	}

	/** The last TestSet element of dir/result.xml. */
	static Element lastTestSet(String dir) throws Exception {
		List<Element> sets = new SAXReader().read(new File(dir, "result.xml")).getRootElement().elements("TestSet");
		return sets.get(sets.size() - 1);
	}

	/** The Description attributes of the named children of a TestCase element. */
	static List<String> descriptions(Element testCase, String childName) {
		List<String> found = new ArrayList<String>();
		for (Element child : testCase.elements(childName)) {
			found.add(child.attributeValue("Description"));
		}
		return found;
	}
}
