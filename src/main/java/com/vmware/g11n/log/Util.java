package com.vmware.g11n.log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * File, time and text helpers shared by the loggers, the configs and UploadTool.
 */
class Util {

	public static String stackTraceToString(Throwable throwable) {
		StringWriter stringWriter = new StringWriter();
		throwable.printStackTrace(new PrintWriter(stringWriter));
		return stringWriter.toString();
	}

	public static String getFileName(String filePath) {
		return new File(filePath).getName();
	}

	/**
	 * The destination's folder is created when missing. Without overwrite, an existing
	 * destination makes the copy fail.
	 */
	public static void copyFile(String srcFilePath, String destFilePath, boolean overwrite) throws IOException {
		Path dest = Paths.get(destFilePath);
		if (dest.getParent() != null) {
			Files.createDirectories(dest.getParent());
		}
		if (overwrite) {
			Files.copy(Paths.get(srcFilePath), dest, StandardCopyOption.REPLACE_EXISTING);
		} else {
			Files.copy(Paths.get(srcFilePath), dest);
		}
	}

	/**
	 * Joins the folder and the name with the platform's separator.
	 */
	public static String getRelativePath(String dir, String name) {
		return Paths.get(dir, name).toString();
	}

	/**
	 * Deletes the folder with everything below it.
	 */
	public static void deleteDir(File dir) throws FileNotFoundException {
		if (!dir.exists()) {
			throw new FileNotFoundException(dir.getPath());
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		dir.delete();
	}

	public static String getCurrentTime(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/**
	 * A name that is not a valid XML attribute name, such as "3rd part software", gets the prefix
	 * and its spaces turned into the connector: "ATTR_3rd_part_software". Valid names, the
	 * standard keys among them, are kept as they are.
	 */
	public static String convertToAttributeName(String name) {
		if (name.matches(Constants.XML_ATTRIBUTE_NAME_CONVENTION) && !name.contains(" ")) {
			return name;
		}
		return Constants.XML_ATTRIBUTE_NAME_PREFIX + name.replace(" ", Constants.XML_ATTRIBUTE_NAME_CONNECTOR);
	}

	/**
	 * The reverse of convertToAttributeName.
	 */
	public static String restoreAttributeName(String attributeName) {
		if (!attributeName.startsWith(Constants.XML_ATTRIBUTE_NAME_PREFIX)) {
			return attributeName;
		}
		return attributeName.substring(Constants.XML_ATTRIBUTE_NAME_PREFIX.length())
				.replace(Constants.XML_ATTRIBUTE_NAME_CONNECTOR, " ");
	}
}
