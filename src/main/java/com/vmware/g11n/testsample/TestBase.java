/*
 * Holds the shared TestNG lifecycle for the sample cases: the logger is configured once per suite,
 * a test set is opened per test tag, each class's case is closed after the class, and the set is
 * closed after the test tag.
 */
package com.vmware.g11n.testsample;

import com.vmware.g11n.log.GLogger;
import com.vmware.g11n.log.TestSetConfig;

import org.testng.annotations.AfterClass;
import org.testng.annotations.AfterTest;
import org.testng.annotations.BeforeSuite;
import org.testng.annotations.BeforeTest;

public class TestBase {
    /**
     * Static, so subclass instances and the static cleanup method share one logger.
     */
    protected static GLogger log=GLogger.getInstance("TestBase");

	@BeforeSuite(alwaysRun=true)
	public void suiteSetup()
	{
		log.enableScreenshot(true);
		log.setConfig("CPBU", "ciswin", "6.0u2", "123456","beta",
				"vim", "regression", "zh_cn", "win2k8r2sp1", "x64", "none",
				"none","none", "none","sur", "no");
 	}
	
  	@BeforeTest(alwaysRun=true)
	public void testSetup() throws Exception 
	{
		TestSetConfig testSetConfig = new TestSetConfig("test base");
		log.testSetBegin(testSetConfig);
 	}
	
 	@AfterClass(alwaysRun=true)
 	public void testEnd() throws Exception
  	{
      	log.testCaseEnd(null);
  	}
	
	@AfterTest(alwaysRun=true)
	public static void testCleanUp() {
		// Exceptions are printed rather than thrown, so cleanup errors do not escape this method.
		try {
			log.testSetEnd();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
	}
}
