/*
 * Shared machinery for sync engines. It holds the connections and config, creates statements and
 * binds their parameters, tracks every statement for closing, and copies rows with per-column
 * convertors. execute stores the context, runs the subclass's transfer, logs SQL and other
 * failures before rethrowing them, and always closes the statements created through
 * getPrepareStatement. Subclasses must set config and both connections before using the helpers.
 * Their statements must come from getPrepareStatement, because only those are closed; by JDBC
 * rule, closing a statement also closes its result set.
 */
package com.priroza.datasync.engine;

import com.priroza.datasync.ConvertorInf;
import com.priroza.datasync.SyncConfig;
import com.priroza.datasync.SyncContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseSync {

	protected Connection srcConnection = null;
	protected Connection destConnection = null;
	protected SyncConfig config = null;
	protected Log log = LogFactory.getLog(getClass());

	/** 存放不用的statement用于关闭. */
	protected List<PreparedStatement> statementsToClose = new ArrayList<PreparedStatement>();
	
	/**
	 * Assigned by execute just before transfer runs; null until then.
	 */
	protected SyncContext context = null; 
	
	public abstract void transfer() throws Exception;
	
	public final void execute(SyncContext context) throws Exception {
		try {
			this.context = context;
			transfer();
		} catch (SQLException ex) {
			sqlExceptionHandle(ex);
			// The original exception is rethrown after its SQL state and vendor code are logged.
			throw ex;
		} catch(Exception e) {
			log.error("Exception: " + e.getMessage());
			throw e;
		} finally {
			// Runs on success and on failure. If a close fails, its exception propagates in place
			// of any exception thrown above.
			closeStatements();
		}
	}
	
	protected ResultSet queryResultSet(Connection conn,String querySQL,Object[] parameters) throws Exception{
		return queryResultSet(conn,querySQL,parameters,false);
	}
	
	/**
	 * Parameters bind to 1-based positions in array order, and a null array binds none. The
	 * statement stays tracked and open, so the returned result set remains usable until
	 * closeStatements runs.
	 */
	protected ResultSet queryResultSet(Connection conn,String querySQL,Object[] parameters,boolean isScroll) throws Exception{
		PreparedStatement ps = getPrepareStatement(conn, querySQL,isScroll);
		if(parameters != null){
			for(int i=0;i<parameters.length;i++){
				ps.setObject(i+1, parameters[i]);
			}
		}
		return ps.executeQuery();
	}
	
	/**
	 * Returns the update count. The statement is tracked for closing like every other statement.
	 */
	protected int execute(Connection conn,String sql,Object[] parameters) throws Exception{
		PreparedStatement ps = getPrepareStatement(conn, sql);
		if(parameters != null){
			for(int i=0;i<parameters.length;i++){
				ps.setObject(i+1, parameters[i]);
			}
		}
		return ps.executeUpdate();

	}
	
	protected PreparedStatement getPrepareStatement(Connection conn,String sql) throws Exception {
		return getPrepareStatement(conn, sql, false);
	}
	
	protected PreparedStatement getPrepareStatement(Connection conn,String sql,boolean isScroll) throws Exception {
		if(log.isDebugEnabled()){
			log.debug("sql - "+sql);
		}
		// Scroll-insensitive and read-only, which is what last() and beforeFirst() need; otherwise
		// the driver's default type is used.
		PreparedStatement ps = isScroll ? conn.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY) : conn.prepareStatement(sql);
		statementsToClose.add(ps);
		return ps;
	}
	
	protected void closeStatements() throws Exception{
		// Closes the statements in reverse creation order. The first failure is wrapped and
		// thrown, which leaves later entries unclosed and the list uncleared.
		for (int i = statementsToClose.size() - 1; i >= 0; i--) {
			PreparedStatement ps = statementsToClose.get(i);
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e1) {
					throw new Exception(e1);
				}
			}
		}
		statementsToClose.clear();
	}
	
	 private void sqlExceptionHandle(SQLException ex){
	    log.error("SQLException: " + ex.getMessage()); 
	    log.error("SQLState: " + ex.getSQLState());
	    log.error("Message: " + ex.getMessage());
	    log.error("Vendor error code: " + ex.getErrorCode());
	 }
	 
	 /**
	  * Only EXECUTE_FAILED entries are logged, each formatted with the id at the same index. For
	  * example, counts [1, -3] with ids [7, 8] log 8. Failed entries at or past ids.length are
	  * skipped.
	  */
	 protected void processUpdateCounts(int[] updateCounts,Object[] ids,String message){
		    for (int i = 0; i < updateCounts.length; i++) {
		      if (updateCounts[i] >= 0) {
		        // Successfully executed; the number represents number of affected rows
		      }
		      else if (updateCounts[i] == Statement.SUCCESS_NO_INFO) {
		        // Successfully executed; number of affected rows not available
		      }
		      else if (updateCounts[i] == Statement.EXECUTE_FAILED) {
		    	  if(i < ids.length){
		    		  log.error(String.format(message, ids[i]));
		    	  }
		      }
		    }
	 }
	 
	 /**
	  * Copies the current row into stmt at the same 1-based positions, so the target SQL's
	  * placeholders must follow the query's column order. Timestamp values bind through
	  * setTimestamp, so a convertor that reports TIMESTAMP output must return a Timestamp or null.
	  */
	 protected void copyOneRowData(ResultSet srcResultSet,PreparedStatement stmt) throws Exception{
		 ResultSetMetaData meta = srcResultSet.getMetaData();
		 int relationLen = meta.getColumnCount();
		// 把数据填入prepareStatement中
		 for (int i = relationLen; i > 0; i--) {
			// 获取convertor
			 ConvertorInf c = getConvertor(i);
			 // A TIMESTAMP source column is read as a Timestamp even when a convertor is set, and
			 // the convertor receives that Timestamp.
			 if(Types.TIMESTAMP == meta.getColumnType(i)){
				 if(c == null){
					 stmt.setTimestamp(i, srcResultSet.getTimestamp(i));
				 }else{
					 stmt.setTimestamp(i, (Timestamp)c.valueOf(srcResultSet.getTimestamp(i)));
				 }
			 }else{
				 if(c == null){
					 stmt.setObject(i, srcResultSet.getObject(i));
				 }else{
					 if(c.outputType() == Types.TIMESTAMP){
						 stmt.setTimestamp(i, (Timestamp)c.valueOf(srcResultSet.getObject(i)));
					 }else{
						 stmt.setObject(i, c.valueOf(srcResultSet.getObject(i)));
					 }
				 }
			 }
		}
	 }
	 
	 /**
	  * Column i (1-based) maps to syncColumns[i-1]. Past those, it maps to keys: with 3 sync
	  * columns, i=5 gives keys[1]. A class that cannot be loaded or instantiated fails the copy.
	  */
	 private ConvertorInf getConvertor(int i){
		String convertor = null;
		
		int index = i-1;
			
		int colLen = config.getSource().getSyncColumns().length;
		if (colLen > index) {
			convertor = config.getSource().getSyncColumns()[i-1].getConvertor();
		} else {
			convertor = config.getSource().getKeys()[index - colLen].getConvertor();
		}
		
		// No class name means the value is copied unchanged.
		if(convertor == null)
			return null;
		try {
			return (ConvertorInf) Class.forName(convertor).newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("convertor " + convertor, e);
		}
	 }

}
