package com.vmware.g11n.log;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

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
		TestCaseConfig testCase = Harness.recordFailingRun(url, DIR);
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
		assertTrue(refused.getMessage().contains("400"), refused.getMessage());
	}
}
