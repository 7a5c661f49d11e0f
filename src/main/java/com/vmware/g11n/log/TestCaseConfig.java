/*
 * Holds one test case's data as string maps whose keys come from the "TestCase" section of the
 * validator's JSON schema. Values go through addToMap, which asks the validator for an accepted
 * value and files it in allDataMap plus standardDataMap or customDataMap, depending on that
 * entry's customdata flag. The five-argument constructor fills required, default and derived items
 * in a fixed sequence and then calls the validator's reportAllInvalid. The no-argument constructor
 * leaves the maps empty for callers that fill them through addToMap. Getters read allDataMap,
 * while the result, result id and log paths are kept apart from it.
 */
package com.vmware.g11n.log;

import java.net.InetAddress;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TestCaseConfig {

	private GLogger gLogger = GLogger.getInstance(TestCaseConfig.class.getName());
	private LocalLogger localLogger = LocalLogger.getInstance(TestCaseConfig.class.getName());
	private Validator validator = Validator.getInstance();

	/**
	 * addToMap puts each accepted value in allDataMap and in at most one of standardDataMap and
	 * customDataMap; setInputLanguage writes to the first two directly.
	 */
	private HashMap<String, String> customDataMap;
	private HashMap<String, String> standardDataMap = new HashMap<String, String>();
	private HashMap<String, String> allDataMap;
	private HashMap<String, String> logPaths;
	/**
	 * The result and result id are plain fields set through protected setters, so they never pass
	 * the validator or appear in the maps.
	 */
	private String testResult;
	private String resultId;

	private static String jsonRootObjName = "TestCase";

	public TestCaseConfig(){
		this.customDataMap = new HashMap<String, String>();
		this.allDataMap = new HashMap<String, String>();
		this.logPaths = new HashMap<String, String>();
	}

	/**
	 * reportAllInvalid is called only after every item has gone through addToMap. setMachinName
	 * throws if the local host name cannot be resolved. setInputLanguage dereferences the test set
	 * config returned by gLogger without a null check, so a current test set config must already
	 * exist.
	 */
	public TestCaseConfig(String TCMSID, String name, String feature, String type, String priority) throws Exception {
		this.customDataMap = new HashMap<String, String>();
		this.allDataMap = new HashMap<String, String>();
		this.logPaths = new HashMap<String, String>();
		//required info
		this.setTCMSID(TCMSID);
		this.setName(name);
		this.setFeature(feature);
		this.setPriority(priority);
		this.setType(type);
		//default info
		this.setMethod();
		this.setValidation();
		//automatically get info
		this.setMachinName();
		this.setInputLanguage();
		// current time
		this.setStartTime();
		// report all invalid items, if exist
		validator.reportAllInvalid();
	}

	public String getName() {
		return this.allDataMap.get("Name");
	}

	private void setName(String name) throws Exception {
		this.addToMap("Name", name);
	}

	public String getFeature() {
		return this.allDataMap.get("Feature");
	}

	private void setFeature(String feature) throws Exception {
		this.addToMap("Feature", feature);
	}

	public String getDescription() {
		return this.allDataMap.get("Description");
	}

	public void setDescription(String description) throws Exception {
		this.addToMap("Description", description);
	}

	public String getMachinName() {
		return this.allDataMap.get("MachineName");
	}

	private void setMachinName() throws Exception {
		this.addToMap("MachineName", InetAddress.getLocalHost().getHostName());
	}

	public String getTCMSID() {
		return this.allDataMap.get("TCMSID");
	}

	private void setTCMSID(String tCMSID) throws Exception {
		this.addToMap("TCMSID", tCMSID);
	}

	public String getInputLanguage() {
		return this.allDataMap.get("InputLanguage");
	}

	/**
	 * Looks up the test set's Locale case-insensitively among the keys of LOCALE_INPUTLANGUAGE_MAP
	 * and takes the first match's value; a null or unmatched locale leaves value null. For
	 * example, a locale "KO" would match a key "ko".
	 */
	private void setInputLanguage() throws Exception {
		String value = null;
		TestSetConfig currTestSetConfig = gLogger.getCurrTestSetConfig();
		HashMap<String, String> map = currTestSetConfig.getAllDataMap();
		String locale = (map == null) ? null : map.get("Locale");

		for(String targetLocale: Locales.LOCALE_INPUTLANGUAGE_MAP.keySet()) {
			if(locale != null && locale.equalsIgnoreCase(targetLocale)) {
				value = Locales.LOCALE_INPUTLANGUAGE_MAP.get(targetLocale);
				break;
			}
		}
		// Written straight into two maps without addToMap, so the value is not validated and a
		// null is stored as a null entry.
		standardDataMap.put("InputLanguage", value);
		allDataMap.put("InputLanguage", value);
	}

	public String getGOS() {
		return this.allDataMap.get("GOS");
	}

	public void setGOS(String gOS) throws Exception {
		this.addToMap("GOS", gOS);
	}

	public String getResultId() {
		return this.resultId;
	}

	protected void  setResultId(String resultId) {
		this.resultId = resultId;
	}

	public String getStartTime() {
		return this.allDataMap.get("StartTime");
	}

	private void setStartTime() throws Exception {
		this.addToMap("StartTime", Util.getCurrentTime(Constants.RACETRACK_TIME_FORMAT));
	}

	public String getEndTime() {
		return this.allDataMap.get("EndTime");
	}

	protected void setEndTime() throws Exception {
		this.addToMap("EndTime", Util.getCurrentTime(Constants.RACETRACK_TIME_FORMAT));
	}

	private void setType(String type) throws Exception {
		this.addToMap("Type", type);
	}

	private void setPriority(String priority) throws Exception {
		// Stored under TestPriority, which getPriority reads back.
		this.addToMap("TestPriority", priority);
	}

	private void setMethod() throws Exception {
		this.addToMap("Method", "Automation");
	}

	private void setValidation() throws Exception {
		this.addToMap("Validation", "1");
	}

	/**
	 * Returns the live map, so changes a caller makes, as UploadTool does, show up in every
	 * getter.
	 */
	public HashMap<String, String> getAllDataMap() {
		return this.allDataMap;
	}

	public HashMap<String, String> getStandardDataMap() {
		return this.standardDataMap;
	}

	public HashMap<String, String> getCustomDataMap() {
		return this.customDataMap;
	}

	public HashMap<String, String> getLogPaths() {
		return this.logPaths;
	}

	public void addLogPath(String description, String logFullPath){
		this.logPaths.put(description, logFullPath);
	}

	/**
	 * The key must exist under TestCase in the validator's JSON; otherwise the value is dropped
	 * with only a warning and no map changes.
	 */
	protected void addToMap(String key, String value) {

		String subObjFullName = String.join(".", jsonRootObjName, key); // for error report
		JSONObject obj = validator.getJObj().getJSONObject(jsonRootObjName);
		JSONObject subObj;
		try {
			subObj = obj.getJSONObject(key);
		} catch (JSONException jException){
			localLogger.warn("key '" + key + "' is not supported in test case config.");
			return;
		}

		// A null suggestion leaves every map unchanged; otherwise the suggested value, not the raw
		// one, is stored.
		String suggestValue = validator.check(jsonRootObjName, key, value);
		if(suggestValue != null) {
			if(subObj.has("customdata")) {
				if(!subObj.getBoolean("customdata")) {
					this.standardDataMap.put(key, suggestValue);
				} else {
					this.customDataMap.put(key, suggestValue);
				}
			} else {
				// Without a customdata flag the value still reaches allDataMap, just not
				// standardDataMap or customDataMap.
				localLogger.internalError(String.format("Item '%s' miss '%s'", subObjFullName, "customdata"));
			}
			this.allDataMap.put(key, suggestValue);
		}

	}

	public String getTestResult() {
		return testResult;
	}

	protected void setTestResult(String testResult) {
		this.testResult = testResult;
	}

	public String getPriority() {
		return allDataMap.get("TestPriority");
	}

	public String getType() {
		return allDataMap.get("Type");
	}

	public String getMethod() {
		return allDataMap.get("Method");
	}

	public String getValidation() {
		return allDataMap.get("Validation");
	}

	public String getRemark() {
		return allDataMap.get("Remark");
	}

	protected void setRemark(String remark) throws Exception {
		this.addToMap("Remark", remark);
	}


}
