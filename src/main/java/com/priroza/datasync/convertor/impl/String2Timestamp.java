/*
 * Parses a trimmed string into a java.sql.Timestamp. The first eight characters are read as
 * yyyyMMdd and the rest as HHmmss; any non-string input gives null.
 */
package com.priroza.datasync.convertor.impl;

import com.priroza.datasync.ConvertorInf;

import java.sql.Timestamp;
import java.sql.Types;

import org.apache.commons.lang.StringUtils;

public class String2Timestamp implements ConvertorInf {
	@Override
	public Object valueOf(Object input) {
		if(input instanceof String){
			String datetime = ((String)input).trim();
			
			// Input shorter than eight characters throws StringIndexOutOfBoundsException, and
			// non-digit parts throw NumberFormatException.
			String date = datetime.substring(0,8);
			// Padding lets a short time part read as its trailing digits: "930" becomes 000930,
			// which is 00:09:30. With no time part the result is midnight.
			String time = StringUtils.leftPad(datetime.substring(8), 6, "0");
			
			int year_ = Integer.valueOf(date.substring(0,4));
			int month_ = Integer.valueOf(date.substring(4,6));
			int date_ = Integer.valueOf(date.substring(6));
			
			int hour_ = Integer.valueOf(time.substring(0,2));
			int min_ = Integer.valueOf(time.substring(2,4));
			int second_ = Integer.valueOf(time.substring(4));
			
			// The deprecated constructor takes the year minus 1900 and a 0-based month;
			// nanoseconds are always 0.
			return new Timestamp(year_ - 1900, month_ - 1, date_, hour_, min_, second_, 0);
		}
			return null;
	}

	@Override
	public int outputType() {
		return Types.TIMESTAMP;
	}
}
