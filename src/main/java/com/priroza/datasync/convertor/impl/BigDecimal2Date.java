/*
 * Turns a yyyyMMdd number, given as a BigDecimal or an Integer, into a java.sql.Date; any other
 * input gives null.
 */
package com.priroza.datasync.convertor.impl;

import com.priroza.datasync.ConvertorInf;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Types;

public class BigDecimal2Date implements ConvertorInf {
	@Override
	public Object valueOf(Object input) {
		Integer date = null;
		
		if (input instanceof BigDecimal) {
			// intValue drops any fraction before the digits are split.
			date = ((BigDecimal)input).intValue();
		}else if(input instanceof Integer){
			date = (Integer)input;
		}else{
			return null;
		}
		
		// The year is the value divided by 10000, less the 1900 offset; the month is the middle
		// two digits made 0-based; the day is the last two digits.
		return new Date(date / 10000 - 1900, date % 10000 / 100 - 1, date % 100);
	}

	@Override
	public int outputType() {
		return Types.DATE;
	}
}
