/*
 * Holds fixed lookup tables that turn a locale tag string such as "pt_BR" into two labels: a
 * language display name and an upper-case language code. The tag, name and code constants are
 * declared first, then read by the instance initializers of the two static maps. Both maps use the
 * same 36 keys: 26 language-region tags and 10 bare language tags. Callers read the maps with get,
 * and a tag outside the key set, a differently cased tag or a hyphenated one gets null.
 */
package com.vmware.g11n.log;

import java.util.HashMap;
import java.util.Map;

public class Locales
{

	/**
	 * This is the character between language and region in every region tag below, so splitting
	 * "en_US" on it gives "en" and "US".
	 */
	public final static String SEPERATOR_LOCALE = "_";
	/**
	 * Language-region tags in the lower_UPPER shape that Locale.toString() gives for a locale with
	 * a language and a country. Map keys compare by exact String equality, so "en-US" or "EN_US"
	 * will not match.
	 */
	public final static String LOCALE_CA_ES = "ca_ES";
	public final static String LOCALE_DA_DK = "da_DK";
	public final static String LOCALE_DE_DE = "de_DE";
	public final static String LOCALE_EN_AU = "en_AU";
	public final static String LOCALE_EN_CA = "en_CA";
	public final static String LOCALE_EN_GB = "en_GB";
	public final static String LOCALE_EN_IN = "en_IN";
	public final static String LOCALE_EN_US = "en_US";
	public final static String LOCALE_ES_ES = "es_ES";
	public final static String LOCALE_ES_MX = "es_MX";
	public final static String LOCALE_FI_FI = "fi_FI";
	public final static String LOCALE_FR_CA = "fr_CA";
	public final static String LOCALE_FR_FR = "fr_FR";
	public final static String LOCALE_IT_IT = "it_IT";
	public final static String LOCALE_JA_JP = "ja_JP";
	public final static String LOCALE_KO_KR = "ko_KR";
	public final static String LOCALE_NB_NO = "nb_NO";
	public final static String LOCALE_NL_NL = "nl_NL";
	public final static String LOCALE_PL_PL = "pl_PL";
	public final static String LOCALE_PT_BR = "pt_BR";
	public final static String LOCALE_PT_PT = "pt_PT";
	public final static String LOCALE_RU_RU = "ru_RU";
	public final static String LOCALE_SV_SE = "sv_SE";
	public final static String LOCALE_ZH_CN = "zh_CN";
	public final static String LOCALE_ZH_HK = "zh_HK";
	public final static String LOCALE_ZH_TW = "zh_TW";

	/**
	 * Bare language tags exist for only ten languages. There is no bare key for ca, da, fi, nb,
	 * pl, sv or zh, so looking up "zh" yields null even though every zh_ region tag is mapped.
	 */
	public final static String LOCALE_DE = "de";
	public final static String LOCALE_EN = "en";
	public final static String LOCALE_ES = "es";
	public final static String LOCALE_FR = "fr";
	public final static String LOCALE_IT = "it";
	public final static String LOCALE_JA = "ja";
	public final static String LOCALE_KO = "ko";
	public final static String LOCALE_NL = "nl";
	public final static String LOCALE_PT = "pt";
	public final static String LOCALE_RU = "ru";

	/**
	 * Display names returned as values of LOCALE_LANGUAGE_MAP. Several tags share one name: en_AU,
	 * en_CA, en_GB, en_IN, en_US and en all give "English".
	 */
	public final static String LANGUAGE_CATALAN = "Catalan";

	public final static String LANGUAGE_DANISH = "Danish";

	public final static String LANGUAGE_GERMAN = "German";

	public final static String LANGUAGE_ENGLISH = "English";

	public final static String LANGUAGE_SPANISH = "Spanish";

	public final static String LANGUAGE_FINNISH = "Finnish";

	public final static String LANGUAGE_FRENCH = "French";

	public final static String LANGUAGE_ITALIAN = "Italian";

	public final static String LANGUAGE_JAPANESE = "Japanese";

	public final static String LANGUAGE_KOREAN = "Korean";

	public final static String LANGUAGE_NORWEGIAN = "Norwegian";

	public final static String LANGUAGE_DUTCH = "Dutch";

	public final static String LANGUAGE_POLISH = "Polish";

	public final static String LANGUAGE_PORTUGUESE = "Portuguese";

	public final static String LANGUAGE_RUSSIAN = "Russian";

	public final static String LANGUAGE_SWEDISH = "Swedish";

	public final static String LANGUAGE_CHINESE_SIMPLIFY = "Chinese Simplify";

	public final static String LANGUAGE_CHINESE_TRADITIONAL = "Chinese Traditional";

	/**
	 * Two-letter upper-case codes returned as values of LOCALE_INPUTLANGUAGE_MAP. Most are the
	 * tag's language part in upper case, e.g. "fr_CA" gives "FR".
	 */
	public final static String INPUTLANGUAGE_CATALAN = "CA";
	public final static String INPUTLANGUAGE_DANISH = "DA";
	public final static String INPUTLANGUAGE_GERMAN = "DE";
	public final static String INPUTLANGUAGE_ENGLISH = "EN";
	public final static String INPUTLANGUAGE_SPANISH = "ES";
	public final static String INPUTLANGUAGE_FINNISH = "FI";
	public final static String INPUTLANGUAGE_FRENCH = "FR";
	public final static String INPUTLANGUAGE_ITALIAN = "IT";
	public final static String INPUTLANGUAGE_JAPANESE = "JA";
	public final static String INPUTLANGUAGE_KOREAN = "KO";
	public final static String INPUTLANGUAGE_NORWEGIAN = "NB";
	public final static String INPUTLANGUAGE_DUTCH = "NL";
	public final static String INPUTLANGUAGE_POLISH = "PL";
	public final static String INPUTLANGUAGE_PORTUGUESE = "PT";
	public final static String INPUTLANGUAGE_RUSSIAN = "RU";
	public final static String INPUTLANGUAGE_SWEDISH = "SV";
	/**
	 * Both Chinese tags share the language part zh, so these two codes take the region part
	 * instead: "zh_CN" gives "CN", while "zh_TW" and "zh_HK" both give "TW".
	 */
	public final static String INPUTLANGUAGE_CHINESE_SIMPLIFY = "CN";
	public final static String INPUTLANGUAGE_CHINESE_TRADITIONAL = "TW";

	/**
	 * An anonymous HashMap subclass whose instance initializer runs the puts once, when this class
	 * is initialized. Here final fixes only the reference and the map stays mutable, so a put or
	 * remove by any caller changes the table every other caller reads.
	 */
	public final static Map<String, String> LOCALE_LANGUAGE_MAP = new HashMap<String, String>()
	{
		// Needed because the anonymous subclass inherits HashMap's Serializable, and the fixed
		// value keeps its serialized form tied to this class version.
		private static final long	serialVersionUID	= 1L;

		{
			put(LOCALE_CA_ES, LANGUAGE_CATALAN);
			put(LOCALE_DA_DK, LANGUAGE_DANISH);
			put(LOCALE_DE_DE, LANGUAGE_GERMAN);
			put(LOCALE_EN_AU, LANGUAGE_ENGLISH);
			put(LOCALE_EN_CA, LANGUAGE_ENGLISH);
			put(LOCALE_EN_GB, LANGUAGE_ENGLISH);
			put(LOCALE_EN_IN, LANGUAGE_ENGLISH);
			put(LOCALE_EN_US, LANGUAGE_ENGLISH);
			put(LOCALE_ES_ES, LANGUAGE_SPANISH);
			put(LOCALE_ES_MX, LANGUAGE_SPANISH);
			put(LOCALE_FI_FI, LANGUAGE_FINNISH);
			put(LOCALE_FR_CA, LANGUAGE_FRENCH);
			put(LOCALE_FR_FR, LANGUAGE_FRENCH);
			put(LOCALE_IT_IT, LANGUAGE_ITALIAN);
			put(LOCALE_JA_JP, LANGUAGE_JAPANESE);
			put(LOCALE_KO_KR, LANGUAGE_KOREAN);
			put(LOCALE_NB_NO, LANGUAGE_NORWEGIAN);
			put(LOCALE_NL_NL, LANGUAGE_DUTCH);
			put(LOCALE_PL_PL, LANGUAGE_POLISH);
			put(LOCALE_PT_BR, LANGUAGE_PORTUGUESE);
			put(LOCALE_PT_PT, LANGUAGE_PORTUGUESE);
			put(LOCALE_RU_RU, LANGUAGE_RUSSIAN);
			put(LOCALE_SV_SE, LANGUAGE_SWEDISH);
			put(LOCALE_ZH_CN, LANGUAGE_CHINESE_SIMPLIFY);
			put(LOCALE_ZH_HK, LANGUAGE_CHINESE_TRADITIONAL);
			put(LOCALE_ZH_TW, LANGUAGE_CHINESE_TRADITIONAL);

			// Bare tags reuse the name of their region variants, so "pt" gives "Portuguese" just
			// as "pt_BR" and "pt_PT" do.
			put(LOCALE_EN, LANGUAGE_ENGLISH);
			put(LOCALE_JA, LANGUAGE_JAPANESE);
			put(LOCALE_DE, LANGUAGE_GERMAN);
			put(LOCALE_FR, LANGUAGE_FRENCH);
			put(LOCALE_KO, LANGUAGE_KOREAN);
			put(LOCALE_RU, LANGUAGE_RUSSIAN);
			put(LOCALE_ES, LANGUAGE_SPANISH);
			put(LOCALE_IT, LANGUAGE_ITALIAN);
			put(LOCALE_PT, LANGUAGE_PORTUGUESE);
			put(LOCALE_NL, LANGUAGE_DUTCH);
		}
	};

	/**
	 * Holds the same 36 keys as LOCALE_LANGUAGE_MAP, so a tag found in one map is found in the
	 * other. Adding a tag to only one map breaks that pairing. Example: "nb_NO" gives "Norwegian"
	 * there and "NB" here.
	 */
	public final static Map<String, String> LOCALE_INPUTLANGUAGE_MAP = new HashMap<String, String>()
	{
		private static final long	serialVersionUID	= 1L;

		{
			put(LOCALE_CA_ES, INPUTLANGUAGE_CATALAN);
			put(LOCALE_DA_DK, INPUTLANGUAGE_DANISH);
			put(LOCALE_DE_DE, INPUTLANGUAGE_GERMAN);
			put(LOCALE_EN_AU, INPUTLANGUAGE_ENGLISH);
			put(LOCALE_EN_CA, INPUTLANGUAGE_ENGLISH);
			put(LOCALE_EN_GB, INPUTLANGUAGE_ENGLISH);
			put(LOCALE_EN_IN, INPUTLANGUAGE_ENGLISH);
			put(LOCALE_EN_US, INPUTLANGUAGE_ENGLISH);
			put(LOCALE_ES_ES, INPUTLANGUAGE_SPANISH);
			put(LOCALE_ES_MX, INPUTLANGUAGE_SPANISH);
			put(LOCALE_FI_FI, INPUTLANGUAGE_FINNISH);
			put(LOCALE_FR_CA, INPUTLANGUAGE_FRENCH);
			put(LOCALE_FR_FR, INPUTLANGUAGE_FRENCH);
			put(LOCALE_IT_IT, INPUTLANGUAGE_ITALIAN);
			put(LOCALE_JA_JP, INPUTLANGUAGE_JAPANESE);
			put(LOCALE_KO_KR, INPUTLANGUAGE_KOREAN);
			put(LOCALE_NB_NO, INPUTLANGUAGE_NORWEGIAN);
			put(LOCALE_NL_NL, INPUTLANGUAGE_DUTCH);
			put(LOCALE_PL_PL, INPUTLANGUAGE_POLISH);
			put(LOCALE_PT_BR, INPUTLANGUAGE_PORTUGUESE);
			put(LOCALE_PT_PT, INPUTLANGUAGE_PORTUGUESE);
			put(LOCALE_RU_RU, INPUTLANGUAGE_RUSSIAN);
			put(LOCALE_SV_SE, INPUTLANGUAGE_SWEDISH);
			put(LOCALE_ZH_CN, INPUTLANGUAGE_CHINESE_SIMPLIFY);
			put(LOCALE_ZH_HK, INPUTLANGUAGE_CHINESE_TRADITIONAL);
			put(LOCALE_ZH_TW, INPUTLANGUAGE_CHINESE_TRADITIONAL);

			// Each bare tag maps to its own upper-case form, e.g. "ja" gives "JA".
			put(LOCALE_EN, INPUTLANGUAGE_ENGLISH);
			put(LOCALE_JA, INPUTLANGUAGE_JAPANESE);
			put(LOCALE_DE, INPUTLANGUAGE_GERMAN);
			put(LOCALE_FR, INPUTLANGUAGE_FRENCH);
			put(LOCALE_KO, INPUTLANGUAGE_KOREAN);
			put(LOCALE_RU, INPUTLANGUAGE_RUSSIAN);
			put(LOCALE_ES, INPUTLANGUAGE_SPANISH);
			put(LOCALE_IT, INPUTLANGUAGE_ITALIAN);
			put(LOCALE_PT, INPUTLANGUAGE_PORTUGUESE);
			put(LOCALE_NL, INPUTLANGUAGE_DUTCH);
		}
	};
}
