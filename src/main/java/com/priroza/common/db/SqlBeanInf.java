package com.priroza.common.db;

/**
 * SQL定义对象接口
 */
public interface SqlBeanInf {
	/**
	 * 按指定id获得SQL语句
	 * 
	 * @param id
	 * @return
	 */
	public String get(String id);
}
