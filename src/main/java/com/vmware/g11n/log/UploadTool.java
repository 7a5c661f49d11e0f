/*
 * Sends saved XML results through a Racetrack object, taking each command-line path as a result
 * file or as a folder searched recursively. For each file, every TestSet element is rebuilt as a
 * TestSetConfig from its attributes and a project check. A set without ResultSetID is begun as
 * new, its cases and steps are replayed, and the returned ids are written back into the file. A
 * set that already has a ResultSetID only has its set and case data updated. Problems are gathered
 * in errorList and printed after all paths are done.
 */
package com.vmware.g11n.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class UploadTool {
	/**
	 * Shared by every file in the run and printed once at the end of main; the early exits in the
	 * argument checks happen before anything is added.
	 */
	private static List<String> errorList = new ArrayList<String>();
	private static Racetrack racetrack = new Racetrack();

	public static void main(String[] args) {
		// Both checks end the JVM with status 0 before any file is read, so an empty or partly
		// missing argument list uploads nothing.
		checkArgsExist(args);
		checkAllPathExist(args);
		for (String arg : args) {
			File file = new File(arg);
			List<File> results = getAllResults(file);
			// An empty folder is recorded as an error but does not stop the other paths.
			if (results.isEmpty()) {
				errorList.add("Error: no result found under '" + arg + "'");
			}
			for (File result : results) {
				System.out.println("Found result path: " + result.getPath());
				loadResult(result);
			}
		}
		for (String error : errorList) {
			System.out.println(error);
		}
	}

	@SuppressWarnings("unchecked")
	private static void loadResult(File result) {
		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding("UTF-8");
		SAXReader saxReader = new SAXReader();
		// do not resolve external entities or DTDs
		try {
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		Document document = null;
		Element rootElement = null;
		XMLWriter writer = null;
		// The file is rewritten when any set in it was new.
		boolean hasNewSet = false;
		// get and check xml file root node
		try {
			document = saxReader.read(result);
			rootElement = document.getRootElement();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		// A failed parse leaves rootElement null and is caught here too; the file is then skipped
		// without being written.
		if (rootElement == null || !rootElement.getName().equals("Test")) {
			errorList.add("Error: xml file '" + result.getPath() + "'has wrong structure");
			return;
		}
		// get and check xml file test set node
		Iterator<Element> testSetIterator = rootElement.elementIterator("TestSet");
		if (!testSetIterator.hasNext()) {
			errorList.add("Error: xml file '" + result.getPath() + "'has no 'TestSet'");
			return;
		}
		// loop test set
		while (testSetIterator.hasNext()) {
			Element testSetElement = testSetIterator.next();
			// Each set is new unless it carries ResultSetID, which sends it the update path.
			boolean isNew = true;
			TestSetConfig testSetConfig = new TestSetConfig();
			Iterator<Attribute> attrIterator = testSetElement.attributeIterator();
			HashMap<String, String> projectInfo = new HashMap<String, String>();
			// load attributes into test set config except project
			while (attrIterator.hasNext()) {
				Attribute attribute = attrIterator.next();
				String key = Util.restoreAttributeName(attribute.getName());
				String value = attribute.getValue();
				switch (key) {
				case "BU":
				case "Product":
				case "ReleaseNumber":
					projectInfo.put(key, value);
					break;
				default:
					testSetConfig.addToMap(key, value);
					if (key.equals("ResultSetID")) {
						testSetConfig.setResultSetID(attribute.getValue());
						isNew = false;
					}
					break;
				}
			}
			// check project and add recommended items into data maps
			Validator validator = Validator.getInstance();
			HashMap<String, String> recommandProjectInfo = validator.checkProject("TestSet", "Project",
					projectInfo.get("BU"), projectInfo.get("Product"), projectInfo.get("ReleaseNumber"));
			validator.reportAllInvalid();
			// The validator's recommended project items are written straight into the maps: a key
			// equal to Product, ignoring case, goes to standard data and all others go to custom
			// data.
			for (String key : recommandProjectInfo.keySet()) {
				String value = recommandProjectInfo.get(key);
				if (key.equalsIgnoreCase("Product")) {
					testSetConfig.getStandardDataMap().put(key, value);
				} else {
					testSetConfig.getCustomDataMap().put(key, value);
				}
				testSetConfig.getAllDataMap().put(key, value);
			}

			try {
				// send test set config to racetrack
				if (isNew) {
					String testSetId = racetrack.testSetBegin(testSetConfig);
					// update test set xml
					testSetElement.addAttribute("ResultSetID", testSetId);
					hasNewSet = true;
				} else {
					racetrack.testSetUpdate(testSetConfig);
				}
				// init global input language
				String locale = testSetConfig.getLocale();
				String inputLanguage = null;
				for (String targetLocale : Locales.LOCALE_INPUTLANGUAGE_MAP.keySet()) {
					if (locale.equalsIgnoreCase(targetLocale)) {
						inputLanguage = Locales.LOCALE_INPUTLANGUAGE_MAP.get(targetLocale);
						break;
					}
				}
				// get the test case elements
				Iterator<Element> testCaseIterator = testSetElement.elementIterator("TestCase");
				while (testCaseIterator.hasNext()) {
					Element testCaseElement = testCaseIterator.next();
					TestCaseConfig testCaseConfig = new TestCaseConfig();
					Iterator<Attribute> testCaseAttrIterator = testCaseElement.attributeIterator();
					while (testCaseAttrIterator.hasNext()) {
						Attribute attribute = testCaseAttrIterator.next();
						String key = Util.restoreAttributeName(attribute.getName());
						String value = attribute.getValue();
						// Result and ResultID go to plain fields rather than through addToMap.
						if (key.equals("Result")) {
							testCaseConfig.setTestResult(value);
						} else if (key.equals("ResultID")) {
							testCaseConfig.setResultId(value);
						} else {
							testCaseConfig.addToMap(key, value);
						}
					}
					// add global input language
					testCaseConfig.addToMap("InputLanguage", inputLanguage);
					// send test case config to racetrack
					if (isNew) {
						String testCaseId = racetrack.testCaseBegin(testCaseConfig);
						testCaseElement.addAttribute("ResultID", testCaseId);
						// get the test steps
						Iterator<Element> testDetailIterator = testCaseElement.elementIterator();
						while (testDetailIterator.hasNext()) {
							Element testDetailElement = testDetailIterator.next();
							String verifyDescription;
							String verifyScreenshotPath;
							String verifyActual;
							String verifyExpected;
							String logPath;
							String screenshotPath;
							String logDescription;
							String screenshotDescription;
							// Unknown child elements are ignored. Error goes as a warning, as GLogger
							// sends it live. Error, Warn and Comment use the first attribute,
							// whatever its name.
							switch (testDetailElement.getName()) {
								case "Verification":
									// A Verification element is read from its Description, Actual
									// and Expected attributes, and its optional Screenshot is
									// resolved against the result file's folder.
									verifyDescription = testDetailElement.attribute("Description").getValue();
									verifyActual = testDetailElement.attribute("Actual").getValue();
									verifyExpected = testDetailElement.attribute("Expected").getValue();
									verifyScreenshotPath = null;
									Attribute attrVerifyScreenshot = testDetailElement.attribute("Screenshot");
									if (attrVerifyScreenshot != null) {
										String attrVerifyScreenshotPath = attrVerifyScreenshot.getValue();
										verifyScreenshotPath = getAttachmentFullPath(result, attrVerifyScreenshotPath);
									}
									racetrack.verify(verifyDescription, verifyActual, verifyExpected,
											verifyScreenshotPath);
									break;
								case "Log":
									// If Description or Log is absent, the message is printed and
									// break leaves the switch, so this element is skipped and the
									// next one is read.
									try {
										logDescription = testDetailElement.attribute("Description").getValue();
										logPath = testDetailElement.attribute("Log").getValue();
									} catch (Exception e) {
										System.out.println("attibute does not exist");
										break;
									}
									String logFullPath = getAttachmentFullPath(result, logPath);
									racetrack.uploadLog(logDescription, logFullPath);
									break;
								case "Screenshot":
									try {
										screenshotDescription = testDetailElement.attribute("Description").getValue();
										screenshotPath = testDetailElement.attribute("Screenshot").getValue();
									} catch (Exception e) {
										System.out.println("attibute does not exist");
										break;
									}
									String screenshotFullPath = getAttachmentFullPath(result, screenshotPath);
									racetrack.uploadScreenshot(screenshotDescription, screenshotFullPath);
									break;
								case "Error":
								case "Warn":
									racetrack.warn(testDetailElement.attribute(0).getValue());
									break;
								case "Comment":
									racetrack.comment(testDetailElement.attribute(0).getValue());
									break;
								default:
									break;
							}
						}
						// testCaseEnd follows all of this case's steps, and testSetEnd below
						// follows all cases, for new sets only.
						racetrack.testCaseEnd(testCaseConfig);
					} else {
						racetrack.testCaseUpdate(testCaseConfig);
					}
				}
				if (isNew) {
					racetrack.testSetEnd(testSetConfig);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
		// update xml file resultID
		if (hasNewSet) {
			try {
				// The whole document is rewritten pretty-printed in UTF-8, so the file's layout
				// may change along with the new ids.
				writer = new XMLWriter(new FileWriter(result, StandardCharsets.UTF_8), format);
				writer.write(document);
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every argument is checked before exiting, so all missing paths are printed in one run.
	 */
	private static void checkAllPathExist(String[] args) {
		boolean foundError = false;
		for (String arg : args) {
			File argFile = new File(arg);
			if (!argFile.exists()) {
				foundError = true;
				System.out.println("ERROR: Path '" + arg + "' does not exist!!!!");
			}
		}
		if (foundError) {
			System.exit(0);
		}
	}

	private static void checkArgsExist(String[] args) {
		if (args.length == 0) {
			System.out.println("ERROR: Please provide result.xml or folder including result.xml.");
			System.exit(0);
		}
	}

	private static List<File> getAllResults(File argFile) {
		List<File> resultFiles = new ArrayList<File>();
		// A file argument is used whatever its name; only folders are filtered by the pattern.
		if (argFile.isFile()) {
			resultFiles.add(argFile);
		} else {
			// The pattern must match the whole name, and the dot before xml matches any one
			// character, so "run.xml" and "runxml" both match while "xml" does not.
			resultFiles = getAllFiles("^.*.xml$", argFile);
		}
		return resultFiles;
	}

	private static List<File> getAllFiles(String regex, File dir) {

		List<File> resultFiles = new ArrayList<File>();
		File[] files = dir.listFiles();
		// Subfolders are searched depth first, so files come back folder by folder in listFiles
		// order.
		for (File file : files) {
			if (file.isDirectory()) {
				resultFiles.addAll(getAllFiles(regex, file));
			} else {
				if (file.getName().matches(regex)) {
					resultFiles.add(file);
				}
			}
		}
		return resultFiles;
	}

	/**
	 * Attachment paths are relative to the result file's folder, and forward slashes become the
	 * platform's separator. Example: folder /run with "shots/a.png" gives /run/shots/a.png.
	 */
	private static String getAttachmentFullPath(File result, String relativePath) {
		String caseFolder = result.getAbsoluteFile().getParent();
		return caseFolder + File.separator + relativePath.replace("/", File.separator);
	}
}
