/*
 * Lookup contract that returns a String for a given String key.
 */
package com.priroza.base;

public interface SqlBeanInf {
	public String get(String _key);

}
