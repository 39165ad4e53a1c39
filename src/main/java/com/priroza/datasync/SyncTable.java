/*
 * Plain mutable holder describing one table in a sync setup: the database code, type, schema and
 * name, plus the column arrays for the table's columns, its key columns and its filter columns. It
 * has no logic of its own. The setters store the given arrays and the getters return them, so the
 * caller and this object share the same array instances.
 */
package com.priroza.datasync;

public class SyncTable {
	
	/**
	 * Set by the constructor and replaceable through setConfig; neither path checks for null.
	 */
	private SyncConfig config =null;
	
	private String dbCode = null;
	
	/**
	 * Stays -1 until setDbType is called.
	 */
	private int dbType =-1;
	
	private String schema = null;
	
	private String tableName = null;

	/**
	 * Stored as given; no check ties its length or order to columnNames or keyTypes.
	 */
	private SyncColumn[] syncColumns;
	
	// 主键列
	private SyncColumn[] keys;
	
	// 过滤条件，比如：（col1>10 and col2<2) or col2>10
	private SyncColumn[] filter;
	
	/**
	 * Kept apart from keys; nothing here checks that its length matches keys.
	 */
	private int[] keyTypes;
	
	private String[] columnNames;


	public SyncTable(SyncConfig config) {
		this.config = config;
	}
	
	public String getDbCode() {
		return dbCode;
	}

	public void setDbCode(String dbCode) {
		this.dbCode = dbCode;
	}

	public int getDbType() {
		return dbType;
	}

	public void setDbType(int dbType) {
		this.dbType = dbType;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}
	
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public SyncColumn[] getSyncColumns() {
		return syncColumns;
	}

	public void setSyncColumns(SyncColumn[] syncColumns) {
		this.syncColumns = syncColumns;
	}

	/**
	 * @return the keys
	 */
	public SyncColumn[] getKeys() {
		return keys;
	}


	/**
	 * @param keys the keys to set
	 */
	public void setKeys(SyncColumn[] keys) {
		this.keys = keys;
	}


	/**
	 * @return the keyTypes
	 */
	public int[] getKeyTypes() {
		return keyTypes;
	}


	/**
	 * @param keyTypes the keyTypes to set
	 */
	public void setKeyTypes(int[] keyTypes) {
		this.keyTypes = keyTypes;
	}


	/**
	 * @return the columnNames
	 */
	public String[] getColumnNames() {
		return columnNames;
	}


	/**
	 * @param columnNames the columnNames to set
	 */
	public void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames;
	}


	public SyncConfig getConfig() {
		return config;
	}


	public void setConfig(SyncConfig config) {
		this.config = config;
	}


	public SyncColumn[] getFilter() {
		return filter;
	}


	public void setFilter(SyncColumn[] filter) {
		this.filter = filter;
	}

}
