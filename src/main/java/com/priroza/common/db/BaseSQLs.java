/*
 * Looks up SQL text by name in an injected map, returning null for unknown names.
 */
package com.priroza.common.db;

import java.util.Map;

public class BaseSQLs implements SqlBeanInf {
	private Map<String, String> sqls;
	public void setSqls(Map<String, String> sqls) {
		this.sqls = sqls;
	}
	@Override
	public String get(String sqlName) {
		return sqls.get(sqlName);
	}
}
