/*
 * Loads a JSON table of constraints from the classpath resource Constraint.json into one shared
 * instance and checks configuration values against it. check finds the entry objName.subObjName,
 * works out its required flag and applies a regex or enum constraint. By default it queues failure
 * messages in invalidReportList rather than raising them, and checkProject queues its failures
 * there too. reportAllInvalid then sends the queued messages in one userException, so it belongs
 * after all checks.
 */
package com.vmware.g11n.log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Validator {
	private LocalLogger localLogger = LocalLogger.getInstance(Validator.class.getName());
	private static Validator validator = null;
	private JSONObject jObj;
	/**
	 * Only ever appended to in this class and never cleared, so a second reportAllInvalid call
	 * repeats earlier messages.
	 */
	private List<String> invalidReportList = new ArrayList<String>();
	
	
	Validator() {
		try {
			// read json file  
			InputStream stream= Validator.class.getResourceAsStream("Constraint.json");  
		    BufferedReader br = new BufferedReader(new InputStreamReader(stream));
		    String content = "";
		    String line = null;
			while (( line = br.readLine()) != null) {
				// Lines are joined without newlines, which JSON accepts because line breaks only
				// separate tokens.
				content += line;
			} 
			br.close();
		   
			// If reading or parsing throws, jObj stays null.
			jObj = new JSONObject(content);
		} catch (JSONException e) {
			localLogger.internalException(e);
		} catch (IOException e) {
			localLogger.internalException(e);
		}		
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot build two instances.
	 */
	public static synchronized Validator getInstance() {
		if (validator == null) {
			validator = new Validator();
		}
		return validator;
	}
	
	public JSONObject getJObj() {
		return jObj;
	}

	/**
	 * Queues failures for reportAllInvalid instead of raising them at once.
	 */
	public String check(String objName, String subObjName, String value) {
		return check(objName, subObjName, value, true);
	}

	/**
	 * Returns the accepted value (for enums, the table's spelling) or null when the value is
	 * rejected, null or blank.
	 */
	public String check(String objName, String subObjName, String value, boolean reportInvalidTogether) {
		boolean isValid = true;
		
		try {
			String itemFullName = String.join(".", objName, subObjName);
			String errorMsg = null;
			String constraintErrMsg = "";
			if (value == null) {
				// isValid stays true here, but null is still returned because value itself is
				// null.
				errorMsg = String.format("Missing key '%s'", subObjName);
			} else {
				JSONObject parentObj = jObj.getJSONObject(objName);
				JSONObject itemObj = parentObj.getJSONObject(subObjName);
				
				localLogger.debug("Check constraint for '" + itemFullName + "'");
				localLogger.debug("Constraint: " + itemObj.toString());
				// get error msg
				if (itemObj.has("errormsg")) {
					constraintErrMsg = itemObj.getString("errormsg");
				}
				
				// get required flag
				boolean required = true;
				// check inherit
				if (itemObj.has("dependent")) { 
					String depandonItem = itemObj.getString("dependent");
					localLogger.debug("Inherit required flag from depended item '" + depandonItem + "'");
					if (parentObj.has(depandonItem)) {
						JSONObject depandItemObj = parentObj.getJSONObject(depandonItem);
						required = depandItemObj.getBoolean("required");
					} else {
						localLogger.internalError(itemFullName + "has no dependent '" + depandonItem + "'");
					}
				} 
				else {
					required = itemObj.getBoolean("required");						
				}
				
				localLogger.debug("required: " + required);
				
				// Blank or whitespace-only values are rejected whether or not the item is
				// required.
				if (value.trim().equals("")) {
					isValid = false;
					// missing key
					errorMsg = String.format("Key '%s' is missing, if this data is unnecessary please put '%s'", itemFullName, "none");
				} else if (value.trim().equalsIgnoreCase("none")) {
					isValid = false;
					// none means do not need to check below
					// check required flag, if required is true
					if (required) {
						errorMsg = String.format("Item '%s': required, but value='%s'", itemFullName, value);
					}
				// check constraint if need
				} else if (itemObj.has("constraint")) {
					JSONObject constraint = itemObj.getJSONObject("constraint"); 
					String constraintType = constraint.getString("type");
					localLogger.debug("Constraint type: " + constraintType);
					switch (constraintType) {
					case "regex":
						String constraintValue = constraint.getString("value");
						localLogger.debug("Constraint content: " + constraintValue);
						// String.matches must match the whole untrimmed value, so "\\d+" rejects
						// "12a" and " 12".
						isValid = value.matches(constraintValue);
						if (!isValid) {
							errorMsg = String.format("Item '%s': value='%s', not match '%s'", itemFullName, value, constraintValue);
						}
						break;
					case "enum":
						JSONArray array = constraint.getJSONArray("value");
						localLogger.debug("Constraint content: " + array);
						
						isValid = false;
						for (int i = 0; i < array.length(); i++) {
							String compareValue = array.getString(i);
							if (compareValue.equalsIgnoreCase(value.trim())) {
								isValid = true;
								// Matching ignores case and surrounding spaces, so " beta "
								// against ["Beta"] returns "Beta".
								value = compareValue;
								break;
							}
						}
						if (!isValid) {
							errorMsg = String.format("Item '%s': value='%s', not in '%s'", itemFullName, value, array.toString());
						}
						break;
					// An unknown type leaves isValid true, so the value is returned unchecked.
					default:
						// not support
						localLogger.internalError("Constraint type '" + constraintType + "' is not supported!");
						break;
					}
				}
			}
			
			if (errorMsg != null) {
				// The entry's errormsg (empty if absent) goes on a second line.
				errorMsg += "\r\n" + constraintErrMsg;
				if (reportInvalidTogether) {
					invalidReportList.add(errorMsg);
				} else {
					localLogger.userException(errorMsg);
				}
			}
		} catch (JSONException e) {
			// Lookup failures such as a missing entry or required key return null without adding
			// to invalidReportList.
			localLogger.internalError(e);
			isValid = false;
		}
		
		if (isValid) {
			return value;
		} else {			
			return null;
		}
	}

	
	/**
	 * The constraint value is an object keyed by BU names, each holding an object keyed by product
	 * names. The map returns the table's spelling of each, or null where nothing matched. Only the
	 * first problem, checked as BU, product, then release, is queued.
	 */
	protected HashMap<String, String> checkProject(String objName, String subObjName, String bu, String product, String release) {
		HashMap<String, String> projectInfo = new HashMap<String, String>();
		try {
			String errorMsg = null;
			String buSuggestName = null;
			String productSuggestName = null;
			String itemFullName = String.join(".", objName, subObjName);

			JSONObject parentObj = jObj.getJSONObject(objName);
			JSONObject projectObj = parentObj.getJSONObject(subObjName);
			JSONObject constraint = projectObj.getJSONObject("constraint");
			JSONObject valueObj = constraint.getJSONObject("value");
			JSONArray buList = valueObj.names();
		
			for (int buIndex=0; buIndex<buList.length(); buIndex++) {
				String currBuName = buList.getString(buIndex);
				if (bu != null && bu.trim().equalsIgnoreCase(currBuName)) {
					buSuggestName = currBuName;
					JSONObject productObj = valueObj.getJSONObject(currBuName);
					JSONArray productList = productObj.names();
					// Products are searched only under the matched BU, so a product listed under
					// another BU is reported as not belonging.
					for (int productIndex=0; productIndex<productList.length(); productIndex++) {
						String currProductName = productList.getString(productIndex);
						if (product != null && product.trim().equalsIgnoreCase(currProductName)) {
							productSuggestName = currProductName;
						}
					}	
				}
			}
			
			if (buSuggestName == null) {
				errorMsg = String.format("Item '%s.BU': value='%s', not in ROI Manager", itemFullName, bu);
				invalidReportList.add(errorMsg);
			} else if (productSuggestName == null) {
				errorMsg = String.format("Item '%s.Product': value='%s', not belong to '%s'", itemFullName, product, bu);
				invalidReportList.add(errorMsg);
			} else if (release == null) {
				errorMsg = String.format("Item '%s.Release': value='%s' is null", itemFullName, release);
				invalidReportList.add(errorMsg);
			}
			projectInfo.put("BU", buSuggestName);
			projectInfo.put("Product", productSuggestName);
			projectInfo.put("ReleaseNumber", release);
			
		} catch (JSONException e) {
			// On failure the stack trace is printed and the map may be partly filled or empty.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return projectInfo;
	}
	
	
	public void reportAllInvalid() {
		String errorString = Constants.ERR_HEAD_CONFIG_INVALID;
		// Nothing is sent when no failures were queued, so the header alone is never reported.
		if (invalidReportList.isEmpty()) {
			return ;
		}
		
		for (String report : invalidReportList) {
			// Each message ends with a newline so that reports stay on separate lines after the
			// header.
			errorString += report + "\n";
		}
		localLogger.userException(errorString);
	}
}
