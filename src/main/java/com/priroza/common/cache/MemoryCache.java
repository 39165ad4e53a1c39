/*
 * Keeps query results in memory as named tables of rows keyed by id, driven by a config table of
 * SQL statements. init or initTable first loads the config rows from cfg_dict into the "Cache_Sql"
 * table. It then runs each config row's SQL through load, which fills tables via addRows and
 * optional attribute values via addAttributeRows. get, query, getMap and the other readers then
 * find rows by table name and column position. A version counter stamps versioned tables, so that
 * stale ones are dropped after a full reload and findTables can list recent ones.
 */
package com.priroza.common.cache;

import com.priroza.common.U;
import com.priroza.common.exception.DaoException;
import com.priroza.system.entity.SessionUser;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

public class MemoryCache {

	/**
	 * The single shared instance, created lazily by getInstance, so all callers see the same
	 * tables.
	 */
	private static MemoryCache instance = null;
	/**
	 * Version recorded at the end of the last initTable call; getVersionId reads it and the
	 * full-reload pruning uses it as the cut-off.
	 */
	private int versionId = 0;
	/**
	 * Alias key added to each column map with the same index as the id column, so readers can find
	 * the id without knowing its column name.
	 */
	private static final String ID_KEY = "PK_ID";

	public static MemoryCache getInstance() {
		if (instance == null)
			instance = new MemoryCache();
		return instance;
	}

	// next version id, handed out on each initTable call
	private int newVersionId = 1;

	private Logger log = Logger.getLogger(getClass());

	/**
	 * One cached table. versionId -1 marks an unversioned table that reloads never drop and
	 * findTables never returns; otherwise it holds the newVersionId current when the table was
	 * loaded.
	 */
	private class Table {

		public Table() {
			// RowsMap keeps rows in load order; tables created by addValue use a Hashtable
			// instead.
			rows = new RowsMap<Object, List<Object>>();
		}

		private int versionId = 0;

		/**
		 * Lower-cased column name to zero-based position in every row list; one addRows call
		 * shares a single map across all the sub-tables it builds.
		 */
		private Map<String, Integer> columnIndexMap = null;

		private Map<Object, List<Object>> rows = null;
	}

	/** 需要 缓存的表与sql */
	private Map<String, Table> tables = new Hashtable<String, Table>();

	/**
	 * The aliases make the config table's key column "id", the default id column name, and expose
	 * params_ and sql_ for initTable to read.
	 */
	private static final String initSql = "select code_ as id, name_ as params_, desc_ as sql_   from cfg_dict "
			+ " where domain_='Cache_Sql' and status_ = 'A' order by order_ ";

	private static final String initTable = "Cache_Sql";

	/**
	 * 初始化所有缓存
	 */
	public void init(Connection conn) throws Exception {
		initTable(conn, null, true);
	}

	/**
	 * 初始化某个缓存表，如果没有指定则初始化所有缓存
	 *
	 * @param cacheName
	 *            	需要缓存的表名称
	 */
	public void initTable(Connection conn, String cacheName,
			boolean isInitConfig) throws Exception {
		// With isInitConfig false the Cache_Sql table loaded earlier is reused, so it must already
		// be loaded.
		if (isInitConfig) {
			load(conn, initSql, initTable, null);
		}
		Table configTable = tables.get(initTable);
		Map<String, Integer> indexs = configTable.columnIndexMap;
		int sqlIndex = indexs.get("sql_").intValue();
		int paramIndex = indexs.get("params_").intValue();
		int idIndex = indexs.get(ID_KEY).intValue();

		// Each config row names a cache by its id and carries its SQL and params; when cacheName
		// is set, only the row whose id equals it is reloaded.
		for (Object id : getIds(initTable)) {
			List<Object> row = getRow(initTable, id);
			if (cacheName != null && !cacheName.equals(id))
				continue;
			load(conn, (String) row.get(sqlIndex), (String) row.get(idIndex),
					(String) row.get(paramIndex));
		}
		// Only a full reload prunes: versioned tables stamped before the previous pass's versionId
		// are removed. Example: with versionId 1 and newVersionId 2, tables reloaded now get 2,
		// tables stamped 1 stay, and tables stamped 0 are dropped.
		if (cacheName == null) {
			if (log.isDebugEnabled())
				log.debug("cacheName" + cacheName);
			Set<String> removeKeys = new HashSet<String>();
			for (String tableName : tables.keySet()) {
				if (initTable.equals(tableName))
					continue;
				Table t = tables.get(tableName);
				if (t.versionId == -1 || t.versionId >= versionId)
					continue;
				removeKeys.add(tableName);
			}
			for (String tableName : removeKeys) {
				tables.remove(tableName);
			}
		}
		// The version advances after every call, so a single-table reload also moves the cut-off.
		versionId = newVersionId++;

	}

	private void load(Connection conn, String sqls, String tableName,
			String params) throws Exception {
		PreparedStatement ps = null;
		try {
			log.info("load data : " + sqls);
			// The params keys used are subTable (the column whose value splits rows into separate
			// tables), id (the id column name, "id" by default) and isSCM ("Y" stamps the loaded
			// tables with a version).
			Map<String, String> paramMap = U.parseParams(params);
			String subTable = null, idColName = null;
			Boolean isSCM = false;
			if (paramMap != null) {
				subTable = paramMap.get("subTable");
				idColName = paramMap.get("id");
				isSCM = "Y".equals(paramMap.get("isSCM"));
			}
			if (idColName == null)
				idColName = "id";
			// first statement loads the rows, an optional second one loads attribute values
			String[] sql = sqls.split(";");

			ps = conn.prepareStatement(sql[0]);
			addRows(tableName, ps.executeQuery(), subTable, idColName, isSCM);

			if (sql.length > 1) {
				// The first statement is closed before the second is prepared; the finally block
				// closes whichever one is still open.
				ps.close();
				ps = conn.prepareStatement(sql[1]);
				addAttributeRows(tableName, ps.executeQuery(), idColName);
			}
		} finally {
			if (ps != null)
				ps.close();
		}
	}

	/**
	 * columns must be 3(id,code,value) for properties columns
	 *
	 * @throws Exception
	 */
	public void addAttributeRows(String tableName, ResultSet resultSet,
			String idColName) throws Exception {
		// Each result row sets one value: code_ names the column and value_ gives its value for
		// the row with that id. Unknown column names are appended as new columns.
		while (resultSet.next()) {
			Object id = resultSet.getObject(idColName);
			String columnName = resultSet.getString("code_");
			Object columnValue = resultSet.getObject("value_");
			addValue(tableName, id, columnName, columnValue, true);
		}
	}

	/**
	 * add resultset to cache memory table
	 *
	 * @throws Exception
	 */

	public void addRows(String tableName, ResultSet resultSet,
			String subTableColumn, String idColName, boolean isSCM)
			throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("add rows to table > " + tableName);
		}

		// New tables are built in a local map and only published at the end, so readers keep the
		// old contents of a table until the whole result set has been read.
		Map<String, Table> tables = new HashMap<String, Table>();
		Map<String, Integer> columnIndexMap = new HashMap<String, Integer>();
		ResultSetMetaData meta = resultSet.getMetaData();
		int relationLen = meta.getColumnCount();
		boolean initColumn = false;
		// columnIndexMap is created just above, so initColumn always starts true and column names
		// are read only on the first row.
		if (columnIndexMap.size() == 0)
			initColumn = true;

		int subTableIndex = -1;
		while (resultSet.next()) {
			List<Object> row = new ArrayList<Object>(relationLen);
			for (int i = 1; i <= relationLen; i++) {
				if (initColumn) {
					String columnName = meta.getColumnName(i).toLowerCase();
					// Names are lower-cased before this compare, so idColName only matches when
					// given in lower case; the id column then gets two keys with the same index.
					if (columnName.equals(idColName))
						columnIndexMap.put(ID_KEY, new Integer(i - 1));
					columnIndexMap.put(columnName, new Integer(i - 1));
					if (columnName.equals(subTableColumn))
						subTableIndex = i - 1;
				}
				// NUMERIC is narrowed by scale and precision:
				// NUMBER(12,2) becomes Double, NUMBER(3) Short, NUMBER(8) Integer, NUMBER(15)
				// Long, and precision 0 Long. Lookups and query() must use the same boxed type, so
				// a set holding 5L never matches an Integer 5. A null value stays null.
				if (meta.getColumnType(i) == Types.NUMERIC && resultSet.getObject(i) != null) {
					// 数字类型
					if (meta.getScale(i) > 0) {
						row.add(resultSet.getDouble(i));
					} else if (meta.getPrecision(i) == 0) {
						row.add(resultSet.getLong(i));
					} else if (meta.getPrecision(i) <= 4) {
						row.add(resultSet.getShort(i));
					} else if (meta.getPrecision(i) <= 10) {
						row.add(resultSet.getInt(i));
					} else {
						row.add(resultSet.getLong(i));
					}
				} else {
					row.add(resultSet.getObject(i));
				}
			}
			Table table = null;
			String subTableName = tableName;
			// With a sub-table column, each distinct value becomes its own table name. For
			// example, rows holding "A" and "B" go to tables "A" and "B" rather than to tableName.
			if (subTableColumn != null) {
				subTableName = String.valueOf(row.get(subTableIndex));
				if (log.isDebugEnabled()) {
					log.debug("add rows to sub-table > " + subTableName);
				}
			}
			table = tables.get(subTableName);
			if (table == null) {
				table = new Table();
				// isSCM tables are stamped with the version this load belongs to; all others get
				// -1.
				table.versionId = isSCM ? newVersionId : -1;
				table.columnIndexMap = columnIndexMap;
				tables.put(subTableName, table);
			}
			Object id = row.get(columnIndexMap.get(ID_KEY).intValue());

			// BigDecimal ids are stored as long keys, so lookups must pass a Long.
			if (id instanceof BigDecimal)
				id = ((BigDecimal) id).longValue();
			table.rows.put(id, row);
			// 再次循环中不需要添加列名
			if (initColumn)
				initColumn = false;
		}
		// An empty result clears the existing table's rows in place and keeps the table; a table
		// that does not exist yet is ignored. Otherwise putAll replaces each table by name and
		// leaves other tables untouched.
		if (tables.size() == 0) {
			try {
				this.tables.get(tableName).rows.clear();
			} catch (Exception e) {
			}
		} else {
			this.tables.putAll(tables);
		}
	}

	/*** 设置某个表中的某个值 *************************/
	/**
	 * set tablevalue, if columnName is not found, then error will happen
	 *
	 * @throws Exception
	 */
	public void addValue(String tableName, Object id, String columnName,
			Object value) throws Exception {
		addValue(tableName, id, columnName, value, false);
	}

	/**
	 * A missing table is created with a single name_ column at index 0, version -1 and a Hashtable
	 * for rows; a missing row starts empty.
	 */
	private void addValue(String tableName, Object id, String columnName,
			Object value, boolean isColumnInit) throws Exception {
		Table table = tables.get(tableName);
		if (table == null) {
			table = new Table();
			table.versionId = -1;
			tables.put(tableName, table);
			table.columnIndexMap = new HashMap<String, Integer>();
			table.columnIndexMap.put("name_", new Integer(0));
			table.rows = new Hashtable<Object, List<Object>>();
		}

		List<Object> row = table.rows.get(id);
		if (row == null) {
			row = new ArrayList<Object>(1);
			table.rows.put(id, row);
		}
		Integer index = table.columnIndexMap.get(columnName);
		// Only attribute loads may add columns. The new index is the map's size, which also counts
		// the PK_ID alias. Example: id 0, name_ 1 and PK_ID 0 give size 3, so the new column goes
		// to index 3 and the row is padded with null at 2.
		if (index == null) {
			if (!isColumnInit)
				throw new DaoException(
						"column name is not found, please change to lowwer case");
			index = table.columnIndexMap.size();
			table.columnIndexMap.put(columnName, index);
		}
		while (index.intValue() + 1 > row.size()) {
			row.add(null);
		}
		row.set(index, value);
	}

	/*** 获取值方法 *************************/
	public Object get(String tableName, Object id, String columnName) {
		return get(tableName, id, columnName, false);
	}

	public Object getI18N(String tableName, Object id, String columnName) {
		return get(tableName, id, columnName, true);
	}

	/**
	 * Returns null for an unknown id, and for an index past the row's end, which happens for
	 * attribute columns the row never received. An unknown column name throws.
	 */
	private Object get(String tableName, Object id, String columnName,
			boolean isI18N) {
		Table table = null;
		if (isI18N) {
			table = getI18NTable(tableName);
		} else {
			table = tables.get(tableName);
		}
		List<Object> row = table.rows.get(id);
		if (row == null)
			return null;

		Integer index = table.columnIndexMap.get(columnName);
		if (index == null)
			throw new DaoException(
					"column name is not found, please change to lowwer case");
		return index < row.size() ? row.get(index) : null;
	}

	/**
	 * get one row bean 目前限制：数值型不能传空及其它非数值类型
	 */

	public Object get(String tableName, Object id, Class<?> clz) {
		Table table = tables.get(tableName);

		List<Object> row = table.rows.get(id);
		if (row == null)
			return null;
		Object result;
		try {
			result = clz.newInstance();
		} catch (Exception e) {
			throw new DaoException(e);
		}
		for (Map.Entry<String, Integer> e : table.columnIndexMap.entrySet()) {
			// a row without an attribute column added for other rows has no value there
			Object value = e.getValue() < row.size() ? row.get(e.getValue()) : null;
			try {
				PropertyUtils.setProperty(result, e.getKey(), value);
			} catch (Exception ex) {
				if (log.isDebugEnabled()) {
					try {
						log.error("property type:"
								+ PropertyUtils.getPropertyDescriptor(result,
										e.getKey()).getPropertyType().getName());
					} catch (Exception exee) {
					}
					log.error("value type:" + value.getClass().getName());
					log.error("get " + e.getKey() + " error!");
				}
			}
		}
		return result;
	}

	/**
	 * Returns one bean per row whose property column value is contained in values, compared with
	 * equals; if property names no column, every row is returned. PK_ID is never copied.
	 */
	public List query(String tableName, String property, Set values,
			Class<?> clz) {
		List resultList = new ArrayList();
		Table table = tables.get(tableName);
		rows: for (List<Object> row : table.rows.values()) {
			Object result;
			try {
				result = clz.newInstance();
			} catch (Exception e) {
				throw new DaoException(e);
			}
			for (Map.Entry<String, Integer> e : table.columnIndexMap.entrySet()) {
				Object value = e.getValue() < row.size() ? row.get(e.getValue()) : null;
				try {
					if (ID_KEY.equals(e.getKey()))
						continue;
					if (e.getKey().equals(property)) {
						// skip the whole row when the value does not match
						if (!values.contains(value))
							continue rows;
					}
					PropertyUtils.setProperty(result, e.getKey(), value);
				} catch (Exception ex) {
					if (log.isDebugEnabled()) {
						try {
							log.error("property type:"
									+ PropertyUtils.getPropertyDescriptor(
											result, e.getKey())
											.getPropertyType().getName());
						} catch (Exception exee) {
						}
						log.error("value type:" + value.getClass().getName());
						log.error("get " + e.getKey() + " error!");
					}
				}
			}
			resultList.add(result);
		}
		return resultList;
	}

	public List<Object> getColumnValues(String tableName, String columnName)
			throws Exception {
		Table table = tables.get(tableName);
		// Returns one value per row, in the table's values() order, with null where a row is
		// shorter than the column index.
		int index = table.columnIndexMap.get(columnName);
		List<Object> result = new ArrayList<Object>(table.rows.size());
		for (List<Object> row : table.rows.values()) {
			result.add(index < row.size() ? row.get(index) : null);
		}
		return result;
	}

	/**
	 * Keys are the id values as stored in each row; a row missing the column maps to null.
	 */
	public Map<Object, Object> getMap(String tableName, String columnName) {
		Table table = tables.get(tableName);
		int index = table.columnIndexMap.get(columnName).intValue();
		int idIndex = table.columnIndexMap.get(ID_KEY).intValue();
		Map<Object, Object> result = new HashMap<Object, Object>(
				table.rows.size());
		for (List<Object> row : table.rows.values()) {
			result.put(row.get(idIndex), index < row.size() ? row.get(index) : null);
		}
		return result;
	}

	/**
	 * Returns the stored row list itself, so changing it changes the cache.
	 */
	public List<Object> getRow(String tableName, Object id) throws Exception {
		Table table = tables.get(tableName);
		return table.rows.get(id);
	}

	/**
	 * Builds a position-to-name list from columnIndexMap; positions no name uses, such as the gap
	 * left by addValue, keep the key "".
	 */
	public List<Map<String, Object>> getMapRows(String tableName) {
		Table table = tables.get(tableName);
		List<String> names = new ArrayList<String>(
				table.columnIndexMap.size());
		for (int i = table.columnIndexMap.size() - 1; i >= 0; i--) {
			names.add("");
		}
		for (String name : table.columnIndexMap.keySet()) {
			// PK_ID shares the id column's index; the column keeps its own name
			if (!ID_KEY.equals(name))
				names.set(table.columnIndexMap.get(name).intValue(),
						name);
		}
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>(
				table.rows.size());
		for (List<Object> row : table.rows.values()) {
			Map<String, Object> mapRow = new HashMap<String, Object>();
			for (int i = row.size() - 1; i >= 0; i--) {
				mapRow.put(names.get(i), row.get(i));
			}
			result.add(mapRow);
		}
		return result;
	}

	/**
	 * Returns the map's live key set, not a copy.
	 */
	public Set<Object> getIds(String tableName) throws Exception {
		Table table = tables.get(tableName);
		return table.rows.keySet();
	}

	public Collection<List<Object>> getColumns(String tableName)
			throws Exception {
		Table table = tables.get(tableName);
		return table.rows.values();
	}

	/**
	 * Lists versioned tables stamped at or after versionId; a caller holding version 3 gets tables
	 * loaded with version 3 or later. Unversioned tables and the config table are skipped.
	 */
	public List<String> findTables(int versionId) {
		List<String> result = new ArrayList<String>();
		for (String tableName : tables.keySet()) {
			if (initTable.equals(tableName))
				continue;
			Table t = tables.get(tableName);
			if (t.versionId == -1 || t.versionId < versionId)
				continue;
			result.add(tableName);
		}
		return result;
	}

	/**
	 * Stores values in a list in insertion order and maps each key to its list position, so get
	 * and values follow load order.
	 */
	private class RowsMap<K, V> implements Map<K, V> {

		private List<V> rows = new ArrayList<V>();
		private Map<K, Integer> idIndexMap = new HashMap<K, Integer>();

		public void clear() {
			rows.clear();
			idIndexMap.clear();
		}

		public boolean containsKey(Object key) {
			return idIndexMap.containsKey(key);
		}

		public boolean containsValue(Object value) {
			return rows.contains(value);
		}

		/**
		 * Always returns a new empty set, so code that iterates the entries of a RowsMap sees
		 * nothing.
		 */
		public Set<java.util.Map.Entry<K, V>> entrySet() {
			return new HashSet<java.util.Map.Entry<K, V>>();
		}

		public V get(Object key) {
			Integer index = idIndexMap.get(key);
			if (index == null)
				return null;
			return rows.get(index);
		}

		public boolean isEmpty() {
			return rows.isEmpty();
		}

		public Set<K> keySet() {
			return idIndexMap.keySet();
		}

		/**
		 * Appends the value and records its position; it returns the value given rather than a
		 * previous one.
		 */
		public V put(K key, V value) {
			idIndexMap.put(key, rows.size());
			rows.add(value);
			return value;
		}

		public void putAll(Map<? extends K, ? extends V> t) {
			for (Map.Entry<? extends K, ? extends V> e : t.entrySet()) {
				put(e.getKey(), e.getValue());
			}
		}

		public V remove(Object key) {
			int index = idIndexMap.get(key).intValue();
			V result = rows.get(index);
			rows.remove(index);
			idIndexMap.remove(key);
			return result;
		}

		public int size() {
			return rows.size();
		}

		/**
		 * Returns a new LinkedHashSet copy in insertion order, so rows that are equal as lists
		 * appear only once.
		 */
		public Collection<V> values() {
			return new LinkedHashSet<V>(rows);
		}
	}

	/**
	 * Returns "_" plus the session language, for example "_en", or null when there is no locale or
	 * SessionUser throws.
	 */
	private String getLanguagePrefix() {
		String language = null;
		try {
			Locale l = SessionUser.getLocale();
			if (l != null) {
				language = "_" + l.getLanguage();
			}
		} catch (Exception e) {
		}
		return language;
	}

	/**
	 * For table "dict" and English, prefers table "dict_en" and falls back to "dict" when that
	 * table is absent or there is no language.
	 */
	private Table getI18NTable(String tableName) {
		String language = getLanguagePrefix();
		Table t = null;
		if (language != null) {
			t = tables.get(tableName + language);
		}
		if (t == null) {
			return tables.get(tableName);
		}
		return t;
	}

	public int getVersionId() {
		return versionId;
	}
}
