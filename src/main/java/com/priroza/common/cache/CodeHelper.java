/*
 * Static facade over the MemoryCache singleton. The reload methods take the "sessionFactory" bean
 * from the Spring context, open a stateless Hibernate session and give its JDBC connection to the
 * cache. The finally block then closes the session. The Spring context is itself stored in the
 * cache under table "WebConfig", row "appContext", column "name_", so that entry must exist before
 * reload is called. getString and getI18NString log failures and return null. get, getLong,
 * getInteger, getShort and getAsDouble cast or parse the cached value directly and let exceptions
 * propagate.
 */
package com.priroza.common.cache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.time.StopWatch;
import org.apache.log4j.Logger;
import org.hibernate.SessionFactory;
import org.hibernate.StatelessSession;
import org.springframework.context.ApplicationContext;

public class CodeHelper{
	protected static Logger logger = Logger.getLogger(CodeHelper.class);
	public static final String SESSION_LOCAL_STORAGE_PK = "LOCAL_STORAGE_ID_39124323DFS";	
	
	public static void reload() throws Exception{
		SessionFactory sf = (SessionFactory)getAppContext().getBean("sessionFactory");
		StatelessSession ss = null;
		try {
			ss = sf.openStatelessSession();
			// The connection belongs to the session, so init must finish reading before the
			// finally block closes it.
			MemoryCache.getInstance().init(ss.connection());
		}finally {
			if (ss != null)
				ss.close();
		}
	}
	
	public static void reload(String tableName) throws Exception{
		SessionFactory sf = (SessionFactory)getAppContext().getBean("sessionFactory");
		StatelessSession ss = null;
		try {
			ss = sf.openStatelessSession();
			// Reloads one table by the same pattern as reload().
			MemoryCache.getInstance().initTable(ss.connection(), tableName, false);
		}finally {
			if (ss != null)
				ss.close();
		}
	}
	
	public static String get(String key) throws Exception {
		// Reads column "name_" of the "Config" row whose id is the key.
		return getString("Config", "name_", key);
	}
	
	public static void setWebConfig(String key, Object value) throws Exception {
		// Stores the value under row key, column "name_", of the "WebConfig" table.
		MemoryCache.getInstance().addValue("WebConfig", key, "name_", value);
	}
	
	public static String getWebConfig(String key) {
		return getString("WebConfig", "name_", key);
	}
	
	public static ApplicationContext getAppContext(){
		try {
			// MemoryCache.get takes table, id, column, so "appContext" is the row id here; a
			// failure is logged and null is returned.
			return (ApplicationContext)MemoryCache.getInstance().get("WebConfig", "appContext", "name_");
		} catch (Exception ex) {
			logger.error("WebApplicationContext Error", ex);
		}
		
		return null;
	}
	
	/**
	 * Looks up a cached column value by row id.<p>
	 * @return the value as a string, or null when absent or on error
	 */
	public static String getString(String tableName, String columnName, Object id) {
		try {
			Object result = MemoryCache.getInstance().get(tableName, id, columnName);
			// String.valueOf is only applied to a non-null value, so a missing entry stays null
			// rather than becoming "null".
			return result == null?null:String.valueOf(result);
		} catch (Exception ex) {
			logger.error("get code error, tableName[" + tableName + "], columnName[" + columnName + "], id[" + id + "]", ex);
			return null;
		}
	}
	
	public static String getI18NString(String tableName, String columnName, Object id) {
		try {
			// Same as getString, but reads through the cache's I18N lookup.
			Object result = MemoryCache.getInstance().getI18N(tableName, id, columnName);
			return result == null?null:String.valueOf(result);
		} catch (Exception ex) {
			logger.error("get code error, tableName[" + tableName + "], columnName[" + columnName + "], id[" + id + "]", ex);
			return null;
		}
	}	
	
	
	public static String getMessage(Long messageKey) {
		// Messages are keyed by a Long id and read from column "value_".
		return getString("Message", "value_", messageKey);
	}

	public static Object get(String tableName, String columnName, Object id) {
		// No exception handling here, unlike getString.
		return MemoryCache.getInstance().get(tableName, id, columnName);
	}	
	
	public static Long getLong(String tableName, String columnName, Object id) {
		// Throws ClassCastException if the cached value has another type, for example an Integer
		// read through getLong.
		return (Long)MemoryCache.getInstance().get(tableName, id, columnName);
	}
	
	public static Integer getInteger(String tableName, String columnName, Object id) {
		return (Integer)MemoryCache.getInstance().get(tableName, id, columnName);
	}
	
	public static Short getShort(String tableName, String columnName, Object id) {
		return (Short)MemoryCache.getInstance().get(tableName, id, columnName);
	}
  
	public static Double getAsDouble(String tableName, String columnName, Object id) {
		// The cached value must be a String; a null entry throws NullPointerException and
		// non-numeric text throws NumberFormatException.
		return Double.valueOf((String)MemoryCache.getInstance().get(tableName, id, columnName));
	}
	
	public static Map<Object, Object> getMap(String tableName, String columnName) {
		return MemoryCache.getInstance().getMap(tableName, columnName);
	}
	
	/*
	 * return the cached row for the primary key as the given class
	 */
	public static Object getObject(String tableName, Object id, Class<?> rowClass) {
		return MemoryCache.getInstance().get(tableName, id, rowClass);
	}
	
	public static List<?> query(String tableName, Class<?> rowClass) {
		// Passes null for both property and values.
		return MemoryCache.getInstance().query(tableName, null, null, rowClass);
	}
	
	public static List<?> query(String tableName, String property, Set<?> values, Class<?> rowClass) {
		StopWatch watch = new StopWatch();
		try {	
			// Started inside try and stopped in finally, so the elapsed milliseconds are logged
			// even when the query throws.
			watch.start();
			return MemoryCache.getInstance().query(tableName, property, values, rowClass);
		}finally {
			watch.stop();
			if (logger.isDebugEnabled()) {
				logger.debug(tableName + " cache read time: " + watch.getTime());
			}
		}
	}
	
	public static Map<String, List<Map<String, Object>>> findOptions(int versionId) {
		Map<String, List<Map<String, Object>>> result = new HashMap<String, List<Map<String, Object>>>();
		
		MemoryCache cache = MemoryCache.getInstance();
		// Each table name returned for the version maps to that table's rows from getMapRows; if
		// no tables are returned, the result map is empty.
		List<String> tableNames = cache.findTables(versionId);
		for(String tableName:tableNames)
			result.put(tableName, cache.getMapRows(tableName));
		
		return result;
	}
	
	public static int getVersionId() {
		return MemoryCache.getInstance().getVersionId();
	}
	
	
}
