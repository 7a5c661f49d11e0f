/*
 * Holds one test set's data in standard, custom and combined maps, like TestCaseConfig, with keys
 * checked against the "TestSet" section of the validator's JSON. The describing constructor starts
 * from copies of the GLogger config maps and adds Description. The no-argument one starts empty
 * and is filled item by item, as UploadTool does from XML attributes. Unlike TestCaseConfig,
 * addToMap keeps keys the schema lacks as custom data. Remark, Validation, StartTime and EndTime
 * skip the validator and go straight in as custom data.
 */
package com.vmware.g11n.log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class TestSetConfig {

	private LocalLogger localLogger = LocalLogger.getInstance(TestSetConfig.class.getName());
	private Validator validator = Validator.getInstance();

	private HashMap<String, String> standardDataMap;
	private HashMap<String, String> customDataMap;
	private HashMap<String, String> allDataMap;
	private String testSetResult;
	private String resultSetID;

	private static String jsonRootObjName = "TestSet";

	/**
	 * allDataMap takes customDataMap first and standardDataMap second, so for a key present in
	 * both the standard value wins. For example, custom X=a and standard X=b leave X=b.
	 */
	public TestSetConfig(String description) throws Exception {
		this.standardDataMap = new HashMap<String, String>();
		this.customDataMap = new HashMap<String, String>();
		this.allDataMap = new HashMap<String, String>();

		//initial global data map
		GConfig config = GLogger.getInstance(TestSetConfig.class.getName()).getConfig();
		this.customDataMap.putAll(config.getCustomDataMap());
		this.standardDataMap.putAll(config.getStandardDataMap());
		this.allDataMap.putAll(customDataMap);
		this.allDataMap.putAll(standardDataMap);

		//add test set specific data
		this.addToMap("Description", description);

		// report all invalid items, if exist
		validator.reportAllInvalid();
	}

	public TestSetConfig() {
		this.standardDataMap = new HashMap<String, String>();
		this.customDataMap = new HashMap<String, String>();
		this.allDataMap = new HashMap<String, String>();
	}

	/**
	 * A key missing from the schema is kept unvalidated, with its raw value, in customDataMap and
	 * allDataMap. A known key follows the same validator and customdata path as in TestCaseConfig.
	 */
	protected void addToMap(String key, String value) {

		String subObjFullName = String.join(".", jsonRootObjName, key); // for error report
		JSONObject obj = validator.getJObj().getJSONObject(jsonRootObjName);
		JSONObject subObj;
		try {
			subObj = obj.getJSONObject(key);
		} catch (JSONException jException){
			localLogger.info("'" + key + "' is not standard key in test set config, add this item as user custom data");
			this.customDataMap.put(key, value);
			this.allDataMap.put(key, value);
			return;
		}
		// A null suggestion drops the item, even though an unknown key would have been kept.
		String suggestValue = validator.check(jsonRootObjName, key, value);
		if(suggestValue != null) {
			if(subObj.has("customdata")) {
				if(!subObj.getBoolean("customdata")) {
					this.standardDataMap.put(key, suggestValue);
				} else {
					this.customDataMap.put(key, suggestValue);
				}
			} else {
				localLogger.internalError(String.format("Item '%s' miss '%s'", subObjFullName, "customdata"));
			}
			this.allDataMap.put(key, suggestValue);
		}

	}

	public HashMap<String, String> getCustomDataMap() {
		return this.customDataMap;
	}

	/**
	 * Bypasses the validator and overwrites any earlier value for the same name in both maps.
	 */
	public void addCustomData(String dataName, String dataValue) {
		this.customDataMap.put(dataName, dataValue);
		this.allDataMap.put(dataName, dataValue);
	}

	public HashMap<String, String> getStandardDataMap() {
		return this.standardDataMap;
	}

	/**
	 * Returns the live map; UploadTool writes project items into it directly.
	 */
	public HashMap<String, String> getAllDataMap() {
		return this.allDataMap;
	}

	public String getResultSetID() {
		return resultSetID;
	}

	protected void setResultSetID(String resultSetID) {
		this.resultSetID = resultSetID;
	}

	/**
	 * A null, empty or all-whitespace remark such as "  " is ignored, leaving any earlier Remark
	 * in place.
	 */
	protected void setRemark(String remark){
		if(remark != null && !remark.trim().isEmpty()){
			this.addCustomData("Remark", remark);
		}
	}

	protected void setValidation(String validation){
		if(validation != null && !validation.trim().isEmpty()){
			this.addCustomData("Validation", validation);
		}
	}

	public String getRemark() {
		return allDataMap.get("Remark");
	}

	public String getBU() {
		return allDataMap.get("BU");
	}

	public String getProduct() {
		return allDataMap.get("Product");
	}

	public String getBuildID() {
		return allDataMap.get("BuildID");
	}

	public String getBuildType() {
		return allDataMap.get("BuildType");
	}

	public String getBranch() {
		return allDataMap.get("Branch");
	}

	public String getTestType() {
		return allDataMap.get("TestType");
	}

	public String getLocale() {
		return allDataMap.get("Locale");
	}

	public String getLanguage() {
		return allDataMap.get("Language");
	}

	public String getHostOS() {
		return allDataMap.get("HostOS");
	}

	public String getHostOSPlatform() {
		return allDataMap.get("HostOSPlatform");
	}

	public String getServerBuildId() {
		return allDataMap.get("ServerBuildID");
	}

	public String getBrowserType() {
		return allDataMap.get("BrowserType");
	}

	public String getBrowserPlatform() {
		return allDataMap.get("BrowserPlatform");
	}

	public String getBrowserVerNo() {
		return allDataMap.get("BrowserVerNo");
	}

	public String getTestSetUser() {
		return allDataMap.get("User");
	}

	public String getTestSetDescription() {
		return allDataMap.get("Description");
	}

	public String getStartTime() {
		return this.allDataMap.get("StartTime");
	}

	/**
	 * Always lands in customDataMap, whatever the schema says about StartTime.
	 */
	protected void setStartTime()  {
		addCustomData("StartTime", Util.getCurrentTime(Constants.RACETRACK_TIME_FORMAT));
	}

	public String getEndTime() {
		return this.allDataMap.get("EndTime");
	}

	protected void setEndTime() {
		this.addCustomData("EndTime", Util.getCurrentTime(Constants.RACETRACK_TIME_FORMAT));
	}

	public String getTestSetResult() {
		return testSetResult;
	}

	protected void setTestSetResult(String testResult) {
		this.testSetResult = testResult;
	}

}
