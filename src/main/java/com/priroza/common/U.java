/*
 * Static date helpers read the clock, truncate to midnight, format and parse fixed patterns, and
 * shift dates with a calendar in the default time zone. The class also turns strings into
 * JDBC-typed values and splits key=value text into a map. Each method builds its own formatter or
 * calendar, so no state is shared between calls.
 */
package com.priroza.common;

import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;

public class U{

	/**
	 * Return system date by Date format.
	 */
	public static Date currentDate() {
		return new Date(System.currentTimeMillis());
	}	
	
	public static Date today() {
		// Truncating to DATE clears hours, minutes, seconds and milliseconds in the default time
		// zone, so 14:35:12.250 becomes 00:00:00.000 of the same day.
		return DateUtils.truncate(currentTimestamp(), GregorianCalendar.DATE);
	}
	
	/**
	 * Return system date by Timestamp format.
	 */
	public static Timestamp currentTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}
	
	public static Date saleDate() {
		// Returns the full current instant, not truncated to midnight, exactly like currentDate.
		return new Date(System.currentTimeMillis());
	}

	public static String yyyyMMdd(Date date) {
		// SimpleDateFormat is not thread-safe, so each of these methods creates a fresh instance
		// rather than sharing a static one.
		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		return df.format(date);
	}
	
	public static String yyyyMMdd_(Date date) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(date);
	}
	
	public static String yyyyMMddHHmmss(Date date) {
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		return df.format(date);
	}
	
	public static String yyyyMMddHHmmss_(Date date) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(date);
	}

	public static Long date2int(Date date) {
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		// Gives a 14-digit number built from the yyyyMMddHHmmss text, with milliseconds dropped,
		// which int2Date can read back.
		return Long.valueOf(df.format(date));
	}
	
	public static Date int2Date(long iDate) throws Exception{
		// Values below 100000000 have at most 8 digits and are read as yyyyMMdd, giving midnight;
		// larger values such as date2int results are read as yyyyMMddHHmmss.
		if (iDate < 100000000)
			return new SimpleDateFormat("yyyyMMdd").parse(String.valueOf(iDate));
		else
			return new SimpleDateFormat("yyyyMMddHHmmss").parse(String.valueOf(iDate));
	}
	
	public static Date addMonths(Date date, int months){
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		// GregorianCalendar clamps the day when the target month is shorter, so day 31 plus one
		// month lands on that month's last day.
		calendar.add(GregorianCalendar.MONTH, months);
		return calendar.getTime();
	}

	public static Date addDates(Date date, int dates){
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		calendar.add(GregorianCalendar.DAY_OF_MONTH, dates);
		return calendar.getTime();
	}
	
	public static Timestamp addDates(Timestamp date, int dates){
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		calendar.add(GregorianCalendar.DAY_OF_MONTH, dates);
		// Nanoseconds finer than a millisecond are not carried into the new Timestamp.
		return new Timestamp(calendar.getTime().getTime());
	}
	
	public static Date lastDayOfMonth(Date date){
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		// getActualMaximum gives 28 to 31 for the month and year in question; the time of day is
		// kept.
		calendar.set(GregorianCalendar.DAY_OF_MONTH, calendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH));
		return calendar.getTime();
	}
	
	public static Date firstDayOfMonth(Date date){
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		// Only the day changes; the time of day is kept rather than reset to midnight.
		calendar.set(GregorianCalendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}

	public static Object convert(String valueAsString, Integer type) throws Exception {
		// A null type, or any type not matched below, returns the string unchanged; bad input
		// throws ParseException or NumberFormatException.
		if (type == null)
			return valueAsString;
		switch(type) {
		case Types.DATE:
			// Yields a java.util.Date, not a java.sql.Date.
			return DateUtils.parseDate(valueAsString, new String[]{"yyyy-MM-dd"});
		case Types.TIMESTAMP:
			return new Timestamp(DateUtils.parseDate(valueAsString, new String[]{"yyyy-MM-dd HH:mm:ss"}).getTime());		
		case Types.DOUBLE:
			return Double.valueOf(valueAsString);
		case Types.INTEGER:
			return Integer.valueOf(valueAsString);
		case Types.BIGINT:
			return Long.valueOf(valueAsString);
		}
		return valueAsString;
	}
	
	public static Map<String, String> parseParams(String paramsAsStr) {
		// Null or empty input returns null, not an empty map.
		if (StringUtils.isEmpty(paramsAsStr))
			return null;
		
		Map<String, String> context = new HashMap<String, String>();
		if (!StringUtils.isEmpty(paramsAsStr)) {
			// Pairs are split on '&' or newline; an empty pair is skipped, and a key with nothing
			// after '=' gets "". A non-empty pair without '=' throws. Text after a second '=' is
			// dropped, and a repeated key keeps its last value.
			String[] paramsKeyValue = paramsAsStr.split("&|\n");
			for(String keyValue:paramsKeyValue) {
				if (keyValue.length() == 0)
					continue;
				// The -1 limit keeps a trailing empty element, which is why "key=" gives two
				// elements.
				String[] params = keyValue.split("=", -1);
				context.put(params[0], params[1]);
			}
		}
		
		return context;
	}	

}
