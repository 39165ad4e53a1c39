package com.priroza.report.comparator;

import com.priroza.common.cache.CodeHelper;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Orders beans (or maps) by one property in Chinese pinyin order. With a code name the property
 * value is first replaced by its column in that code table; numbers compare by value.
 */
public class PinyinComparator implements Comparator<Object> {

	private final Collator collator = Collator.getInstance(Locale.CHINA);

	private String property;

	private boolean asc;

	private String codeName;

	private String columnName;

	public PinyinComparator(String property, boolean asc, String codeName, String columnName) {
		this.property = property;
		this.asc = asc;
		this.codeName = codeName;
		this.columnName = columnName;
	}

	public int compare(Object o1, Object o2) {
		Object v1 = getValue(o1);
		Object v2 = getValue(o2);
		int result;
		if (v1 instanceof Number && v2 instanceof Number) {
			result = Double.compare(((Number) v1).doubleValue(), ((Number) v2).doubleValue());
		} else {
			result = collator.compare(v1 == null ? "" : String.valueOf(v1), v2 == null ? "" : String.valueOf(v2));
		}
		return asc ? result : -result;
	}

	private Object getValue(Object bean) {
		try {
			Object value = PropertyUtils.getProperty(bean, property);
			if (codeName != null && value != null) {
				value = CodeHelper.get(codeName, columnName, value);
			}
			return value;
		} catch (Exception e) {
			throw new IllegalArgumentException("can't read " + property, e);
		}
	}
}
