/*
 * Reports test sets and test cases to a results server, each call being one HTTP POST to serverURL
 * plus a page name. The class keeps two pieces of state between calls. resultSetID is set by
 * testSetBegin or testSetUpdate and is read by testCaseBegin. resultID is set by testCaseBegin and
 * is read by every case-level call through caseFields. So a set must begin before its cases, and a
 * case must begin before comments, warnings, verifications and uploads, or those calls carry a
 * null id, which post drops. Every request goes through post, which throws IOException when the
 * status is listed in POST_ERROR_CODES.
 */
package com.vmware.g11n.log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Client of the Racetrack results server. Every call is an HTTP POST of form fields to the server
 * URL plus a page name; a begin page answers with the new id. The ids of the current test set and
 * test case are kept for the calls that name neither.
 */
class Racetrack {
	/**
	 * Defaults to the racetrack.url system property, which UploadToolTest passes to a child JVM,
	 * and falls back to the constant; setServerURL replaces it.
	 */
	private String serverURL = System.getProperty("racetrack.url", Constants.RACETRACK_SERVER_URL_DEFAULT);
	private String resultSetID;
	private String resultID;

	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	/**
	 * Posts the set's standard data, then one TestSetData for each custom item.
	 * 
	 * @return the new result set id, also stored on the config.
	 */
	public String testSetBegin(TestSetConfig testSetConfig) throws IOException {
		// The id is stored in the field before postCustomData runs, because each custom-data post
		// reads resultSetID.
		resultSetID = post(Constants.POST_TEST_SET_BEGIN, testSetConfig.getStandardDataMap(), null, null);
		testSetConfig.setResultSetID(resultSetID);
		postCustomData(testSetConfig);
		return resultSetID;
	}

	public void testSetUpdate(TestSetConfig testSetConfig) throws IOException {
		// Taking the id from the config lets an update continue a set begun earlier, so later
		// testCaseBegin calls post under that set.
		resultSetID = testSetConfig.getResultSetID();
		// The copy keeps the config's own map free of the added TEST_SET_ID.
		Map<String, String> fields = new LinkedHashMap<String, String>(testSetConfig.getStandardDataMap());
		fields.put(Constants.TEST_SET_ID, resultSetID);
		post(Constants.POST_TEST_SET_UPDATE, fields, null, null);
		postCustomData(testSetConfig);
	}

	private void postCustomData(TestSetConfig testSetConfig) throws IOException {
		// One TestSetData post per custom item, each naming the set; an empty custom map posts
		// nothing.
		for (Map.Entry<String, String> item : testSetConfig.getCustomDataMap().entrySet()) {
			Map<String, String> fields = new LinkedHashMap<String, String>();
			fields.put(Constants.TEST_SET_ID, resultSetID);
			fields.put(Constants.CUSTOM_TEST_SET_DATA_NAME, item.getKey());
			fields.put(Constants.CUSTOM_TEST_SET_DATA_VALUE, item.getValue());
			post(Constants.POST_TEST_SET_DATA, fields, null, null);
		}
	}

	public void testSetEnd(TestSetConfig testSetConfig) throws IOException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put(Constants.TEST_SET_ID, testSetConfig.getResultSetID());
		fields.put(Constants.TEST_SET_END_TIME, testSetConfig.getEndTime());
		post(Constants.POST_TEST_SET_END, fields, null, null);
	}

	/**
	 * @return the new result id of the case, also stored on the config.
	 */
	public String testCaseBegin(TestCaseConfig testCaseConfig) throws IOException {
		Map<String, String> fields = new LinkedHashMap<String, String>(testCaseConfig.getAllDataMap());
		// This is put after copying, so it overrides a same-named key from the case data; if no
		// set has begun it is null and post leaves it out.
		fields.put(Constants.RESULT_SET_ID, resultSetID);
		resultID = post(Constants.POST_TEST_CASE_BEGIN, fields, null, null);
		testCaseConfig.setResultId(resultID);
		return resultID;
	}

	public void testCaseUpdate(TestCaseConfig testCaseConfig) throws IOException {
		Map<String, String> fields = new LinkedHashMap<String, String>(testCaseConfig.getAllDataMap());
		fields.put(Constants.TEST_CASE_ID, testCaseConfig.getResultId());
		post(Constants.POST_TEST_CASE_UPDATE, fields, null, null);
	}

	public void testCaseEnd(TestCaseConfig testCaseConfig) throws IOException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put(Constants.TEST_CASE_ID, testCaseConfig.getResultId());
		fields.put(Constants.TEST_CASE_RESULT, testCaseConfig.getTestResult());
		fields.put(Constants.TEST_CASE_END_TIME, testCaseConfig.getEndTime());
		post(Constants.POST_TEST_CASE_END, fields, null, null);
	}

	public void comment(String comment) throws IOException {
		post(Constants.POST_TEST_CASE_COMMENT, caseFields(Constants.COMMENT_DESCRIPTION, comment), null, null);
	}

	public void warn(String warning) throws IOException {
		post(Constants.POST_TEST_CASE_WARNING, caseFields(Constants.WARNING_DESCRIPTION, warning), null, null);
	}

	public void verify(String description, String actual, String expected, String screenshotPath)
			throws IOException {
		// A null errorMessage means a failed verification posts no follow-up comment.
		verify(description, actual, expected, screenshotPath, null);
	}

	/**
	 * Result is TRUE when actual equals expected. On FALSE, a given error message follows as a
	 * comment.
	 */
	public void verify(String description, Object actual, Object expected, String screenshotPath,
			String errorMessage) throws IOException {
		// Objects.equals makes null equal to null, while null against "a" is FALSE; String.valueOf
		// then sends the text "null".
		boolean isEqual = Objects.equals(actual, expected);
		Map<String, String> fields = caseFields(Constants.TEST_VERIFY_DESCRIPTION, description);
		fields.put(Constants.TEST_VERIFY_ACTUAL, String.valueOf(actual));
		fields.put(Constants.TEST_VERIFY_EXPECTED, String.valueOf(expected));
		fields.put(Constants.TEST_VERIFY_RESULT, isEqual ? Constants.TRUE : Constants.FALSE);
		// With a null screenshotPath this posts a url-encoded form; otherwise it posts multipart
		// with the image attached.
		post(Constants.POST_TEST_CASE_VERIFICATION, fields, Constants.TEST_RESULT_SCREENSHOT, screenshotPath);
		// A blank or whitespace-only message is skipped, and the comment is posted only after the
		// verification has been recorded.
		if (!isEqual && errorMessage != null && !errorMessage.trim().isEmpty()) {
			comment(errorMessage);
		}
	}

	public void uploadScreenshot(String description, String screenshotPath) throws IOException {
		post(Constants.POST_TEST_CASE_SCREENSHOT, caseFields(Constants.TEST_RESULT_SCREENSHOT_DESCRIPTION, description),
				Constants.TEST_RESULT_SCREENSHOT, screenshotPath);
	}

	public void uploadLog(String description, String logPath) throws IOException {
		post(Constants.POST_TEST_CASE_LOG, caseFields(Constants.TEST_RESULT_LOG_DESCRIPTION, description),
				Constants.TEST_RESULT_LOG, logPath);
	}

	private Map<String, String> caseFields(String descriptionKey, String description) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		// Null before any testCaseBegin, so the request then carries only the description.
		fields.put(Constants.TEST_RESULT_ID, resultID);
		fields.put(descriptionKey, description);
		return fields;
	}

	/**
	 * Fields with a null value are left out. With a file path, the request is multipart and the
	 * file goes as the part filePartName.
	 * 
	 * @return the body of the answer, trimmed.
	 */
	private String post(String page, Map<String, String> fields, String filePartName, String filePath)
			throws IOException {
		Charset utf8 = Charset.forName(Constants.ENCODING_UTF8);
		// Filtering a copy leaves the caller's map intact; removeIf on the values view removes
		// whole entries.
		Map<String, String> present = new LinkedHashMap<String, String>(fields);
		present.values().removeIf(Objects::isNull);
		// The page name is appended directly, so serverURL needs its trailing slash, as the tests'
		// URLs have.
		HttpPost request = new HttpPost(serverURL + page);
		request.setConfig(RequestConfig.custom().setConnectTimeout(Constants.HTTP_TIMEOUT)
				.setSocketTimeout(Constants.HTTP_TIMEOUT).build());
		if (filePath == null) {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			present.forEach((key, value) -> pairs.add(new BasicNameValuePair(key, value)));
			request.setEntity(new UrlEncodedFormEntity(pairs, utf8));
		} else {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(utf8);
			// Each field becomes its own text/plain UTF-8 part next to the file part.
			present.forEach((key, value) -> builder.addTextBody(key, value, ContentType.create("text/plain", utf8)));
			builder.addBinaryBody(filePartName, new File(filePath));
			request.setEntity(builder.build());
		}
		// A new client is made for each call, and both client and response are closed when it
		// returns or throws.
		try (CloseableHttpClient client = HttpClients.createDefault();
				CloseableHttpResponse response = client.execute(request)) {
			String status = String.valueOf(response.getStatusLine().getStatusCode());
			// The body is read before the status check so that the exception message can include
			// it; a response with no entity counts as "".
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), utf8).trim();
			// The status is compared as text, for example 500 becomes "500".
			if (Constants.POST_ERROR_CODES.contains(status)) {
				throw new IOException(String.format("Racetrack %s answered %s: %s", page, status, body));
			}
			return body;
		}
	}
}
