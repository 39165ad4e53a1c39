package com.priroza.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PublicUtils {

	/**
	 * Formats date with pattern, e.g. "yyyy-MM-dd HH:mm:ss".
	 */
	public static String formatUtilDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
