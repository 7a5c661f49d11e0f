/*
 * A TestNG sample case that opens a logged test case before its test method runs, then records a
 * step, a warning, a screenshot and three verifications through the shared logger.
 */
package com.vmware.g11n.testsample;

import com.vmware.g11n.log.TestCaseConfig;

import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

public class Test1 extends TestBase {
	@BeforeClass
	public void precondition() throws Exception {
		TestCaseConfig testCaseConfig =
				new TestCaseConfig("1", "test case1", "f1", "API", "p0");
		testCaseConfig.setDescription("this is test case 1");
  		testCaseConfig.setGOS("MacOSX10.11");
		// TestNG runs this after TestBase's suite and test setup, so the case opens inside an
		// already started test set.
		log.testCaseBegin(testCaseConfig);
 	}
	
	@Test
	public void f() throws InterruptedException {

	 	Thread.sleep(5000);
		log.info("this is a step");
		log.warn("a warning message");
		log.takeScreenshot("myscreenshotname", "take a test screenshot");
		log.verifyNotNull("verify not null", null);
		log.verifyTrue("verify true", true);
		log.verifyFalse("verify false", true);
	}
}
