package com.vmware.g11n.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * Builds result.xml in the given directory. Test sets are appended under one root element.
 */
class XMLLogger {
	public static LocalLogger localLogger = LocalLogger
			.getInstance(XMLLogger.class.getName());

	private SAXReader saxReader;
	private XMLWriter writer;

	private Document document;
	private Element rootElement;

	private Element currTestSet;
	private Element currTestCase;

	private String fileDirPath;
	private String fullPath;

	/**
	 * An existing result.xml is read, so new test sets are appended to its previous content. If
	 * reading fails, internalException ends the run.
	 */
	public XMLLogger(String dirPath) {
		this.fileDirPath = dirPath;
		this.fullPath = Paths.get(dirPath, Constants.XML_LOCAL_RESULT_FILE).toString();
		
		File result = new File(fullPath);
		if (result.exists()) {
			try {
				saxReader = new SAXReader();
				// reject DOCTYPE declarations so no external entities are resolved
				saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				document = saxReader.read(result);
				rootElement = document.getRootElement();
			} catch (DocumentException e) {
				localLogger.internalException(e);
			} catch (SAXException e) {
				localLogger.internalException(e);
			}
		} else {
			document = DocumentHelper.createDocument();
			rootElement = document.addElement("Test");
		}
	}
	
	/**
	 * set config for a testset
	 * 
	 * @param testSetConfig
	 */
	public void testSetBegin(TestSetConfig testSetConfig) {
		// Each call adds a new TestSet. Later test case calls write into this test set.
		currTestSet = rootElement.addElement("TestSet");
		
		String testSetResultID = testSetConfig.getResultSetID();
		if (testSetResultID != null) {
			localLogger.debug("Result on Racetrack, record result set id in xml.");
			currTestSet.addAttribute("ResultSetID", testSetConfig.getResultSetID());
		}
		
		//add test set attr
		HashMap<String, String> customDataMap = new HashMap<String, String>();
		// Attributes listed in XML_TEST_SET_ATTR_ODER are added first so they come first in the
		// element. The rest are added afterwards from customDataMap.
		for (String attr : Constants.XML_TEST_SET_ATTR_ODER) {
			for (String key : testSetConfig.getAllDataMap().keySet()) {
				String value = testSetConfig.getAllDataMap().get(key);
				String attrName = Util.convertToAttributeName(key);
				if (key.equalsIgnoreCase(attr)) {
					currTestSet.addAttribute(attrName, value);
				} else {
					customDataMap.put(attrName, value);
				}
			}
		}
		for (String attrName : customDataMap.keySet()) {
			String value = customDataMap.get(attrName);
			currTestSet.addAttribute(attrName, value);
		}
		currTestSet.addAttribute("Remark", "none");
	}

	
	/**
	 * write config for testset end. 
	 * 
	 * @param testSetConfig
	 */
	public void testSetEnd(TestSetConfig testSetConfig) {
		String endTime = testSetConfig.getEndTime();
		if (endTime == null) {
			localLogger.internalError("Cannot get test set end time.");
		} else {
			currTestSet.addAttribute("EndTime", endTime);
		}
		// The whole document is written out here, replacing the file. Test case changes reach disk
		// only at this point.
		currTestSet.addAttribute("Result", testSetConfig.getTestSetResult());
		OutputFormat format = OutputFormat.createPrettyPrint();
        format.setEncoding("UTF-8");
        
		try {
			writer = new XMLWriter(new FileWriter(fullPath, StandardCharsets.UTF_8), format);
			writer.write(document);
			writer.close();
		} catch (IOException e) {
			localLogger.internalException(e);
		}
	}
	

	/**
	 * create testcase element and append in testset element
	 * 
	 * @param testCaseConfig
	 */
	public void testCaseBegin(TestCaseConfig testCaseConfig) {
		// testSetBegin must have run first, since currTestSet is the parent.
		currTestCase = currTestSet.addElement("TestCase");
		
		String testcaseResultID = testCaseConfig.getResultId();
		if (testcaseResultID != null) {
			currTestCase.addAttribute("ResultID", testCaseConfig.getResultId());
		}
		// Use map to get element with right order
		for (String attr : Constants.XML_TEST_CASE_ATTR_ODER) {
			for (String key : testCaseConfig.getAllDataMap().keySet()) {
				if (key.equalsIgnoreCase(attr)) {
					// exist a test case data matches that attr, then add to xml
					String value = testCaseConfig.getAllDataMap().get(key);
					currTestCase.addAttribute(key, value);
				}
			}
		}
	}

	
	/**
	 * write config for testcase
	 * 
	 * @param testCaseConfig
	 */
	public void testCaseEnd(TestCaseConfig testCaseConfig) {
		String endTime = testCaseConfig.getEndTime();
		if (endTime == null) {
			localLogger.internalError("Cannot get test case end time.");
		} else {
			currTestCase.addAttribute("EndTime", endTime);
		}

		currTestCase.addAttribute("Result", testCaseConfig.getTestResult());
	}

	
	/**
	 * create verification element and append in testcase element
	 * 
	 * @param description
	 * @param actual
	 * @param expected
	 * @param screenshotPath
	 * @param errorMessage
	 */
	public void verify(String description, Object actual, Object expected, String screenshotPath, String errorMessage) {
		// A null actual or expected is written as "null" and fails. On a mismatch, a Comment element
		// follows the Verification element.
		String verifyResult = "TRUE";
		
		Element verificationElement = currTestCase.addElement("Verification");
		verificationElement.addAttribute("Description", description);
		verificationElement.addAttribute("Actual", String.valueOf(actual));
		verificationElement.addAttribute("Expected", String.valueOf(expected));
		if (screenshotPath != null && !screenshotPath.trim().isEmpty()) {
			verificationElement.addAttribute("Screenshot", getRelativePath(screenshotPath));
		}
		if (actual == null || !actual.equals(expected)) {
			verifyResult = "FALSE";
			if (errorMessage != null && !errorMessage.trim().isEmpty()) {
				comment(errorMessage);
			}
		}
		verificationElement.addAttribute("Result", verifyResult);
	}
	

	/**
	 * create comment element and append in testcase element
	 * 
	 * @param comment
	 */
	public void comment(String comment) {
		Element commentElement = currTestCase.addElement("Comment");
		commentElement.addAttribute("Description", comment);
	}
	

	/**
	 * create warn element and append in testcase element
	 * 
	 * @param warning
	 */
	public void warn(String warning) {
		Element warnElement = currTestCase.addElement("Warn");
		warnElement.addAttribute("Description", warning);
	}

	
	/**
	 * create error element and append in testcase element
	 * 
	 * @param error
	 */
	public void error(String error) {
		Element errorElement = currTestCase.addElement("Error");
		errorElement.addAttribute("Description", error);
	}
	

	/**
	 * create log element and append in testcase element
	 * 
	 * @param description
	 * @param logPath
	 */
	public void addLog(String description, String logPath) {
		Element logElement = currTestCase.addElement("Log");
		logElement.addAttribute("Description", description);
		logElement.addAttribute("Log", getRelativePath(logPath));
	}
	

	/**
	 * create screenshot element and append in testcase element
	 * 
	 * @param description
	 * @param screenshotPath
	 */
	public void addScreenshot(String description, String screenshotPath) {
		Element screenElement = currTestCase.addElement("Screenshot");
		screenElement.addAttribute("Description", description);
		screenElement.addAttribute("Screenshot", getRelativePath(screenshotPath));
	}
	
	
	/**
	 * remove the dir path string, replace to get the relative path
	 * 
	 * @param path
	 * @return
	 */
	private String getRelativePath(String path) {
		// Removes fileDirPath plus "/" wherever it occurs. For example, dir "/out" with
		// "/out/a.png" gives "a.png". Paths outside the directory stay unchanged.
		return path.replace(fileDirPath + "/", "");
	}
}
