/*
 * Tests the Validator rules in process through check and checkProject, and runs main in a separate
 * JVM through Harness so that a bad GLogger.setConfig call can exit without ending the test run.
 */
package com.vmware.g11n.log;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;

import java.util.HashMap;

import org.testng.annotations.Test;

public class ValidatorTest {
	private final Validator validator = Validator.getInstance();

	/** Entry of the child JVM: setConfig with the 16 values given. */
	public static void main(String[] args) {
		// Arguments are forwarded by position, so fewer than 16 makes args[n] throw before
		// setConfig runs.
		GLogger.getInstance(ValidatorTest.class.getName()).setConfig(args[0], args[1], args[2], args[3], args[4],
				args[5], args[6], args[7], args[8], args[9], args[10], args[11], args[12], args[13], args[14], args[15]);
	}

	@Test
	public void badValuesAreReportedTogetherAndExit() throws Exception {
		Harness.Run run = Harness.java("target/bad-config", ValidatorTest.class.getName(), "CPBU", "photoshop", "1.0",
				"42", "beta", "main", "Manual", "ko", "none", "x64", "none", "none", "none", "none", " ", "no");
		// Exit status 1 together with all four messages below shows the errors are gathered and
		// reported in one run before exiting; the output is the assert message so a failure shows
		// what the child printed.
		assertEquals(run.status(), 1, run.output());
		assertTrue(run.output().contains("Item 'TestSet.TestType': value='Manual', not in"), run.output());
		assertTrue(run.output().contains("Key 'TestSet.User' is missing"), run.output());
		assertTrue(run.output().contains("Item 'TestSet.HostOS': required, but value='none'"), run.output());
		assertTrue(run.output().contains("Item 'TestSet.Project.Product': value='photoshop', not belong to 'CPBU'"),
				run.output());
		// BrowserPlatform and BrowserVerNo take the optional flag of BrowserType.
		assertFalse(run.output().contains("TestSet.Browser"), run.output());
	}

	@Test
	public void checkRules() {
		// Spaces are trimmed and the case is normalized, so " regression " gives "Regression".
		assertEquals(validator.check("TestSet", "TestType", " regression "), "Regression");
		assertNull(validator.check("TestSet", "TestType", "Manual"));
		assertEquals(validator.check("TestCase", "StartTime", "2026-12-17 13:05:09"), "2026-12-17 13:05:09");
		// Text after a valid timestamp gives null, so the whole value must match.
		assertNull(validator.check("TestCase", "StartTime", "2026-12-17 13:05:09 late"));
		// The placeholder " None " and a blank User both give null.
		assertNull(validator.check("TestSet", "ServerBuildID", " None "));
		assertNull(validator.check("TestSet", "User", "  "));
	}

	@Test
	public void projectMatrix() {
		// A lower-case BU comes back upper-case and the product lower-case.
		HashMap<String, String> project = validator.checkProject("TestSet", "Project", "cpbu", "CISWIN", "1.0");
		assertEquals(project.get("BU"), "CPBU");
		assertEquals(project.get("Product"), "ciswin");
		assertEquals(project.get("ReleaseNumber"), "1.0");
		// An unknown BU, or a product outside its BU, leaves that key null in the returned map.
		assertNull(validator.checkProject("TestSet", "Project", "NOBU", "ciswin", "1.0").get("BU"));
		assertNull(validator.checkProject("TestSet", "Project", "CPBU", "photoshop", "1.0").get("Product"));
	}
}
