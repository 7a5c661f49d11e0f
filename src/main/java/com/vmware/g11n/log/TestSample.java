/*
 * Runs one sample session end to end. It configures GLogger, begins a test set with one custom
 * item, and begins a test case with extra items and two log paths. It then logs steps, a
 * screenshot and two verifications before ending the case and the set. Any exception stops the run
 * and prints its stack trace.
 */
package com.vmware.g11n.log;

class TestSample {

	public static void main(String[] args) {

		try {

			GLogger logger = GLogger.getInstance(TestSample.class.getName());
			//enable screenshot
			logger.enableScreenshot(true);
			logger.setConfig("CPBU", "ciswin", "6.0U2", "20160222", "beta", "vim", "regression", "ko", "win2k8r2sp1", "x64", "none", "none", "none", "none", "testuser", "no");
			
			TestSetConfig testSetConfig = new TestSetConfig("vSan test set");
			testSetConfig.addCustomData("3rd part software", "PhotoShop");

			logger.testSetBegin(testSetConfig);

			TestCaseConfig testCaseConfig = new TestCaseConfig("123", "create VM", "VMprovision", "API", "p0");			
			testCaseConfig.setDescription("create a Mac VM");
			testCaseConfig.setGOS("MacOSX10.11");
			// setRemark is protected, so it can be called here only because TestSample is in the
			// same package.
			testCaseConfig.setRemark("this is a case remark");
			testCaseConfig.addLogPath("vc install log", "d:\\TestStr.ini");
			testCaseConfig.addLogPath("ngc install log", "C:\\Users\\testuser\\Desktop\\temp\\log.log");
			logger.testCaseBegin(testCaseConfig);

			Thread.sleep(5000);

			logger.info("this is a step");
			logger.warn("a warning message");
			logger.takeScreenshot("myscreenshotname", "take a test screenshot");

			logger.verifyTrue("verify true", true);
			logger.verifyFalse("verify false", false);

			logger.testCaseEnd();

			logger.testSetEnd();

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
