/*
 * Builds SQL text together with its bound values for DELETE and SELECT statements, returning each
 * as a small holder whose sql and params travel together. getDelete and getSelect build a
 * statement head from a table name, then append a where clause. That clause comes from getIdWhere
 * when a lookup by id is asked for, and from getWhere otherwise. The table name, where clauses,
 * insert and update come from methods that return null in this class, so the runtime subclass
 * decides them. getId and getTableName(Class) read the shared dao, which must be set first.
 */
package com.priroza.common.db.gen;

import com.priroza.common.db.SimpleJDBCDAO;
import com.priroza.common.db.SqlUtils;
import com.priroza.common.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.impl.LogFactoryImpl;

public class SqlGenerator {

	Log log = LogFactoryImpl.getLog(getClass());
	
	protected SimpleJDBCDAO dao = null;
	
	
	/**
	 * Column names for the audit and version columns, shared with subclasses.
	 */
	protected static final String FIELD_NAME_CREATED_ON = "created_on";
	protected static final String FIELD_NAME_CREATED_BY = "created_by";
	protected static final String FIELD_NAME_UPDATED_ON = "updated_on";
	protected static final String FIELD_NAME_UPDATED_BY = "updated_by";
	protected static final String FIELD_NAME_VERSION_ID = "version_id";
	
	public SqlGenerator() {
		
	}
	public SqlGenerator(SimpleJDBCDAO dao) {
		this.dao = dao;
	}

	/**
	 * Holds a where clause and the values for its placeholders, in order.
	 */
	public static class WHERE {
		public StringBuffer sql = new StringBuffer();
		public List<Object> params = new ArrayList<Object>();
	}

	public static class INSERT {
		public StringBuffer sql = new StringBuffer();
		public List<Object> params = new ArrayList<Object>();
		public String autoIdName = null;
	}
	
	public static class UPDATE {
		public StringBuffer sql = new StringBuffer();
		public List<Object> params = new ArrayList<Object>();
	}
	
	public static class DELETE {
		public StringBuffer sql = new StringBuffer();
		public List<Object> params = new ArrayList<Object>();
	}

	public static class SELECT {
		public StringBuffer sql = new StringBuffer();
		public List<Object> params = new ArrayList<Object>();
	}

	public WHERE getWhere() {
		return null;
	}
	
	public UPDATE getUpdate() throws Exception {
		return null;
	}
	
	public INSERT getInsert() throws Exception {
		return null;
	}
	
	public DELETE getDelete() throws Exception {
		return getDelete(getTableName());
	}
	
	public DELETE getDelete(String tableName) throws Exception {
		return getDelete(tableName, false);
	}

	public DELETE getDelete(String tableName, boolean isById) throws Exception {
		// An id lookup asks getIdWhere for the versionable form (true), unlike getSelect, which
		// passes false; a null answer means there is no id info and aborts with a checked
		// Exception.
		WHERE where = isById ? getIdWhere(true) : null;
		if(isById && (where == null)) {
			throw new Exception("can't find id info!");
		}
		if(where == null){
			where = getWhere();
		}
		DELETE delete = new DELETE();
		// No separator is added, so where.sql must begin with its own space: table COMMON_CATALOG
		// with where sql " WHERE catalog_id = ?" gives "DELETE FROM COMMON_CATALOG WHERE
		// catalog_id = ?". params is the where's own list object, not a copy.
		delete.sql.append("DELETE FROM ").append(tableName).append(where.sql);
		delete.params = where.params;
		return delete;
	}

	public SELECT getSelect() {
		return getSelect(getTableName(), false);
	}
	
	public SELECT getSelect(boolean isById) {
		return getSelect(getTableName(), isById);
	}

	public SELECT getSelect(String tableName) {
		return getSelect(tableName, false);
	}
	
	public SELECT getSelect(String tableName, boolean isById) {
		return getSelect(tableName, null ,isById);
	}
	
	/**
	 * With colNames {"a","b"} and table t, the head is "SELECT a ,b FROM t"; a null array selects
	 * *.
	 */
	public SELECT getSelect(String tableName, String[] colNames, boolean isById) {
		StringBuffer selectSql = new StringBuffer();
		selectSql.append("SELECT ");
		if(colNames == null) {
			selectSql.append("*");
		}
		else {
			for(int i = 0;i<colNames.length;i++) {
				if(i != 0) {
					selectSql.append(" ,");
				}
				selectSql.append(colNames[i]);
			}
		}
		selectSql.append(" FROM ").append(tableName);
		return getSelect(selectSql, isById);
	}

	public SELECT getSelect(StringBuffer selectSql, boolean isById) {
		WHERE where = isById ? getIdWhere(false) : null;
		if(isById && (where == null)) {
			// BusinessException is thrown here without a throws clause, so it is unchecked,
			// whereas getDelete throws a checked Exception for the same case.
			throw new BusinessException("can't find id info!");
		}
		if(where == null){
			where = getWhere();
		}
		SELECT select = new SELECT();
		select.sql.append(selectSql).append(where.sql);
		select.params = where.params;
		return select;
	}

	public WHERE getIdWhere(boolean isVersionable) {
		return null;
	}
	
	/**
	 * 取表中当前最大ID加一作为新ID，最大ID为-1时返回null
	 * @param id
	 * @param tableName
	 * @param idName
	 * @return
	 */
	public Object getId(Id id, String tableName, String idName) throws Exception {
		// A stored maximum of 41 yields the Long 42 through autoboxing; -1 yields null.
		long result = dao.getMaxId(tableName, idName);
		if(result == -1) return null;
		return (result + 1);
	}
	
	public String getTableName(){
		return null;
	}
	
	public Boolean isUnVersionable() {
		return null;
	}
	
	public String getTableName(Class<?> clazz){
		Table  table = clazz.getAnnotation(Table.class);
		String result = table == null ? clazz.getSimpleName() : table.name();
		// On MySQL the name is lower-cased, so @Table(name = "COMMON_CATALOG") becomes
		// common_catalog; without @Table the simple class name is used.
		if(dao.getDbType() == SqlUtils.DB_TYPE_MYSQL) {
			result = result.toLowerCase();
		}
		return result;
	}
	public String toLower(String exp){
		// Wraps an expression, so name_ becomes LOWER(name_).
		return String.format("LOWER(%s)", exp);
	}
}
