/*
 * Runs SQL over JDBC. query binds positional parameters and returns an open ResultSet, and getLong
 * and getString read the first row of such a query. The two execute methods run a single update or
 * a batch, and can stream File values as binary data. Every method gets its connection through
 * getConnection, which prefers the current session of an injected Hibernate SessionFactory over a
 * directly set connection. Prepared statements come from a shared StatementManager. On failure the
 * SQL, the bound values and the parameter index reached are logged, and the error is rethrown as
 * BusinessException.
 */
package com.priroza.common.db;

import com.priroza.common.exception.BusinessException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.impl.LogFactoryImpl;
import org.hibernate.SessionFactory;

public class BaseJDBCDAO {
    protected Log log = LogFactoryImpl.getLog(getClass());
    protected Connection connection;
    /**
     * When true, both execute methods bind File parameters as binary streams of the file's
     * contents instead of passing them to setObject.
     */
    protected boolean isFileObject = false;
    
    private StatementManager statementManager = StatementManager.getInstance();
    private static Map<Class<?>, Integer> typesMap = new HashMap<Class<?>, Integer>();
    static {
        typesMap.put(Short.class, Types.SMALLINT);
        typesMap.put(Integer.class, Types.INTEGER);
        typesMap.put(Long.class, Types.BIGINT);
    }
    
    private SessionFactory sessionFactory;
    
    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }
    
    /**
     * With a SessionFactory set, each call overwrites the stored connection with the current
     * session's connection; without one it returns whatever setConnection stored, which may be
     * null.
     */
    public Connection getConnection() {
        if (sessionFactory != null) {
            this.connection = sessionFactory.getCurrentSession().connection();
        }
        return this.connection;
    }
    public void setConnection(Connection connection) {
        this.connection = connection;
    }
    
    /**
     * The ResultSet is returned open; getLong and getString close it after reading the first row.
     */
    public ResultSet query(String sql, Object[] params) {
        log(sql, params, log.isDebugEnabled());
        PreparedStatement statement = null;
        // i counts the parameters bound so far, so the error log can report where binding stopped;
        // if executeQuery itself fails, i equals params.length and no index is reported.
        int i = 0;
        try {
            statement = statementManager.get(getConnection(), sql);
            if (params != null)
                for (; i < params.length; i++) {
                    statement.setObject(i + 1, params[i]);
                }
            return statement.executeQuery();
        } catch (Exception e) {
            log(sql.toString(), params, i);
            log.error(e, e);
            throw new BusinessException(e, "100");
        }
    }
    
    
    public Long getLong(String sql, Object[] params) {
        return getLong(sql, params, null);
    }
    /**
     * Reads the first row only, by position 1 when colName is null or by column label otherwise;
     * null means the query returned no row, because JDBC getLong turns SQL NULL into 0.
     */
    public Long getLong(String sql, Object[] params, String colName) {
        ResultSet rs = null;
        try {
            rs = query(sql, params);
            if (rs.next()) {
                if (colName == null) {
                    return rs.getLong(1);
                }else{
                    return rs.getLong(colName);
                }
            }
        } catch (SQLException e) {
            log.error(e, e);
            throw new BusinessException(Long.valueOf(100),e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    log.error(e, e);
                    throw new BusinessException(Long.valueOf(100),e);
                }
            }
        }
        return null;
    }
    
    public String getString(String sql, Object[] params) {
        return getString(sql, params, null);
    }
    /**
     * Same first-row lookup as getLong, but JDBC getString returns null for SQL NULL, so null
     * means either no row or a NULL value.
     */
    public String getString(String sql, Object[] params, String colName) {
        ResultSet rs = null;
        try {
            rs = query(sql, params);
            if (rs.next()) {
                if (colName == null) {
                    return rs.getString(1);
                }else{
                    return rs.getString(colName);
                }
            }
        } catch (SQLException e) {
            log.error(e, e);
            throw new BusinessException(Long.valueOf(100),e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    log.error(e, e);
                    throw new BusinessException(Long.valueOf(100),e);
                }
            }
        }
        return null;
    }

    /**
     * Each Object[] in records is one batch row bound to the same statement, and the returned
     * update counts follow the order of records.
     */
    public int[] execute(String sql, List<Object[]> records) {
    	Object[] params = null;
    	PreparedStatement statement = null;
		List<InputStream> streams = new ArrayList<InputStream>();
		int i = 0, j = 0;
		try {
			statement = statementManager.get(getConnection(), sql);
			for (; i < records.size(); i++) {
				params = records.get(i);
				log(sql, params, log.isDebugEnabled());
				for (j = 0; j < params.length; j++) {
					Object fieldObj = params[j];
					if (isFileObject && fieldObj instanceof File) {
						File file = (File) fieldObj;
						// The stream length handed to the driver is the file size at binding time,
						// narrowed to int.
						int len = (int) file.length();
						InputStream fis = new FileInputStream(file);
						streams.add(fis);
						statement.setBinaryStream(j + 1, fis, len);
					} else {
						statement.setObject(j + 1, fieldObj);
					}
				}
				statement.addBatch();
			}
			return statement.executeBatch();
		} catch (Exception e) {
			// field and record index are packed into one number for the log
			log(sql.toString(), params, ((j * 10000) + i));
			log.error(e, e);
			throw new BusinessException(Long.valueOf(100), e);
		} finally {
			// the file streams are read while the statement executes
			for (InputStream fis : streams)
				IOUtils.closeQuietly(fis);
		}
    }
    
    /**
     * Binds params one by one and returns the row count from executeUpdate; params.length is read
     * without a null check, so params must be non-null.
     */
    public int execute(String sql, Object[] params) {
    	PreparedStatement statement = null;
		List<InputStream> streams = new ArrayList<InputStream>();
        int i = 0;
        int result = 0;
        try {
			statement = statementManager.get(getConnection(), sql);
			log(sql, params, log.isDebugEnabled());
			for (; i < params.length; i++) {
				Object fieldObj = params[i];
				if (isFileObject && fieldObj instanceof File) {
					File file = (File) fieldObj;
					int len = (int) file.length();
					InputStream fis = new FileInputStream(file);
					streams.add(fis);
					statement.setBinaryStream(i + 1, fis, len);
				} else {
					statement.setObject(i + 1, fieldObj);
				}
			}
			result = statement.executeUpdate();
        } catch (Exception e) {
        	log(sql.toString(), params, i);
			if (i != params.length) {
				log.error("Exception is throwed when setting object, index is:"	+ i);
			}
			log.error(e, e);
			throw new BusinessException(Long.valueOf(100), e);
		} finally {
			for (InputStream fis : streams)
				IOUtils.closeQuietly(fis);
		}
        return result;
    }
    
    
    
    public void log(String sql, Object[] params) {
        log(sql, params, -1);
    }
    public void log(String sql, Object[] params, int index) {
        log(sql, params, index, true);
    }
    public void log(String sql, Object[] params, boolean isEnabled) {
        log(sql, params, -1, isEnabled);
    }
    /**
     * Builds the SQL followed by a bracketed list of values with Strings quoted; for params
     * {"abc", 5} the list reads ['abc' ,5].
     */
    public void log(String sql, Object[] params, int index, boolean isEnabled) {
        // Routine calls pass log.isDebugEnabled(), while the error paths pass true, so failures
        // are written even when debug is off.
        if (!isEnabled) {
            return;
        }
        // An index of -1 means no binding position is known, and an index equal to params.length
        // means every value was bound, so neither case gets the index message.
        if (params != null && index!=-1 && index != params.length) {
            log.error("Exception is throwed when setting object, index is:" + index);
        }
        StringBuffer bf = new StringBuffer();
        bf.append("[");
        if(params!=null){
            for (int i = 0; i < params.length; i++) {
                if (i != 0) {
                    bf.append(" ,");
                }
                Object value = params[i];
                if (value instanceof String) {
                    value = "'" + value + "'";
                }
                bf.append(value);
            }
        }
        bf.append("]");
        StringBuffer logOut = new StringBuffer();
        logOut.append("\n");
        logOut.append(sql);
        logOut.append("\n\n");
        logOut.append(bf);
        logOut.append("\n");
        // With debug on the text goes out at debug level; otherwise only the forced error-path
        // calls reach here, and it is written at error level.
        if(log.isDebugEnabled()){
            log.debug(logOut.toString());
        }else{
            log.error(logOut.toString());
        }
        
    }
}
