/*
 * Builds the test set configuration when it is constructed. Each argument is checked against the
 * JSON config held by the Validator singleton, and each accepted value goes into allDataMap and
 * into either customDataMap or standardDataMap. The project triple is checked first, then the
 * single keys; a Locale also triggers a derived Language check. After every check, the invalid
 * items are reported and the result folder is chosen last, because a stamped folder name needs the
 * product and build ID already in allDataMap. The chosen folder is stored on the GLogger
 * singleton, and the getters read allDataMap.
 */
package com.vmware.g11n.log;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GConfig {
    private LocalLogger localLogger = LocalLogger.getInstance(GConfig.class.getName());
    /**
     * customDataMap and standardDataMap split the accepted items by their config flag, and
     * allDataMap holds every accepted item. For the project triple, the first two get the raw
     * arguments while allDataMap gets the map the validator returns.
     */
    protected HashMap<String, String> customDataMap;
    protected HashMap<String, String> standardDataMap;
    protected HashMap<String, String> allDataMap;

    private Validator validator = Validator.getInstance();
    private static String jsonRootObjName = "TestSet";
    /**
     * A relative path, so it is resolved against the process working directory.
     */
    private static String rootResultFolderName = "testresult";

    /**
     * Stays false unless the flag is a recognized positive value.
     */
    private boolean isLogOnRacetrack;

    public GConfig(String bu, String product, String release, String buildId, String buildType, String branch,
                   String testType, String locale, String hostOS, String hostOSPlatform, String serverBuildId,
                   String browserType, String browserPlatform, String browserVerNo, String user, String logOnRacetrack,
                   String customResultPath) {
        standardDataMap = new HashMap<>();
        customDataMap = new HashMap<>();
        allDataMap = new HashMap<>();

        // Runs before createResultFolder, because a stamped folder name reads getProduct() from
        // allDataMap.
        checkTestSetProjectDataMatrix(bu, product, release);
        checkTestSetData("BuildID", buildId);
        checkTestSetData("BuildType", buildType);
        checkTestSetData("Branch", branch);
        checkTestSetData("TestType", testType);
        checkTestSetData("Locale", locale);
        checkTestSetData("HostOS", hostOS);
        checkTestSetData("HostOSPlatform", hostOSPlatform);
        checkTestSetData("ServerBuildID", serverBuildId);
        checkTestSetData("BrowserType", browserType);
        checkTestSetData("BrowserPlatform", browserPlatform);
        checkTestSetData("BrowserVerNo", browserVerNo);
        checkTestSetData("User", user);
        // Automation and Validation are always set to TRUE, never taken from the caller.
        checkTestSetData("Automation", Constants.TRUE);
        checkTestSetData("Validation", Constants.TRUE);
        checkRacetrackFlag(logOnRacetrack);
        // Runs after all checks above and before the folder is set up.
        validator.reportAllInvalid();
        createResultFolder(customResultPath);
    }

    public HashMap<String, String> getCustomDataMap() {
        return customDataMap;
    }

    public HashMap<String, String> getStandardDataMap() {
        return standardDataMap;
    }

    public HashMap<String, String> getAllDataMap() {
        return allDataMap;
    }

    /**
     * Add target item info(standard or custom) in data map and do positive checking
     * for this item.
     *
     * @param key item
     * @param value value of the item
     */
    private void checkTestSetData(String key, String value) {
        try {
            // getJSONObject throws JSONException when the root or the key is missing. That is
            // caught below, so the item is then left out of every map and construction goes on.
            JSONObject obj = validator.getJObj().getJSONObject(jsonRootObjName);
            String keyObjFullName = String.join(".", jsonRootObjName, key);
            JSONObject keyObj = obj.getJSONObject(key);

            if (key.equals(Constants.TEST_SET_LOCALE) && value != null) {
                // Dashes become underscores, so "en-US" becomes "en_US"; this normalized value is
                // the one validated and stored.
                value = value.replace("-", "_");
                String language = "";
                // Do Reverse search
                for (String targetLocale : Locales.LOCALE_LANGUAGE_MAP.keySet()) {
                    // The match ignores case and the loop does not stop, so if several keys match,
                    // the last one wins; with no match, an empty language is checked.
                    if (value.equalsIgnoreCase(targetLocale)) {
                        language = Locales.LOCALE_LANGUAGE_MAP.get(targetLocale);
                    }
                }
                // Recursion goes one level deep only, since the Language key is not the Locale
                // key.
                checkTestSetData(Constants.TEST_SET_LANGUAGE, language);
            }

            String suggestCfgValue = validator.check(jsonRootObjName, key, value);
            // A null result from the validator stores nothing; otherwise the returned value, not
            // the argument, is stored.
            if (suggestCfgValue != null) {
                if (keyObj.has(Constants.JSON_KEY_CUSTOM_DATA)) {
                    if (keyObj.getBoolean(Constants.JSON_KEY_CUSTOM_DATA)) {
                        customDataMap.put(key, suggestCfgValue);
                    } else {
                        standardDataMap.put(key, suggestCfgValue);
                    }
                } else {
                    // An item without the customdata flag is logged but still reaches allDataMap.
                    localLogger.internalError(String.format("Item '%s' miss '%s'", keyObjFullName,
                            Constants.JSON_KEY_CUSTOM_DATA));
                }
                allDataMap.put(key, suggestCfgValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check parameter values, which will return valid values mapping all projects.
     */
    private void checkTestSetProjectDataMatrix(String bu, String product, String release) {
        try {
            HashMap<String, String> projectInfo = validator.checkProject(jsonRootObjName,
                    Constants.JSON_KEY_TEST_SET_PROJECT, bu, product, release);

            // Only when the returned map holds ReleaseNumber are the values stored; otherwise none
            // of BU, product or release reaches any map.
            if (projectInfo.get(Constants.TEST_SET_RELEASE) != null) {
                // bu and release are custom data.
                customDataMap.put(Constants.TEST_SET_BU, bu);
                customDataMap.put(Constants.TEST_SET_RELEASE, release);
                standardDataMap.put(Constants.TEST_SET_PRODUCT, product);
                allDataMap.putAll(projectInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkRacetrackFlag(String flag) {
        List<String> positiveFlags = Arrays.asList("t", "true", "yes", "1");
        List<String> negativeFlags = Arrays.asList("f", "false", "no", "0");

        // The match is exact and case-sensitive, so "True" or "YES" fall to the error branch, as
        // does null, since contains returns false for it.
        if (positiveFlags.contains(flag)) {
            isLogOnRacetrack = true;
        } else if (negativeFlags.contains(flag)) {
            isLogOnRacetrack = false;
        } else {
            String err = String.format("Key '%s' has invalid value '%s', please choose one from '%s' or '%s'",
                    "LogOnRacetrack", flag, positiveFlags.toString(), negativeFlags.toString());
            localLogger.error(err);
            isLogOnRacetrack = false;
        }
    }

    private boolean existResultFolder() {
        // The result dir lives on the shared GLogger instance, so a folder set up earlier in the
        // process is reused.
        String dir = GLogger.getInstance(this.getClass().getName()).getResultDir();
        return (dir != null && !dir.isEmpty());
    }

    private void createResultFolder(String customResultPath) {
        if (existResultFolder()) {
            localLogger.debug("result folder already exists");
            return;
        } else {
            // create folder and set dir.
            String resultFolderPath = "";
            // use custom folder path or stamp result folder.
            if (customResultPath != null && !customResultPath.isEmpty()) {
                localLogger.debug("use custom result path.");
                // use previous folder, so delete it.
                resultFolderPath = customResultPath;
                try {
                    localLogger.debug("clear previous result folder.");
                   Util.deleteDir(new File(resultFolderPath));
                } catch (FileNotFoundException e) {
                    localLogger.debug("Can not delete previous result folder");
                }
            } else {
                localLogger.debug("use glogger created result path.");
                resultFolderPath = createStampResultFolder();
            }

            File dir = new File(resultFolderPath);
            if (!dir.exists()) {
                // The mkdirs result is ignored; the check below decides whether the dir gets
                // registered.
                dir.mkdirs();
            }
            // If the path still is not a directory, no result dir is set on GLogger.
            if (dir.exists() && dir.isDirectory()) {
                GLogger.getInstance(this.getClass().getName()).setResultDir(resultFolderPath);
                localLogger.debug("result folder is: " + resultFolderPath);
            }
        }
    }

    private String createStampResultFolder() {
        File rootDir = new File(rootResultFolderName);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }

        // Product and build ID are joined with no separator: "ABC" and "123" give "ABC123_" plus a
        // yyyyMMdd-HHmmss stamp. A missing value shows up as the text "null".
        String dirPrefix = getProduct() + getBuildID() + "_";
        String timeStamp = Util.getCurrentTime(Constants.TIME_STAMP_FORMAT);
        String folderName = dirPrefix + timeStamp;

        // Only the root folder is created here; the stamped folder itself is made by mkdirs in
        // createResultFolder.
        return Util.getRelativePath(rootResultFolderName, folderName);
    }

    public boolean isLogOnRacetrack() {
        return isLogOnRacetrack;
    }

    // getter methods from here, for some common and frequently used cfg properties.
    public String getBU() {
        return allDataMap.get(Constants.TEST_SET_BU);
    }

    public String getProduct() {
        return allDataMap.get(Constants.TEST_SET_PRODUCT);
    }

    public String getBuildID() {
        return allDataMap.get(Constants.TEST_SET_BUILD_ID);
    }

    public String getBuildType() {
        return allDataMap.get(Constants.TEST_SET_BUILD_TYPE);
    }

    public String getBranch() {
        return allDataMap.get(Constants.TEST_SET_BRANCH);
    }

    public String getTestType() {
        return allDataMap.get(Constants.TEST_SET_TEST_TYPE);
    }

    public String getLocale() {
        return allDataMap.get(Constants.TEST_SET_LOCALE);
    }

    public String getLanguage() {
        return allDataMap.get(Constants.TEST_SET_LANGUAGE);
    }

    public String getHostOS() {
        return allDataMap.get(Constants.TEST_SET_HOST_OS);
    }

    public String getHostOSPlatform() {
        return allDataMap.get(Constants.TEST_SET_HOST_OS_PLATFORM);
    }

    public String getServerBuildId() {
        return allDataMap.get(Constants.TEST_SET_SERVER_BUILD_ID);
    }

    public String getBrowserType() {
        return allDataMap.get(Constants.TEST_SET_BROWSER_TYPE);
    }

    public String getBrowserPlatform() {
        return allDataMap.get(Constants.TEST_SET_BROWSER_PLATFORM);
    }

    public String getBrowserVerNo() {
        return allDataMap.get(Constants.TEST_SET_BROWSER_VER_NO);
    }

    public String getTestSetName() {
        return allDataMap.get(Constants.TEST_SET_NAME);
    }

    public String getTestSetUser() {
        return allDataMap.get(Constants.TEST_SET_USER);
    }

    public String getTestSetDescription() {
        return allDataMap.get(Constants.TEST_SET_DESCRIPTION);
    }
}
