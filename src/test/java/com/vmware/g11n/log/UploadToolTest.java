/*
 * Runs UploadTool in child JVMs against the server from Harness.startStub, all on one offline
 * result folder. The first upload begins a set and writes the ids back into result.xml. The second
 * upload of the same file updates instead of beginning again, and the third uploads a new set
 * inserted ahead of the old one. messages checks the tool's errors, and attributeNamesRoundTrip
 * checks Util's attribute-name mapping.
 */
package com.vmware.g11n.log;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.testng.annotations.Test;

public class UploadToolTest {
	private static final String UPLOAD_TOOL = UploadTool.class.getName();

	@Test
	public void uploadThenUpdate() throws Exception {
		String url = Harness.startStub();
		String dir = "target/upload-test";
		// A null URL records with reporting off, so nothing reaches the server until the upload.
		Harness.recordFailingRun(null, dir);

		// Here the folder is passed; the second run passes the file path instead.
		Harness.Run first = Harness.java(".", "-Dracetrack.url=" + url, UPLOAD_TOOL, dir);
		Element xmlSet = Harness.lastTestSet(dir);
		String setId = xmlSet.attributeValue("ResultSetID");
		assertNotNull(setId, first.output());
		assertNotNull(xmlSet.element("TestCase").attributeValue("ResultID"));
		Harness.assertServerHolds(url, setId);

		Harness.Run second = Harness.java(".", "-Dracetrack.url=" + url, UPLOAD_TOOL, dir + "/result.xml");
		assertEquals(Harness.lastTestSet(dir).attributeValue("ResultSetID"), setId, second.output());
		String requests = Files.readString(Harness.stubLog);
		assertTrue(requests.contains("POST /TestSetUpdate.php -> 200"), requests);
		assertTrue(requests.contains("POST /TestCaseUpdate.php -> 200"), requests);
		// The number of occurrences is the number of split pieces minus one, so exactly one
		// TestSetBegin across both uploads.
		assertEquals(requests.split("TestSetBegin.php").length - 1, 1, requests);

		// A new set ahead of the uploaded one, in a file named bare in its own folder and
		// rewritten on a default charset other than UTF-8.
		Element uploaded = Harness.lastTestSet(dir);
		// The copy drops both ids so that it uploads as a new set, and it adds non-ASCII text to
		// test charset handling.
		Element newSet = uploaded.createCopy();
		newSet.remove(newSet.attribute("ResultSetID"));
		newSet.element("TestCase").remove(newSet.element("TestCase").attribute("ResultID"));
		newSet.addAttribute("Remark", "réglages 設定");
		uploaded.getParent().elements().add(0, newSet);
		Files.writeString(Paths.get(dir, "result.xml"), uploaded.getDocument().asXML());
		// The bare name "result.xml" is resolved inside dir, and the default charset is
		// ISO-8859-1.
		Harness.Run third = Harness.java(dir, "-Dfile.encoding=ISO-8859-1", "-Dracetrack.url=" + url, UPLOAD_TOOL,
				"result.xml");
		List<Element> sets = Harness.lastTestSet(dir).getParent().elements("TestSet");
		String newSetId = sets.get(0).attributeValue("ResultSetID");
		assertNotNull(newSetId, third.output());
		// The non-ASCII remark must survive the tool's rewrite of the file.
		assertEquals(sets.get(0).attributeValue("Remark"), "réglages 設定");
		// The already uploaded set keeps its id and is not begun again.
		assertEquals(sets.get(1).attributeValue("ResultSetID"), setId);
		Harness.assertServerHolds(url, newSetId);
	}

	@Test
	public void messages() throws Exception {
		Path dir = Files.createDirectories(Paths.get("target/upload-messages/empty"));
		Path wrongRoot = Files.writeString(dir.resolveSibling("wrong.xml"), "<Other/>");
		Path noTestSet = Files.writeString(dir.resolveSibling("bare.xml"), "<Test/>");
		Path noRelease = Files.writeString(dir.resolveSibling("norelease.xml"),
				"<Test><TestSet BU=\"CPBU\" Product=\"ciswin\"/></Test>");

		// No argument at all prints the usage error.
		assertTrue(Harness.java(".", UPLOAD_TOOL).output().contains("ERROR: Please provide result.xml"));
		String missing = Harness.java(".", UPLOAD_TOOL, "target/no-such-result").output();
		assertTrue(missing.contains("ERROR: Path 'target/no-such-result' does not exist!!!!"), missing);
		// One run with several bad inputs reports each one, so all three messages appear in its
		// output.
		String output = Harness.java(".", UPLOAD_TOOL, wrongRoot.toString(), noTestSet.toString(), dir.toString())
				.output();
		assertTrue(output.contains("Error: xml file '" + wrongRoot + "'has wrong structure"), output);
		assertTrue(output.contains("Error: xml file '" + noTestSet + "'has no 'TestSet'"), output);
		assertTrue(output.contains("Error: no result found under '" + dir + "'"), output);
		Harness.Run release = Harness.java(".", UPLOAD_TOOL, noRelease.toString());
		// A missing Release fails validation, and the process exits with status 1.
		assertEquals(release.status(), 1, release.output());
		assertTrue(release.output().contains("Item 'TestSet.Project.Release': value='null' is null"), release.output());
	}

	@Test
	public void attributeNamesRoundTrip() {
		String attributeName = Util.convertToAttributeName("3rd part software");
		// The converted name is put on a real dom4j element to show it is usable as an attribute
		// name.
		DocumentHelper.createElement("TestSet").addAttribute(attributeName, "PhotoShop");
		assertEquals(Util.restoreAttributeName(attributeName), "3rd part software");
		// Every standard key passes through both conversions unchanged.
		for (String key : Constants.XML_TEST_SET_ATTR_ODER) {
			assertEquals(Util.convertToAttributeName(key), key);
			assertEquals(Util.restoreAttributeName(key), key);
		}
		assertFalse(attributeName.contains(" "));
	}
}
