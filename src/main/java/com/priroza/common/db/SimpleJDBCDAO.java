/*
 * Maps objects to SQL through a generator that the adapter builds for each object, then runs the
 * statements with the inherited execute, query and getLong helpers. Insert, update and delete take
 * their SQL and parameter lists from the object. Updates and deletes by primary key then require
 * exactly one affected row unless the generator reports the type as unversionable. The list and
 * find reads end in the private query method, which adds an optional count query and paging
 * parameters and maps each column onto a bean property or a HashMap key. Named queries are built
 * from SqlBeanInf beans and expanded by SqlParser, and the inherited isFileObject flag is set
 * around a single statement and reset in finally.
 */
package com.priroza.common.db;

import com.priroza.base.BaseSO;
import com.priroza.base.annotations.Versionable;
import com.priroza.common.ArrayOrderList;
import com.priroza.common.ArrayPageList;
import com.priroza.common.Convertor;
import com.priroza.common.PerformanceLog;
import com.priroza.common.cache.CodeHelper;
import com.priroza.common.db.gen.SqlGenerator;
import com.priroza.common.db.gen.SqlGeneratorAdapter;
import com.priroza.common.exception.BusinessException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Table;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ArrayUtils;
import org.hibernate.SessionFactory;

/**
 * 根据POJO自动生成SQL的JDBC DAO：POJO与实际DB结构必须一致！
 **/

public class SimpleJDBCDAO extends BaseJDBCDAO {
	/**
	 * Built with this DAO; getInstance(object) returns the generator whose SQL and parameters each
	 * public method uses.
	 */
	private SqlGeneratorAdapter generatorAdapter = new SqlGeneratorAdapter(this);

	/**
	 * Used only when no session factory is set, because getConnection overwrites it from the
	 * session otherwise.
	 */
	private Connection connection;

	/**
	 * Chooses the paging parameter order in getLimitString; defaults to MySQL.
	 */
	private int dbType = SqlUtils.DB_TYPE_MYSQL;

	/**
	 * Maps bean field types to the JDBC type used for reading, overriding the type derived from
	 * column metadata. For example, a NUMERIC(2) column bound to a Long field is read with getLong
	 * instead of getShort.
	 */
	private static Map<Class<?>, Integer> typesMap = new HashMap<Class<?>, Integer>();

	static {
		typesMap.put(Short.class, java.sql.Types.SMALLINT);
		typesMap.put(Integer.class, java.sql.Types.INTEGER);
		typesMap.put(Long.class, java.sql.Types.BIGINT);
	}

	/**
	 * When set, getConnection takes its connection from the current session on every call.
	 */
	private SessionFactory sessionFactory;

	/**
	 * @param sessionFactory
	 */
	@Override
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	@Override
	public Connection getConnection() {
		// Re-read on every call, so a session factory always takes precedence over a connection
		// passed to setConnection.
		if (sessionFactory != null) {
			connection = sessionFactory.getCurrentSession().connection();
		}
		return this.connection;
	}

	@Override
	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * 将对象插入数据库
	 * 
	 * @param object
	 * @return
	 */
	public Object insert(Object object) {
		return insert(object, false);
	}

	/**
	 * Each element goes through insert(Object) in list order, one statement per object; a null or
	 * empty list does nothing.
	 */
	public void insertAll(List<?> objects) throws Exception {
		if (objects == null || objects.size() == 0) {
			return;
		}
		for (Object obj : objects) {
			insert(obj);
		}
	}

	/**
	 * 插入对象
	 * 
	 * @param object
	 *            实体对象
	 * @param isFileObject
	 * @return 插入后的对象
	 */
	public Object insert(Object object, boolean isFileObject) {
		SqlGenerator.INSERT insert = null;
		SqlGenerator generator = null;
		try {
			generator = generatorAdapter.getInstance(object);
			insert = generator.getInsert();
			// execute streams java.io.File values as binary while the flag is set
			this.isFileObject = isFileObject;
			try {
				execute(insert.sql.toString(), insert.params.toArray());
			} finally {
				this.isFileObject = false;
			}
			// After the insert, the generated key is read with a separate query and copied into
			// the object's id property through BeanUtils, so the caller's object is returned with
			// its id filled.
			if (insert.autoIdName != null) {// 如果存在主键，则将最近一次插入生成的ID设置至对象中
				BeanUtils.setProperty(object, insert.autoIdName, this.getLong("select LAST_INSERT_ID()", null));
			}
			return object;
		} catch (BusinessException e) {
			throw e;
		} catch (Exception e) {
			log.error(e, e);
			throw new BusinessException(new Long(100), e);
		}
	}

	/**
	 * 按主键修改对象，并做版本检查
	 * 
	 * @param object
	 * @return
	 */
	public int update(Object object) {
		// The WHERE clause comes from the object's primary key, and the result is the row count
		// that checkVersion checks.
		SqlGenerator generator = generatorAdapter.getInstance(object);
		int ret = update(generator, generator.getIdWhere(true));
		checkVersion(object, generator, ret);
		return ret;
	}

	/**
	 * update(Object); java.io.File values are streamed as binary while isFileObject is set, as in
	 * insert(Object, boolean)
	 */
	public int update(Object object, boolean isFileObject) {
		// Reset in finally, so a failing update does not leave file streaming on for later
		// statements.
		this.isFileObject = isFileObject;
		try {
			return update(object);
		} finally {
			this.isFileObject = false;
		}
	}

	/**
	 * 按输入内容修改
	 * 
	 * @param object
	 * @param criterion
	 * @return
	 */
	public int update(Object object, Object criterion) {
		// The WHERE clause is taken from the criterion before the variable is reused for the
		// object, whose fields then form the SET part. The two generators are independent, so
		// criterion and object may be of different types.
		SqlGenerator generator = generatorAdapter.getInstance(criterion);// 寻找条件
		SqlGenerator.WHERE where = generator.getWhere();// 寻找where
		generator = generatorAdapter.getInstance(object);// 重新构建一个对象
		return update(generator, where);
	}

	/**
	 * @param generator
	 * @param where
	 * @return
	 */
	private int update(SqlGenerator generator, SqlGenerator.WHERE where) {
		try {
			return update(generator.getUpdate(), where);
		} catch (BusinessException e) {
			throw e;
		} catch (Exception e) {
			log.error(e, e);
			throw new BusinessException(e, "100L");
		}
	}

	/**
	 * update.sql followed by where.sql, with the update's parameters then the where's
	 */
	private int update(SqlGenerator.UPDATE update, SqlGenerator.WHERE where) {
		Object[] params = null;
		int i = 0;
		int size = 0;
		try {
			// Appends to the UPDATE's own buffer, so the UPDATE object is changed and holds the
			// full statement afterwards.
			StringBuffer sql = update.sql.append(where.sql);
			// Parameters follow placeholder order, SET values first and then WHERE values; for
			// example, update params [a, b] and where params [c] give [a, b, c].
			params = new Object[update.params.size() + where.params.size()];
			size = update.params.size();
			// 拼接update的参数
			for (; i < size; i++) {
				params[i] = update.params.get(i);
			}
			// 拼接where的参数
			size = where.params.size();
			for (int j = 0; j < size; j++, i++) {
				params[i] = where.params.get(j);
			}
			return execute(sql.toString(), params);
		} catch (BusinessException e) {
			throw e;
		} catch (Exception e) {
			log.error(e, e);
			throw new BusinessException(e, "100L");
		}
	}

	/**
	 * Each name is paired with the value at the same index, so each value array must be at least
	 * as long as its name array.
	 */
	public int update(String tableName, String[] updateFields, Object[] updateValues, String[] whereFields,
			Object[] whereValues) throws Exception {
		Map<String, Object> updateMap = new HashMap<String, Object>();
		for (int i = 0; i < updateFields.length; i++) {
			updateMap.put(updateFields[i], updateValues[i]);
		}
		// The table name travels inside the update map under the key $TABLE. The call below
		// resolves to update(Object, Object), with both maps acting as generator sources.
		updateMap.put("$TABLE", tableName);
		Map<String, Object> whereMap = new HashMap<String, Object>();
		for (int i = 0; i < whereFields.length; i++) {
			whereMap.put(whereFields[i], whereValues[i]);
		}
		return this.update(updateMap, whereMap);
	}

	/**
	 * 将对象删除
	 * 
	 * @param object
	 * @return
	 */
	public int delete(Object object) {
		// Deletes by primary key (isById true), then applies the same one-row check as update.
		SqlGenerator generator = generatorAdapter.getInstance(object);
		int ret = delete(generator.getTableName(), generator, true);
		checkVersion(object, generator, ret);
		return ret;
	}

	/**
	 * @param object
	 * @param generator
	 * @param ret
	 */
	private void checkVersion(Object object, SqlGenerator generator, int ret) {
		// Any count other than 1 fails, so both a missed row (0) and several rows throw code 101
		// with the table name. If XML conversion of the entity fails, the exception carries an
		// empty string instead.
		if (!generator.isUnVersionable() && ret != 1) {
			String entityString = "";
			try {
				entityString = Convertor.object2Xml(object).asXML();
			} catch (Exception e) {

			}
			throw new BusinessException(new Long(101), generator.getTableName(), entityString);
		}
	}

	/**
	 * 删除指定的表名称
	 * 
	 * @param clazz
	 * @param criterion
	 * @return
	 */
	public int delete(Class<?> clazz, Object criterion) {
		// The table comes from clazz and the condition from the criterion; a delete by criterion
		// skips the version check and may remove any number of rows.
		SqlGenerator generator = generatorAdapter.getInstance(criterion);
		return delete(generator.getTableName(clazz), generator, false);
	}

	/**
	 * @param tableName
	 * @param criterion
	 * @return
	 * @throws Exception
	 */
	public int delete(String tableName, Object criterion) throws Exception {
		SqlGenerator generator = generatorAdapter.getInstance(criterion);
		return delete(tableName, generator, false);
	}

	/**
	 * 根据SqlGenerator实例生成SQL
	 * 
	 * @param tableName
	 * @param generator
	 * @param isById
	 * @return
	 */
	private int delete(String tableName, SqlGenerator generator, boolean isById) {
		SqlGenerator.DELETE delete = null;
		try {
			delete = generator.getDelete(tableName, isById);
			return execute(delete.sql.toString(), delete.params.toArray());
		} catch (BusinessException e) {
			throw e;
		} catch (Exception e) {
			log.error(e, e);
			throw new BusinessException(new Long(100), e);
		}
	}

	/**
	 * 查找对象，有重复返回第一个
	 * 
	 * @param object
	 * @return
	 */
	public Object find(Object object) {
		// No paging is applied; all matching rows are mapped, and the first is returned, or null
		// when none match.
		SqlGenerator generator = generatorAdapter.getInstance(object);
		SqlGenerator.SELECT select = generator.getSelect();
		ArrayPageList<?> list = query(select.sql, select.params, ArrayPageList.PAGEINDEX_NO_PAGE, 0, object.getClass(), this.isFileObject);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 按主键查找查找对象
	 * 
	 * @param clz
	 * @param id
	 * @return
	 */
	public Object get(Class clz, Long id) {
		// clz must carry @Table, and the table must have a column named id.
		Table table = (Table) clz.getAnnotation(Table.class);
		StringBuffer sql = new StringBuffer().append("SELECT * FROM ").append(table.name()).append(" WHERE id=?");
		List<Object> params = new ArrayList<Object>();
		params.add(id);
		// Uses the DAO's current isFileObject, so File fields are streamed only while a caller has
		// set the flag.
		ArrayPageList<?> list = query(sql, params, ArrayPageList.PAGEINDEX_NO_PAGE, 0, clz, this.isFileObject);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public Object get(Object object) {
		SqlGenerator generator = generatorAdapter.getInstance(object);
		SqlGenerator.SELECT select = generator.getSelect(true);
		ArrayPageList<?> list = query(select.sql, select.params, ArrayPageList.PAGEINDEX_NO_PAGE, 0, object.getClass(), this.isFileObject);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 指定查询SQL，将结果做为Long返回
	 * 
	 * @param tableName
	 * @param colName
	 * @param criterion
	 * @param defaultValue
	 * @return
	 */
	public Long getLong(String tableName, String colName, Object criterion, Long defaultValue) {
		Long result = null;
		// Without a criterion the whole table is read with no condition. In both branches a null
		// result, such as max over an empty table, becomes defaultValue.
		if (criterion == null) {
			result = this.getLong("select " + colName + " from " + tableName, null);
		} else {
			SqlGenerator generator = generatorAdapter.getInstance(criterion);
			SqlGenerator.SELECT select = generator.getSelect(tableName, new String[] { colName }, false);
			result = this.getLong(select.sql.toString(), select.params.toArray());
		}
		return result == null ? defaultValue : result;
	}

	/**
	 * 分页查询
	 * 
	 * @param so
	 * @param resultClazz
	 * @return
	 */
	public ArrayPageList<?> query(BaseSO so, Class<?> resultClazz) {
		ArrayOrderList orderList = so.getOrderList();
		// A null page index means no paging, and a null page size becomes 0.
		int index = so.getPageIndex() == null ? ArrayPageList.PAGEINDEX_NO_PAGE : so.getPageIndex();
		int size = so.getPageSize() == null ? 0 : so.getPageSize();
		SqlGenerator generator = generatorAdapter.getInstance(so);
		// The table class on the search object takes precedence over the result class.
		String tableName = generator.getTableName((so.getTableClass() == null ? resultClazz : so.getTableClass()));
		SqlGenerator.SELECT select = generator.getSelect(tableName);
		if (orderList != null) {
			// ORDER BY is appended after the WHERE clause built by getSelect, so it must come last
			// here.
			select.sql.append(orderList.toOrderString());
		}
		return query(select.sql, select.params, index, size, resultClazz, this.isFileObject);
	}

	/**
	 * 根据条件查找并指定返回类型
	 * 
	 * @param criterion
	 * @param orderList
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	public ArrayPageList<?> query(Object criterion, ArrayOrderList orderList, Class<?> clazz) throws Exception {
		return query(criterion, null, null, orderList, clazz);
	}

	/**
	 * 根据条件查找并指定返回类型
	 * 
	 * @param criterion
	 * @param pageIndex
	 * @param pageSize
	 * @param orderList
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	public ArrayPageList<?> query(Object criterion, Integer pageIndex, Integer pageSize, ArrayOrderList orderList,
			Class<?> clazz) throws Exception {
		SqlGenerator generator = generatorAdapter.getInstance(criterion);
		SqlGenerator.SELECT select = generator.getSelect(generator.getTableName(clazz));

		if (orderList != null) {
			select.sql.append(orderList.toOrderString());
		}
		// 未指定分页时不分页
		return query(select.sql, select.params, pageIndex == null ? ArrayPageList.PAGEINDEX_NO_PAGE : pageIndex, pageSize == null ? 0 : pageSize,
				clazz, this.isFileObject);
	}

	/**
	 * 根据SQL查询并指定返回类型
	 * 
	 * @param sql
	 * @param criterion
	 * @param orderList
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	public ArrayPageList<?> query(StringBuffer sql, Object criterion, ArrayOrderList orderList, Class<?> clazz)
			throws Exception {
		return query(sql, criterion, null, null, orderList, clazz);
	}

	/**
	 * 根据SQL查询并指定返回类型
	 * 
	 * @param sql
	 * @param criterion
	 * @param pageIndex
	 * @param pageSize
	 * @param orderList
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	public ArrayPageList<?> query(StringBuffer sql, Object criterion, Integer pageIndex, Integer pageSize,
			ArrayOrderList orderList, Class<?> clazz) throws Exception {
		return query(sql, criterion, pageIndex, pageSize, orderList, clazz, false);
	}

	/**
	 * 根据SQL查询并指定返回类型
	 * 
	 * @param sql
	 * @param criterion
	 * @param pageIndex
	 * @param pageSize
	 * @param orderList
	 * @param clazz
	 * @param isFileObject
	 * @return
	 * @throws Exception
	 */
	public ArrayPageList<?> query(StringBuffer sql, Object criterion, Integer pageIndex, Integer pageSize,
			ArrayOrderList orderList, Class<?> clazz, boolean isFileObject) throws Exception {
		SqlGenerator generator = generatorAdapter.getInstance(criterion);
		SqlGenerator.SELECT select = generator.getSelect(sql, false);
		if (orderList != null) {
			select.sql.append(orderList.toOrderString());
		}
		// 未指定分页时不分页
		return query(select.sql, select.params, pageIndex == null ? ArrayPageList.PAGEINDEX_NO_PAGE : pageIndex, pageSize == null ? 0 : pageSize, clazz,
				isFileObject);
	}

	/**
	 * 执行查询并将结果映射为指定类型的对象
	 * 
	 * @param sqlBuffer
	 *            SQL
	 * @param params
	 *            SQL参数
	 * @param pageIndex
	 *            页数从1开始,-2为不分页,-1为不统计总数
	 * @param pageSize
	 *            每页条数
	 * @param clazz
	 *            结果对象的class,如不映射传HashMap.class
	 * @param isFileObject
	 *            是否将File类型字段的内容写入临时文件
	 * @return ArrayPageList<?>
	 */
	private ArrayPageList<?> query(StringBuffer sqlBuffer, // 初始语句
			List<Object> params, int pageIndex, int pageSize, // 分页信息
			Class<?> clazz, boolean isFileObject) {// 需要生成的类
		// -1 means no File column. Only one column is tracked, so if several File fields match,
		// the last one wins.
		int fileFieldIndex = -1;
		// Map mode is chosen only for exactly HashMap.class, not for other Map types.
		boolean clazzIsMap = clazz.equals(HashMap.class);
		// 初始化计时器
		PerformanceLog pl = new PerformanceLog();
		pl.start();
		// 生成分页语句
		String sql = sqlBuffer.toString();
		ArrayPageList<Object> result = new ArrayPageList<Object>();
		// The count query runs before getLimitString appends the paging parameters to params, so
		// both queries share one list in that order. PAGEINDEX_NO_TOTAL_WITH_PAGE pages without
		// counting, and any other negative index is treated as page 1 after the count.
		if (ArrayPageList.PAGEINDEX_NO_PAGE != pageIndex) {
			if (pageIndex != ArrayPageList.PAGEINDEX_NO_TOTAL_WITH_PAGE) {
				Long total = this.getLong(SqlUtils.getCountSql(sql), params.toArray());
				result.setTotal(total == null ? 0 : total);
			}
			pageIndex = pageIndex < 0 ? 1 : pageIndex;
			result.setPageIndex(pageIndex);
			sql = this.getLimitString(sql, params, pageIndex, pageSize);
		}
		// 生成结果集
		ResultSet rs = null;
		try {
			// Closed in the finally block below; a failure while closing is logged, not thrown.
			rs = this.query(sql, params.toArray());
			// 获得列信息，列名统一转换成小写
			List<String> columns = new ArrayList<String>();
			// 获取列的信息，翻译成属性名称
			ResultSetMetaData meta = rs.getMetaData();
			int numberOfColumns = meta.getColumnCount();
			String[] properties = new String[numberOfColumns];
			boolean[] timestampIndexs = new boolean[numberOfColumns];
			int[] types = new int[numberOfColumns];
			// JDBC columns are 1-based while the arrays are 0-based, hence i - 1.
			for (int i = 1; i <= numberOfColumns; i++) {
				// Column names are lowercased, but @Column names and field names are compared as
				// written, so they must be lowercase to match.
				String columnName = meta.getColumnName(i).toLowerCase();
				columns.add(columnName);
				if (clazzIsMap) {
					properties[i - 1] = columnName;
				}
				types[i - 1] = this.getType(meta, i);
				timestampIndexs[i - 1] = meta.getColumnType(i) == java.sql.Types.TIMESTAMP;
			}
			if (!clazzIsMap) {
				Field[] fields = null;
				// A Versionable class also maps the fields declared by its direct superclass, one
				// level only.
				if (clazz.getAnnotation(Versionable.class) == null) {
					fields = clazz.getDeclaredFields();
				} else {
					fields = (Field[]) ArrayUtils.addAll(clazz.getDeclaredFields(), clazz.getSuperclass()
							.getDeclaredFields());
				}
				for (Field field : fields) {
					String propertie = field.getName();
					Column column = field.getAnnotation(Column.class);
					int index;
					if (column != null) {
						index = columns.indexOf(column.name());
					} else {
						index = columns.indexOf(propertie);
					}
					// A column with no matching field keeps a null property and is skipped for
					// every row.
					if (index >= 0) {
						properties[index] = propertie;
						// A Short, Integer or Long field overrides the metadata-derived read type
						// for its column.
						Integer t = typesMap.get(field.getType());
						if (t != null) {
							types[index] = t;
						}
						if (isFileObject && field.getType().equals(File.class)) {
							fileFieldIndex = index;
						}
					}
				}
			}
			while (rs.next()) {
				// Each row gets a new instance from the no-argument constructor, so clazz must
				// have one.
				Object object = clazz.newInstance();
				Map<String, Object> mapObject = clazzIsMap ? (Map) object : null;
				for (int i = 0; i < properties.length; i++) {
					String property = properties[i];
					int type = types[i];
					if (property != null) {
						if (fileFieldIndex == i) {
							// Each row gets its own temporary file, filled from the column's
							// binary stream, and the File object becomes the property value.
							File f = new File("/temp/" + System.currentTimeMillis() + Math.random() + ".tmp");
							FileOutputStream fos = new FileOutputStream(f);
							InputStream is = rs.getBinaryStream(i + 1);
							try {
								byte[] buf = new byte[1024];
								int read;
								// a null blob leaves the file empty
								while (is != null && (read = is.read(buf)) > 0) {
									fos.write(buf, 0, read);
								}
							} finally {
								// Both streams are closed even if copying fails.
								fos.close();
								IOUtils.closeQuietly(is);
							}
							if (clazzIsMap) {
								mapObject.put(property, f);
							} else {
								BeanUtils.setProperty(object, property, f);
							}
						} else {
							if (clazzIsMap) {
								// In map mode, null values are stored under their column key as
								// well.
								mapObject.put(property, this.getObject(rs, i, type));
							} else {
								try {
									// a new bean already holds null, and BeanUtils can't convert null to a date
									Object value = this.getObject(rs, i, type);
									if (value != null)
										BeanUtils.setProperty(object, property, value);
								} catch (Exception e) {
									log.error("setting property:" + property);
									throw e;
								}
							}
						}
					}
				}
				// Rows keep result-set order.
				result.add(object);
			}
		} catch (BusinessException e) {
			throw e;
		} catch (Exception e) {
			log.error(e, e);
			throw new BusinessException(new Long(100), e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					log.error(e, e);
				}
			}
		}
		// Reached only on success, since every exception is rethrown above.
		pl.end();
		return result;
	}

	/**
	 * 返回整形常量
	 * 
	 * @param meta
	 * @param i
	 * @return
	 * @throws Exception
	 */
	private int getType(ResultSetMetaData meta, int i) throws Exception {
		// Derives the read type from column metadata. NUMERIC(12,2) gives DOUBLE; NUMERIC(3,0)
		// gives SMALLINT; NUMERIC(10,0) gives INTEGER; NUMERIC(19,0) gives BIGINT. VARCHAR and
		// CHAR give CHAR, TIMESTAMP and DATE are kept, and every other type, including native
		// INTEGER columns, gives JAVA_OBJECT unless typesMap overrides it.
		int colType = meta.getColumnType(i);
		if (colType == java.sql.Types.NUMERIC) {
			// 有小数位映射为double，否则按精度映射为整数类型
			if (meta.getScale(i) > 0) {
				return java.sql.Types.DOUBLE;
			} else {
				int precision = meta.getPrecision(i);
				if (precision <= 3) {
					return java.sql.Types.SMALLINT;
				} else if (precision <= 10) {
					return java.sql.Types.INTEGER;
				} else {
					return java.sql.Types.BIGINT;
				}
			}
		} else if (colType == java.sql.Types.VARCHAR || colType == java.sql.Types.CHAR) {
			return java.sql.Types.CHAR;
		} else {
			if (colType == java.sql.Types.TIMESTAMP) {
				return colType;
			} else if (colType == java.sql.Types.DATE) {
				return colType;
			} else {
				return java.sql.Types.JAVA_OBJECT;
			}
		}
	}

	/**
	 * 获取值对象
	 * 
	 * @param rs
	 * @param i
	 * @param type
	 * @return
	 * @throws Exception
	 */
	private Object getObject(ResultSet rs, int i, int type) throws Exception {
		// Read first to detect SQL NULL, because getLong, getInt, getShort and getDouble return 0
		// for NULL; a null here is returned as null instead.
		Object objValue = rs.getObject(i + 1);
		switch (type) {
		case java.sql.Types.BIGINT:
			return objValue == null ? objValue : new Long(rs.getLong(i + 1));
		case java.sql.Types.CHAR:
			return objValue;
		case java.sql.Types.INTEGER:
			return objValue == null ? objValue : new Integer(rs.getInt(i + 1));
		case java.sql.Types.SMALLINT:
			return objValue == null ? objValue : new Short(rs.getShort(i + 1));
		case java.sql.Types.DOUBLE:
			return objValue == null ? objValue : new Double(rs.getDouble(i + 1));
		case java.sql.Types.TIMESTAMP:
			// getTimestamp and getDate already return null for SQL NULL, so no check is needed
			// here.
			return rs.getTimestamp(i + 1);
		case java.sql.Types.DATE:
			return rs.getDate(i + 1);
		case java.sql.Types.JAVA_OBJECT:
			return objValue;
		default:
			return objValue;
		}
	}

	/**
	 * 取出表中指定列的最大值
	 * 
	 * @param tableName
	 *            表名
	 * @param idName
	 *            主键列名
	 * @return long
	 * @throws Exception
	 */
	public long getMaxId(String tableName, String idName) throws Exception {
		// With a null criterion this becomes "select max(id) from table", and an empty table
		// yields 0.
		return getLong(tableName, " max(" + idName + ") ", null, new Long(0));
	}

	/**
	 * 产生执行SQL分页断言逻辑
	 * 
	 * @param sql
	 * @param params
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public String getLimitString(String sql, List<Object> params, int pageIndex, int pageSize) {
		// Appends two paging values to the caller's list. For page 3 of size 10, Oracle gets 30
		// then 20 (upper row bound, then offset); other databases get 20 then 10 (offset, then row
		// count). SqlUtils.getLimitString must place its placeholders in that same order.
		int type = this.getDbType();
		if (type == SqlUtils.DB_TYPE_ORACLE) {
			params.add(new Integer(pageIndex * pageSize));
			params.add(new Integer((pageIndex - 1) * pageSize));
		} else {
			params.add(new Integer((pageIndex - 1) * pageSize));
			params.add(new Integer(pageSize));
		}
		return SqlUtils.getLimitString(type, sql);
	}

	/**
	 * 获取指定序列的下一个值,未指定时使用common_seq
	 * 
	 * @param seqence
	 * @return
	 * @throws Exception
	 */
	public Long getNextValue(String seqence) throws Exception {
		String seqColName = null;
		// A null or empty name falls back to common_seq, and the query becomes "select
		// common_seq.nextval from dual".
		if (seqence != null && !"".equals(seqence)) {
			seqColName = seqence;
		} else {
			seqColName = "common_seq";
		}
		return this.getLong("dual", seqColName + ".nextval", null, new Long(0));
	}

	/**
	 * 获取SQL的查询当时的元数据
	 * 
	 * @param sql
	 * @return
	 * @throws Exception
	 */
	public ResultSetMetaData getMetaData(String sql) throws Exception {
		// Wraps the SQL as a derived table with a false condition, so no rows are fetched but the
		// column metadata is available.
		ResultSet rs = this.query("select * from (" + sql + ") a where 1=0", null);
		try {
			return rs.getMetaData();
		} finally {
			rs.close();
		}
	}

	/**
	 * 按条件执行SQL
	 * 
	 * @param sql
	 * @param criterion
	 * @return
	 * @throws Exception
	 */
	public int executeSQL(String sql, Object criterion) throws Exception {
		SqlGenerator generator = generatorAdapter.getInstance(criterion);
		// A fresh UPDATE holds the caller's SQL with no parameters, so only the criterion's WHERE
		// clause and parameters are appended.
		SqlGenerator.UPDATE update = new SqlGenerator.UPDATE();
		update.sql.append(sql);
		return update(update, generator.getWhere());
	}

	/**
	 * 执行按名称定义的SQL
	 * 
	 * @param name
	 * @param value
	 * @return
	 */
	public int executeName(String name, Object value) {
		SqlParser parser = this.parseSQL(name, value);
		// Parameters come from the parser after parse(), in placeholder order.
		return this.execute(parser.parse(), parser.getParams().toArray());
	}

	/**
	 * 按名称取出SQL定义并按对象解析
	 * 
	 * @param name
	 *            格式为 bean名:key1+key2...
	 * @param value
	 * @return
	 */
	private SqlParser parseSQL(String name, Object value) {
		if (log.isDebugEnabled()) {
			log.debug("paser name is:" + name);
		}
		// The name has the form bean:key1+key2. A name without a colon fails on names[1], and the
		// fragments for each key are concatenated without separators.
		String[] names = name.split(":");
		SqlBeanInf sqlBean = (SqlBeanInf) CodeHelper.getAppContext().getBean(names[0]);
		if (sqlBean == null) {
			throw new BusinessException("not SQLs's bean found!");
		}
		String[] keys = names[1].split("\\+");
		StringBuffer sqlBf = new StringBuffer();
		for (String key : keys) {
			sqlBf.append(sqlBean.get(key));
		}
		return new SqlParser(sqlBf.toString(), value);
	}

	public ArrayPageList<?> queryName(String name, Object value, Class<?> resultClazz) {
		// With no criterion, no WHERE or ORDER BY is added; paging applies only if value is a
		// BaseSO.
		return queryName(name, value, null, null, resultClazz);
	}

	/**
	 * 按名称和值解析SQL,并拼接where/order by语句,组合得出最终查询
	 * 
	 * @param name
	 * @param value
	 * @param so
	 * @param resultClazz
	 * @return
	 */
	public ArrayPageList<?> queryName(String name, Object value, BaseSO so, Class<?> resultClazz) throws Exception {
		// The search object is used twice, as the source of the extra WHERE clause and of the
		// ORDER BY.
		return queryName(name, value, so, so.getOrderList(), resultClazz);
	}

	/**
	 * 按名称和值解析SQL,并拼接where/order by语句,组合得出最终查询
	 * 
	 * @param name
	 * @param value
	 * @param criterion
	 * @param orderList
	 * @param resultClazz
	 * @return
	 */
	private ArrayPageList<?> queryName(String name, Object value, Object criterion, ArrayOrderList orderList,
			Class<?> resultClazz) {
		SqlParser parser = this.parseSQL(name, value);
		String sql = parser.parse();
		List<Object> params = parser.getParams();
		// Paging is read from value, not from the criterion. Without a BaseSO the query is
		// unpaged, so the default size has no effect.
		int index = ArrayPageList.PAGEINDEX_NO_PAGE;
		int size = ArrayPageList.PAGE_SIZE_DEFAULT;
		if (value instanceof BaseSO) {
			index = ((BaseSO) value).getPageIndex() == null ? ArrayPageList.PAGEINDEX_NO_PAGE : ((BaseSO) value).getPageIndex();
			size = ((BaseSO) value).getPageSize() == null ? 0 : ((BaseSO) value).getPageSize();
		}
		if (criterion != null) {
			SqlGenerator generator = generatorAdapter.getInstance(criterion);
			SqlGenerator.WHERE w = generator.getWhere();
			// WHERE text and parameters are appended after the parsed SQL's own, keeping
			// placeholder order; ORDER BY is added only when a criterion exists.
			sql += w.sql;
			if (orderList != null) {
				sql += orderList.toOrderString();
			}
			params.addAll(w.params);
		}
		// File streaming is always off for named queries.
		return query(new StringBuffer(sql), params, index, size, resultClazz, false);
	}

	/**
	 * 按名称定义的SQL查找一笔记录
	 * 
	 * @param name
	 * @param value
	 * @param resultClazz
	 * @return
	 */
	public Object findName(String name, Object value, Class<?> resultClazz) {
		ArrayPageList<?> list = this.queryName(name, value, resultClazz);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 按名称定义的SQL查询，将结果做为Long返回
	 * 
	 * @param name
	 * @param value
	 * @param defaultValue
	 * @return
	 */
	public Long getName(String name, Object value, Long defaultValue) {
		SqlParser parser = this.parseSQL(name, value);
		Long result = this.getLong(parser.parse(), parser.getParams().toArray());
		// A null result from getLong becomes defaultValue.
		return result == null ? defaultValue : result;
	}

	public int getDbType() {
		return dbType;
	}

	public void setDbType(int dbType) {
		this.dbType = dbType;
	}
}
