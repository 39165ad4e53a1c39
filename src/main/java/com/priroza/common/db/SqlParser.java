/*
 * Expands an SQL template against a bean or Map in one left-to-right pass, copying plain text to
 * output and turning marked property names into ? placeholders, with the values kept in params.
 * [name] binds a value, expanding arrays and collections into comma-separated placeholders;
 * <<name>> inserts the value's text directly; {...} marks a segment that is dropped together with
 * its parameters when its last parameter is null. The cursor, output and params are instance
 * state, so parse is meant to run once, followed by getParams.
 */
package com.priroza.common.db;

import com.priroza.common.exception.BusinessException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * 按bean的属性解析SQL定义，生成带?占位符的SQL及参数表
 */
public class SqlParser {
	private static final char PROPERTY_START_FLAG = '[';
	private static final char PROPERTY_END_FLAG = ']';
	private static final char SEGMENT_START_FLAG = '{';
	private static final char SEGMENT_END_FLAG = '}';
	private static final char REPLACE_START_FLAG = '<';
	private static final char REPLACE_END_FLAG = '>';
	private Object bean;
	private Map<String, Object> mapBean;
	private List<Object> params = new ArrayList<Object>();
	private String input;
	private StringBuffer output = new StringBuffer();
	/**
	 * Starts at -1 so the first nextChar reads index 0.
	 */
	private int current = -1;
	private int last;
	private char c;

	/**
	 * 构造函数，决定了SQL与bean
	 * 
	 * @param input
	 * @param bean
	 */
	public SqlParser(String input, Object bean) {
		this.input = input;
		this.last = input.length();
		// A Map is read with get; any other bean is read through PropertyUtils property access.
		if (bean instanceof Map) {
			this.mapBean = (Map) bean;
		} else {
			this.bean = bean;
		}
	}

	/**
	 * 解析SQL
	 * 
	 * @return
	 */
	public String parse() {
		while (nextChar()) {
			if (c == PROPERTY_START_FLAG) {
				propertyStart();
			} else if (c == SEGMENT_START_FLAG) {
				segmentStart();
			} else if (c == REPLACE_START_FLAG && input.charAt(current + 1) == REPLACE_START_FLAG) {
				this.replaceStart();
			} else {
				output.append(c);
			}
		}
		return output.toString();
	}

	/**
	 * 从字符串中遍历，取出下一个字符
	 * 
	 * @return
	 */
	private boolean nextChar() {
		current++;
		if (current < last) {
			c = input.charAt(current);
			return true;
		}
		return false;
	}

	/**
	 * 双<<>>直接替换，这里注意的是占位符的内容将被直接替換，请注意SQL注入
	 */
	private void replaceStart() {
		// Skips both '<' characters and stops at the first '>'. current++ then skips the second
		// '>', so "a=<<col>>" becomes "a=" followed by col's value, and a null value is written as
		// the text null.
		int start = current + 2;
		while (nextChar()) {
			if (c == REPLACE_END_FLAG) {
				String property = input.substring(start, current);
				Object value = null;
				try {
					value = mapBean == null ? PropertyUtils.getProperty(bean, property) : mapBean.get(property);
				} catch (Exception e) {
					throw new BusinessException(e);
				}
				output.append(value);
				current++;
				break;
			}
		}
	}

	/**
	 * []属性替换为?并存入参数表；前置为like时值两端自动加%
	 */
	private void propertyStart() {
		int start = current + 1;
		while (nextChar()) {
			if (c == PROPERTY_END_FLAG) {
				String property = input.substring(start, current);
				Object value = null;
				try {
					value = (mapBean == null) ? PropertyUtils.getProperty(bean, property) : mapBean.get(property);
					// 前置检查
					if (value != null) {
						// Looks past the '[' and any spaces to the last character of the preceding
						// word. If it is e or E, as in LIKE, and the value has no '%', the value
						// is wrapped: "name like [n]" with n = ab binds %ab%, and an empty string
						// binds null.
						int offset = -2;
						char curChar = input.charAt(start + offset);
						while (curChar == ' ') {
							curChar = input.charAt(start + (--offset));
						}
						if ((curChar == 'e' || curChar == 'E') && String.valueOf(value).indexOf('%') < 0) {
							if ("".equals(value)) {// 前置是like，而值为空时，不加"%"来处理
								value = null;
							} else {
								value = "%" + value + "%";
							}
						}
					}
				} catch (Exception e) {
					throw new BusinessException(e);
				}
				// Null array elements are skipped, so [1, null, 3] gives "?, ?" with params 1 and
				// 3. An empty or all-null array binds a single null, which also lets an enclosing
				// segment drop itself.
				if (value instanceof Object[]) {
					boolean first = true;
					for (Object obj : (Object[]) value) {
						if (obj != null) {
							if (first) {
								first = false;
							} else {
								output.append(',');
								output.append(' ');
							}
							params.add(obj);
							output.append('?');
						}
					}
					if (first) {
						params.add(null);
						output.append('?');
					}
				} else if (value instanceof Collection) {
					Iterator<Object> l = ((Collection) value).iterator();
					boolean first = true;
					while (l.hasNext()) {
						if (first) {
							first = false;
						} else {
							output.append(',');
							output.append(' ');
						}
						params.add(l.next());
						output.append('?');
					}
					if (first) {
						params.add(null);
						output.append('?');
					}
				} else {
					params.add(value);
					output.append('?');
				}
				break;
			}
		}
	}

	/**
	 * {}段：段内最后一个参数为空时，整段语句及其参数去除；段内没有参数时保留
	 */
	private void segmentStart() {
		// The segment is written into a fresh buffer, with the outer output saved in temp. At '}',
		// if the segment's last parameter is null, its parameters are removed and the buffer is
		// discarded. For example, "{ and name like [n]}" with n null disappears, while a segment
		// with no parameters is kept. A '{' inside a segment is copied as text.
		int paramsStart = params.size();
		StringBuffer temp = output;
		output = new StringBuffer();
		while (nextChar()) {
			if (c == PROPERTY_START_FLAG) {
				propertyStart();
			} else if (c == REPLACE_START_FLAG && input.charAt(current + 1) == REPLACE_START_FLAG) {
				this.replaceStart();
			} else if (c == SEGMENT_END_FLAG) {
				Object lastParam = params.size() > paramsStart ? params.get(params.size() - 1) : "";
				if (lastParam == null) {// 当参数为空时，将这一部份的语句去除
					for (int last = params.size() - 1; last >= paramsStart; last--) {
						params.remove(last);
					}
					output = temp;
				} else {
					temp.append(output);
					output = temp;
				}
				break;
			} else {
				output.append(c);
			}
		}
	}

	/**
	 * @return 返回 params。
	 */
	public List<Object> getParams() {
		return params;
	}
}
