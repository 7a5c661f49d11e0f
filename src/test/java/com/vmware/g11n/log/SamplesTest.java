/*
 * Runs sample programs in child JVMs, each in a fresh folder, then finds the single testresult/
 * folder each run made and checks its result.xml and screenshots. The child's output is passed as
 * the assertion message so that failures show it.
 */
package com.vmware.g11n.log;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.imageio.ImageIO;

import org.dom4j.Element;
import org.testng.annotations.Test;

public class SamplesTest {

	/** The one result folder that a run in dir made under testresult/, named prefix + stamp. */
	private static File resultFolder(String dir, String prefix) {
		// Only folders whose names start with the prefix count, and exactly one must exist.
		File[] folders = new File(dir, "testresult").listFiles((parent, name) -> name.startsWith(prefix));
		assertEquals(folders.length, 1);
		return folders[0];
	}

	@Test
	public void testSample() throws Exception {
		// nanoTime gives every run its own folder, so results of earlier runs never match.
		String dir = "target/sample-run/" + System.nanoTime();
		long start = System.currentTimeMillis();
		Harness.Run run = Harness.java(dir, TestSample.class.getName());
		File folder = resultFolder(dir, "ciswin20160222_");
		// The prefix "ciswin20160222_" is 15 characters long, so the rest of the name is the
		// timestamp.
		long stamp = new SimpleDateFormat("yyyyMMdd-HHmmss").parse(folder.getName().substring(15)).getTime();
		// The folder's stamp must lie within a minute of this run's start.
		assertTrue(Math.abs(stamp - start) < 60_000, folder.getName());

		Element xmlSet = Harness.lastTestSet(folder.getPath());
		assertEquals(xmlSet.attributeValue("Language"), "Korean");
		assertEquals(xmlSet.attributeValue("Description"), "vSan test set");
		assertEquals(xmlSet.attributeValue("ATTR_3rd_part_software"), "PhotoShop");
		assertEquals(xmlSet.attributeValue("Result"), "PASS", run.output());
		Element xmlCase = xmlSet.element("TestCase");
		assertEquals(xmlCase.attributeValue("Result"), "PASS");
		assertEquals(Harness.descriptions(xmlCase, "Comment"), List.of("this is a step"));
		assertEquals(Harness.descriptions(xmlCase, "Warn"), List.of("a warning message"));
		assertEquals(xmlCase.elements("Verification").size(), 2);
		// The screenshot path is relative to the result folder, inside a feature_name folder that
		// contains a space.
		assertEquals(xmlCase.element("Screenshot").attributeValue("Screenshot"), "VMprovision_create VM/myscreenshotname.png");
		assertNotNull(ImageIO.read(new File(folder, "VMprovision_create VM/myscreenshotname.png")));
	}

	@Test
	public void sampleSuite() throws Exception {
		String dir = "target/suite-run/" + System.nanoTime();
		// Runs both sample classes through the TestNG command line in a single child JVM.
		Harness.Run run = Harness.java(dir, "org.testng.TestNG", "-testclass",
				"com.vmware.g11n.testsample.Test1,com.vmware.g11n.testsample.Test2");
		File folder = resultFolder(dir, "ciswin123456_");

		Element xmlSet = Harness.lastTestSet(folder.getPath());
		assertEquals(xmlSet.attributeValue("Result"), "FAIL", run.output());
		List<Element> cases = xmlSet.elements("TestCase");
		assertEquals(cases.stream().map(c -> c.attributeValue("Name")).toList(), List.of("test case1", "test case2"));
		for (Element xmlCase : cases) {
			assertEquals(xmlCase.attributeValue("Result"), "FAIL");
			// Each failed case has a Feature_Name folder holding two failure screenshots, numbered
			// 0 and 1.
			File caseFolder = new File(folder, xmlCase.attributeValue("Feature") + "_" + xmlCase.attributeValue("Name"));
			assertNotNull(ImageIO.read(new File(caseFolder, "fail_src_0.png")));
			assertNotNull(ImageIO.read(new File(caseFolder, "fail_src_1.png")));
		}
	}
}
