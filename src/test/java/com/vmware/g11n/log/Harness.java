package com.vmware.g11n.log;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Shared by the tests: child JVMs on the test class path, the Racetrack stand-in from stubs/, and
 * reading result.xml.
 */
final class Harness {
	static final String JAVA = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
	static final String CLASS_PATH = System.getProperty("surefire.test.class.path",
			System.getProperty("java.class.path"));
	/** What the stand-in started by startStub prints, a line a request. */
	static Path stubLog;

	record Run(int status, String output) {
	}

	/** Runs java with the given arguments in the folder dir, made if missing. */
	static Run java(String dir, String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(JAVA, "-cp", CLASS_PATH));
		command.addAll(Arrays.asList(args));
		new File(dir).mkdirs();
		Process process = new ProcessBuilder(command).directory(new File(dir)).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), UTF_8);
		return new Run(process.waitFor(), output);
	}

	/** Starts stubs/RacetrackServer.java on a free port and returns its URL. */
	static String startStub() throws Exception {
		stubLog = Files.createTempFile("racetrack", ".log");
		Process server = new ProcessBuilder(JAVA, "stubs/RacetrackServer.java", "0").redirectErrorStream(true)
				.redirectOutput(stubLog.toFile()).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		Pattern listening = Pattern.compile("listening on (\\S+)");
		for (int i = 0; i < 300; i++) {
			Matcher matcher = listening.matcher(Files.readString(stubLog));
			if (matcher.find()) {
				return matcher.group(1);
			}
			Thread.sleep(100);
		}
		throw new IllegalStateException("stand-in did not start: " + Files.readString(stubLog));
	}

	/** The status and body of a GET. */
	static String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		int status = connection.getResponseCode();
		try (InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			return status + " " + new String(body.readAllBytes(), UTF_8);
		}
	}

	/** The last TestSet element of dir/result.xml. */
	static Element lastTestSet(String dir) throws Exception {
		List<Element> sets = new SAXReader().read(new File(dir, "result.xml")).getRootElement().elements("TestSet");
		return sets.get(sets.size() - 1);
	}

	/** The Description attributes of the named children of a TestCase element. */
	static List<String> descriptions(Element testCase, String childName) {
		List<String> found = new ArrayList<String>();
		for (Element child : testCase.elements(childName)) {
			found.add(child.attributeValue("Description"));
		}
		return found;
	}
}
