/*
 * Mutable holder for one column in a sync definition. It keeps the column code, a convertor name,
 * a referenced column code and a default value. SyncConfigLoader fills it, with codes trimmed and
 * lowercased, and groups columns into plain columns, keys and filters.
 */
package com.priroza.datasync;

public class SyncColumn {
	private String syncColumnsCode;
	private String convertor;
	/**
	 * The loader sets this only for key columns, from ref_columns_code.
	 */
	private String refColumnsCode;
	private String defaultValue;

	public String getSyncColumnsCode() {
		return syncColumnsCode;
	}

	public void setSyncColumnsCode(String syncColumnsCode) {
		this.syncColumnsCode = syncColumnsCode;
	}

	public String getConvertor() {
		return convertor;
	}

	public void setConvertor(String convertor) {
		this.convertor = convertor;
	}

	/**
	 * @return the refColumnsCode
	 */
	public String getRefColumnsCode() {
		return refColumnsCode;
	}

	/**
	 * @param refColumnsCode the refColumnsCode to set
	 */
	public void setRefColumnsCode(String refColumnsCode) {
		this.refColumnsCode = refColumnsCode;
	}

	/**
	 * @return the defaultValue
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * @param defaultValue the defaultValue to set
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

}
