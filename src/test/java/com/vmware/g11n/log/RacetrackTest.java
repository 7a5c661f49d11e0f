/*
 * Checks Racetrack against a local server. That server is either the process from
 * Harness.startStub or a throwaway HttpServer. The test covers a full reported run, a refused call
 * and a refused case begin. liveReporting also checks that the ids the server hands out are
 * written into result.xml and ResultSetURL.txt.
 */
package com.vmware.g11n.log;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.dom4j.Element;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import com.sun.net.httpserver.HttpServer;

public class RacetrackTest {
	private static final String DIR = "target/racetrack-test";
	private String url;

	@BeforeClass
	public void startStub() throws Exception {
		url = Harness.startStub();
	}

	@Test
	public void liveReporting() throws Exception {
		TestCaseConfig testCase = Harness.recordFailingRun(url, DIR);
		// The set id read here is the one the server returned to testSetBegin during
		// recordFailingRun.
		String setId = GLogger.getInstance(RacetrackTest.class.getName()).getCurrTestSetConfig().getResultSetID();

		Harness.assertServerHolds(url, setId);
		Element xmlSet = Harness.lastTestSet(DIR);
		assertEquals(xmlSet.attributeValue("ResultSetID"), setId);
		assertEquals(xmlSet.element("TestCase").attributeValue("ResultID"), testCase.getResultId());
		assertTrue(Files.readString(Paths.get(DIR, "ResultSetURL.txt")).contains("id=" + setId));
	}

	@Test
	public void refusedCallThrows() {
		Racetrack racetrack = new Racetrack();
		racetrack.setServerURL(url);
		// No test case has begun, so the comment carries no ResultID.
		IOException refused = expectThrows(IOException.class, () -> racetrack.comment("no case yet"));
		// post puts the status into the exception message, so the refusal is visible there.
		assertTrue(refused.getMessage().contains("400"), refused.getMessage());
	}

	@Test
	public void refusedCaseBeginStillEndsTheCase() throws Exception {
		// A server that refuses TestCaseBegin alone and answers every other page with id 1.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The response length 1 matches the single byte written as the body.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("TestCaseBegin.php") ? 500 : 200, 1);
			exchange.getResponseBody().write('1');
			exchange.close();
		});
		server.start();
		GLogger logger = GLogger.getInstance(RacetrackTest.class.getName());
		logger.cleanVerificationFailures();
		// "yes" turns reporting on; the trailing slash is needed because post appends page names
		// directly.
		logger.setConfig("CPBU", "ciswin", "2.0", "77", "beta", "main", "BATS", "fr_FR", "linux", "x64", "none", "none",
				"none", "none", "tester", "yes", "http://127.0.0.1:" + server.getAddress().getPort() + "/", DIR);
		logger.testSetBegin(new TestSetConfig("refused case begin"));
		TestCaseConfig testCase = new TestCaseConfig("22", "refused begin", "report", "API", "p0");
		logger.testCaseBegin(testCase);
		logger.verifyTrue("passes", true);
		logger.testCaseEnd();
		logger.testSetEnd();
		server.stop(0);

		// The 500 from TestCaseBegin does not stop the case from being recorded locally as PASS.
		assertEquals(testCase.getTestResult(), "PASS");
		Element xmlCase = Harness.lastTestSet(DIR).element("TestCase");
		assertEquals(xmlCase.attributeValue("Name"), "refused begin");
		assertEquals(xmlCase.attributeValue("Result"), "PASS");
	}
}
