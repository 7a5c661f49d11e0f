/*
 * Shared constants for a test logging library. They cover page names for posting test set and test
 * case events to a results server, and key names for test set, test case, verification, screenshot
 * and log data. They also hold the lists of allowed values, the XML node names and attribute
 * orders for a local result file, the key names of the JSON validation config, and format and
 * folder settings. GConfig reads the TEST_SET_ keys, TRUE, the JSON custom-data and project keys,
 * and TIME_STAMP_FORMAT; the rest is referenced by name from wherever the data is written.
 */
package com.vmware.g11n.log;

import java.util.Arrays;
import java.util.List;

/**
 * Holds only static final members. The List constants come from Arrays.asList, so they are
 * fixed-size: add or remove throws UnsupportedOperationException, but set still changes the single
 * instance that every caller shares.
 */
public class Constants {
    // Result type of test set/case
    public static final String FAIL = "FAIL";
    /**
     * These two strings also appear as literals in VALID_RESULT_TYPES below, so changing one here
     * does not change that list.
     */
    public static final String PASS = "PASS";

    // Result for verification
    public static final String FALSE = "FALSE";
    /**
     * GConfig passes TRUE as the fixed value for the Automation and Validation test set keys, and
     * VALID_VERIFY_RESULTS is built from these two constants.
     */
    public static final String TRUE = "TRUE";

    public static final String SCREENSHOT_FORMAT = "png";

    /**
     * The default base ends with a slash, while none of the POST_ page names below starts with
     * one.
     */
    public static final String RACETRACK_SERVER_URL_DEFAULT = "https://results-server.example/";
    public static final String ENCODING_UTF8 = "UTF-8";
    /**
     * 5000 ms is a five-second limit.
     */
    public static final int HTTP_TIMEOUT = 5000; // unit: ms
    /**
     * Pattern on the 24-hour clock (HH) with seconds precision.
     */
    public static final String RACETRACK_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Appended to every POST_ page name below, so "TestSetBegin" becomes "TestSetBegin.php";
     * changing this one value changes every page name at once.
     */
    private static final String PAGE_SUFFIX = ".php";
    public static final String POST_TEST_SET_BEGIN = "TestSetBegin" + PAGE_SUFFIX;
    public static final String POST_TEST_SET_UPDATE = "TestSetUpdate" + PAGE_SUFFIX;
    public static final String POST_TEST_SET_END = "TestSetEnd" + PAGE_SUFFIX;
    public static final String POST_TEST_SET_DATA = "TestSetData" + PAGE_SUFFIX;

    public static final String POST_TEST_CASE_BEGIN = "TestCaseBegin" + PAGE_SUFFIX;
    public static final String POST_TEST_CASE_UPDATE = "TestCaseUpdate" + PAGE_SUFFIX;
    public static final String POST_TEST_CASE_END = "TestCaseEnd" + PAGE_SUFFIX;
    public static final String POST_TEST_CASE_COMMENT = "TestCaseComment" + PAGE_SUFFIX;
    public static final String POST_TEST_CASE_WARNING = "TestCaseWarning" + PAGE_SUFFIX;
    public static final String POST_TEST_CASE_VERIFICATION = "TestCaseVerification" + PAGE_SUFFIX;
    public static final String POST_TEST_CASE_SCREENSHOT = "TestCaseScreenshot" + PAGE_SUFFIX;
    public static final String POST_TEST_CASE_LOG = "TestCaseLog" + PAGE_SUFFIX;
    public static final String POST_TEST_CASE_LOG_VIEWER = "TestCaseLogViewer" + PAGE_SUFFIX;
    public static final String POST_TEST_CASE_TRIAGE = "TestCaseTriage" + PAGE_SUFFIX;

    // Following "TEST_SET_" are some key names for test set data.
    public static final String TEST_SET_BUILD_ID = "BuildID";
    public static final String TEST_SET_USER = "User";
    public static final String TEST_SET_PRODUCT = "Product";
    public static final String TEST_SET_DESCRIPTION = "Description";
    public static final String TEST_SET_HOST_OS = "HostOS";
    public static final String TEST_SET_SERVER_BUILD_ID = "ServerBuildID";
    public static final String TEST_SET_BRANCH = "Branch";
    public static final String TEST_SET_BUILD_TYPE = "BuildType";
    public static final String TEST_SET_TEST_TYPE = "TestType";
    public static final String TEST_SET_LANGUAGE = "Language";
    public static final String TEST_SET_ID = "ID";
    /**
     * The key is "ResultSetID", unlike the plain "ID" of TEST_SET_ID.
     */
    public static final String RESULT_SET_ID = "ResultSetID";
    public static final String TEST_SET_NAME = "TestSetName";
    public static final String TEST_SET_RELEASE = "ReleaseNumber";
    public static final String TEST_SET_VALIDATION = "Validation";
    public static final String TEST_SET_BU = "BU";
    public static final String TEST_SET_LOCALE = "Locale";
    public static final String TEST_SET_HOST_OS_PLATFORM = "HostOSPlatform";
    public static final String TEST_SET_BROWSER_TYPE = "BrowserType";
    public static final String TEST_SET_BROWSER_PLATFORM = "BrowserPlatform";
    public static final String TEST_SET_BROWSER_VER_NO = "BrowserVerNo";
    public static final String TEST_SET_REMARK = "Remark";
    public static final String TEST_SET_AUTOMATION = "Automation";
    public static final String TEST_SET_START_TIME = "StartTime";
    public static final String TEST_SET_END_TIME = "EndTime";

    // Following "TEST_VERIFY_" are some key names for verification node.
    public static final String TEST_VERIFY_ACTUAL = "Actual";
    public static final String TEST_VERIFY_EXPECTED = "Expected";
    public static final String TEST_VERIFY_RESULT = "Result";
    public static final String TEST_VERIFY_DESCRIPTION = "Description";

    // Following "TEST_RESULT_" are some key names for screenshot/log node.
    public static final String TEST_RESULT_ID = "ResultID";
    public static final String TEST_RESULT_SCREENSHOT = "Screenshot";
    public static final String TEST_RESULT_SCREENSHOT_DESCRIPTION = "Description";
    public static final String TEST_RESULT_LOG = "Log";
    public static final String TEST_RESULT_LOG_DESCRIPTION = "Description";

    // Following "TEST_CASE_" are some key names for test case data.
    public static final String TEST_CASE_NAME = "Name";
    public static final String TEST_CASE_FEATURE = "Feature";
    public static final String TEST_CASE_DESCRIPTION = "Description";
    public static final String TEST_CASE_MACHINE_NAME = "MachineName";
    public static final String TEST_CASE_TCMSID = "TCMSID";
    public static final String TEST_CASE_INPUT_LANGUAGE = "InputLanguage";
    public static final String TEST_CASE_GOS = "GOS";
    public static final String TEST_CASE_START_TIME = "StartTime";
    public static final String TEST_CASE_END_TIME = "EndTime";
    public static final String TEST_CASE_ID = "ID";
    public static final String TEST_CASE_RESULT = "Result";
    public static final String TEST_CASE_REMARK = "Remark";
    public static final String TEST_CASE_TYPE = "Type";
    public static final String TEST_CASE_PRIORITY = "TestPriority";
    public static final String TEST_CASE_METHOD = "Method";
    public static final String TEST_CASE_VALIDATION = "Validation";

    // Following "CUSTOM_TEST_SET_DATA_" are some key names for customized Test Set
    // data.
    public static final String CUSTOM_TEST_SET_DATA_NAME = "Name";
    public static final String CUSTOM_TEST_SET_DATA_VALUE = "Value";

    // For comment
    public static final String COMMENT_DESCRIPTION = "Description";

    // For warning
    public static final String WARNING_DESCRIPTION = "Description";

    // For error
    public static final String ERROR_DESCRIPTION = "Description";

    /**
     * List.contains on these lists is case-sensitive, so "smoke" does not match "Smoke".
     */
    public static final List<String> VALID_TEST_TYPES = Arrays.asList("BATS", "Smoke", "Regression", "DBT",
            "Performance", "Stress", "Scale", "CBATS", "Unit");
    public static final List<String> VALID_RESULT_TYPES = Arrays.asList("PASS", "FAIL", "RUNNING", "CONFIG", "SCRIPT",
            "PRODUCT", "RERUNPASS", "UNSUPPORTED");
    public static final List<String> VALID_VERIFY_RESULTS = Arrays.asList(TRUE, FALSE);
    /**
     * HTTP status codes held as text, so they match only when compared with a string such as
     * "400", not with an int.
     */
    public static final List<String> POST_ERROR_CODES = Arrays.asList("400", "500");

    // "TestCase Validation", possible valid and invalid values mean that this item
    // should be checked to indicate whether this case is valid
    public static final String TEST_CASE_VALIDATION_VALID = "1";
    public static final String TEST_CASE_VALIDATION_INVALID = "0";
    public static final String TEST_CASE_VALIDATION_DEFAULT = TEST_CASE_VALIDATION_VALID;

    /**
     * "Automation" here is the same text as the test set key TEST_SET_AUTOMATION, but it is used
     * as a value.
     */
    public static final String TEST_CASE_METHOD_AUTO = "Automation";
    public static final String TEST_CASE_METHOD_MANUAL = "Manual";
    public static final String TEST_CASE_METHOD_DEFAULT = TEST_CASE_METHOD_AUTO;

    public static final String G11N_PREFIX = "G11N_";
    /**
     * A fixed "\n", whatever the platform's own line separator is.
     */
    public static final String LINE_BREAK = "\n";

    /**
     * Pattern for the timestamp part of stamped result folder names built in GConfig, on the
     * 24-hour clock.
     */
    public static final String TIME_STAMP_FORMAT = "yyyyMMdd-HHmmss";

    public static final String CFG_UNNECESSARY_ITEM_MARK = "none";
    public static final String CFG_SECTION_ENV = "Environment";
    public static final String CFG_SECTION_SETTINGS = "Settings";

    /**
     * Ends with a newline so the detail lines can be appended right after it.
     */
    public static final String ERR_HEAD_CONFIG_INVALID = "Error in configuration\n";

    /**
     * A whole-string regex: the first character must be an ASCII letter or an underscore and
     * anything may follow, so "Build" matches and "2ndRun" does not.
     */
    public static final String XML_ATTRIBUTE_NAME_CONVENTION = "^[a-zA-Z_].*";
    public static final String XML_ATTRIBUTE_NAME_CONNECTOR = "_";
    public static final String XML_ATTRIBUTE_NAME_PREFIX = "ATTR_";
    public static final String XML_ATTR_TEST_SET_RESULT = "Result";
    public static final String XML_SUFFIX = ".xml";
    public static final String XML_LOCAL_RESULT_FILE = "result" + XML_SUFFIX;
    public static final String XML_NODE_ROOT = "Test";
    public static final String XML_NODE_TEST_SET = "TestSet";
    public static final String XML_NODE_TEST_CASE = "TestCase";
    public static final String XML_NODE_TEST_COMMENT = "Comment";
    public static final String XML_NODE_TEST_WARN = "Warn";
    public static final String XML_NODE_TEST_ERROR = "Error";
    public static final String XML_NODE_VERIFICATION = "Verification";
    public static final String XML_NODE_SCREENSHOT = "Screenshot";
    public static final String XML_NODE_LOG = "Log";
    /**
     * 23 attribute names given as literals that copy the TEST_SET_ values, so renaming a key also
     * needs an edit here.
     */
    public static final List<String> XML_TEST_SET_ATTR_ODER = Arrays.asList("Automation", "BU", "Product",
            "ReleaseNumber", "BuildID", "BuildType", "Branch", "ServerBuildID", "Language", "Locale", "HostOS",
            "HostOSPlatform", "BrowserType", "BrowserVerNo", "BrowserPlatform", "TestSetName", "TestType", "Description",
            "User", "StartTime", "EndTime", "Validation", "Remark");
    /**
     * 14 test case attribute names, again literal copies of the TEST_CASE_ values.
     */
    public static final List<String> XML_TEST_CASE_ATTR_ODER = Arrays.asList("TCMSID", "Name", "Feature", "TestPriority",
            "Type", "Method", "Description", "MachineName", "InputLanguage", "GOS", "StartTime", "EndTime", "Validation", "Remark");

    /**
     * Same text as GConfig's jsonRootObjName, the top-level object of the validation config.
     */
    public static final String JSON_NODE_TEST_SET = "TestSet";
    public static final String JSON_NODE_TEST_CASE = "TestCase";
    public static final String JSON_KEY_DESC = "desc";
    public static final String JSON_KEY_REQUIRED = "required";
    public static final String JSON_KEY_DEPENDENT = "dependent";
    /**
     * GConfig reads this boolean on each config item to choose between its custom and standard
     * data maps.
     */
    public static final String JSON_KEY_CUSTOM_DATA = "customdata";
    public static final String JSON_KEY_CONSTRAINT = "constraint";
    public static final String JSON_KEY_CONSTRAINT_TYPE = "type";
    public static final String JSON_KEY_CONSTRAINT_VALUE = "value";
    public static final String JSON_KEY_ERR_MSG = "errormsg";
    /**
     * The two kinds of constraint a config item's "type" may name: a regex pattern or an enum of
     * values.
     */
    public static final String JSON_CONSTRAINT_TYPE_REGEX = "regex";
    public static final String JSON_CONSTRAINT_TYPE_ENUM = "enum";
    /**
     * Config item under which GConfig checks BU, product and release together.
     */
    public static final String JSON_KEY_TEST_SET_PROJECT = "Project";
    public static final String JSON_KEY_TEST_SET_BUILD_ID = "BuildID";
    public static final String JSON_KEY_TEST_SET_USER = "User";
    public static final String JSON_KEY_TEST_SET_DESCRIPTION = "Description";
    public static final String JSON_KEY_TEST_SET_HOST_OS = "HostOS";
    public static final String JSON_KEY_TEST_SET_SERVER_BUILD_ID = "ServerBuildID";
    public static final String JSON_KEY_TEST_SET_BRANCH = "Branch";
    public static final String JSON_KEY_TEST_SET_BUILD_TYPE = "BuildType";
    public static final String JSON_KEY_TEST_SET_TEST_TYPE = "TestType";
    public static final String JSON_KEY_TEST_SET_LANGUAGE = "Language";
    public static final String JSON_KEY_TEST_SET_ID = "ID";
    public static final String JSON_KEY_TEST_SET_NAME = "TestSetName";
    public static final String JSON_KEY_TEST_SET_RELEASE = "ReleaseNumber";
    public static final String JSON_KEY_TEST_SET_VALIDATION = "Validation";
    public static final String JSON_KEY_TEST_SET_BU = "BU";
    public static final String JSON_KEY_TEST_SET_LOCALE = "Locale";
    public static final String JSON_KEY_TEST_SET_HOST_OS_PLATFORM = "HostOSPlatform";
    public static final String JSON_KEY_TEST_SET_BROWSER_TYPE = "BrowserType";
    public static final String JSON_KEY_TEST_SET_BROWSER_PLATFORM = "BrowserPlatform";
    public static final String JSON_KEY_TEST_SET_BROWSER_VER_NO = "BrowserVerNo";
    public static final String JSON_KEY_TEST_SET_REMARK = "Remark";
    public static final String JSON_KEY_TEST_SET_AUTOMATION = "Automation";

    /**
     * Five host names, kept in list order.
     */
    public static final List<String> NTP_SERVERS = Arrays.asList("s1a.time.edu.cn", "s1b.time.edu.cn",
            "s1c.time.edu.cn", "s1d.time.edu.cn", "s1e.time.edu.cn");

    /**
     * "ResultSetURL.txt".
     */
    public static final String RESULT_SET_URL_FILE_NAME = "ResultSetURL" + ".txt";
}
