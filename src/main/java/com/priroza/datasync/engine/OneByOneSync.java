/*
 * Syncs one record named by a batch taken from the context. The config comes from the batch's sync
 * code and the context's source code, falling back to the batch's own source code. The key values
 * read off the batch are bound to both the source and the destination queries. The destination row
 * is then deleted, updated or inserted to match the source. With logging on, both rows are
 * captured before the write and stored afterwards as backup records through the default
 * connection. The base class's execute closes the statements.
 */
package com.priroza.datasync.engine;

import com.priroza.common.C;
import com.priroza.common.db.ConnectionProvider;
import com.priroza.common.entity.SyncBatch;
import com.priroza.common.entity.SyncRecordBackup;
import com.priroza.common.exception.BusinessException;
import com.priroza.common.service.SyncRecordBackupService;
import com.priroza.common.service.SyncRecordBackupServiceImpl;
import com.priroza.datasync.SyncColumn;
import com.priroza.datasync.SyncConfigLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;

public class OneByOneSync extends BaseSync {

	/**
	 * Replaced at each transfer; getPkValues and recordBackup read it.
	 */
	private SyncBatch batch;
	
	/**
	 * Created only when the config enables logging.
	 */
	private SyncRecordBackupService syncRecordBackupService;
	
	private ConnectionProvider connectionProvider;

	public OneByOneSync(ConnectionProvider connectionProvider) {
		this.connectionProvider = connectionProvider;
	}


	@Override
	public void transfer() throws Exception {
		batch = (SyncBatch)context.get("batch");
		
		String sourceDbCode = (String)context.get("sourceDbCode");
		
		String syncConfigCode = batch.getSync_config_code();
		// isEmpty treats null and "" alike, so either one falls back to the batch's source code.
		if(StringUtils.isEmpty(sourceDbCode)){
			sourceDbCode = batch.getSource_db_code();
		}
		// The config is loaded on each call, so one instance can serve batches with different
		// configs.
		this.config = SyncConfigLoader.getInstance().getConfig(sourceDbCode, syncConfigCode);
		
		boolean isLog = config.isLog();
		this.srcConnection = connectionProvider.getConnection(config.getSource().getDbCode());
		this.destConnection = connectionProvider.getConnection(config.getDestination().getDbCode());
		
		// Key values are read from the batch by each key's ref column name. A property that cannot
		// be read fails the batch.
		Object[] params = getPkValues();
		// Both queries take the same key values in the same order.
		ResultSet srcResultSet = queryResultSet(srcConnection,config.getSourceQuerySQL(),params);
		ResultSet targetResultSet = queryResultSet(destConnection,config.getDestinationQuerySQL(),params);
		boolean hasSrcRows = srcResultSet.next();
		List<Object[]> srcRecord =null;
		// The row is captured before the write, so the destination snapshot shows the row as it
		// was before the change.
		if(hasSrcRows  && isLog){
			srcRecord = getRecordMap(srcResultSet);
		}
		boolean hasTargetRows = targetResultSet.next();
		List<Object[]> destRecord =null;
		if(hasTargetRows  && isLog){
			destRecord =getRecordMap(targetResultSet);
		}
		
		String sql=null;
		try{
			// Autocommit is on, so each statement below commits on its own.
			destConnection.setAutoCommit(true);
			// With no source row, the destination row is deleted by key. A count above 1 is only
			// logged; under autocommit those rows stay deleted.
			if(!hasSrcRows){
				sql = config.getDestinationDeleteSQL();
				if(execute(destConnection,sql,params) > 1){
					log.warn("delete rows more than 1, so it is forbidden");
				}
			}else{
				if(hasTargetRows){
					// Every source query column is bound at its own position, so the update SQL's
					// placeholders, keys included, must follow the query's column order.
					sql = config.getDestinationUpdateSQL();
					PreparedStatement ps = getPrepareStatement(destConnection,sql);
					copyOneRowData(srcResultSet,ps);
					// 执行更新操作
					if(ps.executeUpdate() > 1){
						log.warn("update rows more than 1, so it is forbidden");
					}
				}else{
					sql = config.getDestinationInsertSQL();
					PreparedStatement ps = getPrepareStatement(destConnection,sql);
					copyOneRowData(srcResultSet,ps);
					if(ps.executeUpdate() > 1){
						log.warn("insert rows more than 1, so it is forbidden");
					}
				}
			}
			if(isLog ){
				Connection con = connectionProvider.getDefaultConnection();
				syncRecordBackupService = new SyncRecordBackupServiceImpl(con);
				// A failure inside recordBackup is only logged and does not undo the committed
				// write.
				recordBackup(srcRecord,true);
				// A null destRecord is stored as "(no record)".
				recordBackup(destRecord,false);
			}
		}catch(Exception e){
			// sql is still null if the failure came before any statement was chosen.
			log.error("current sql is - "+sql);
			throw e;
		}
	}
	
	/**
	 * Reads each key's ref column code as a bean property of the batch: keys with ref codes a and
	 * b give [batch.a, batch.b].
	 */
	private Object[] getPkValues() {
		SyncColumn[] keys = config.getSource().getKeys();
		Object[] values  = new Object[keys.length];
		for(int i=0;i<keys.length;i++){
			try {
				values[i] = PropertyUtils.getProperty(batch, keys[i].getRefColumnsCode());
			} catch (Exception e) {
				throw new BusinessException(e);
			}
		}
		
		return values;
	}
	
	/**
	 * Pairs each column name with its value for the current row only. A null result set gives
	 * null.
	 */
	public List<Object[]> getRecordMap(ResultSet resultSet) throws Exception{
		if(resultSet == null){
			return null;
		}
		ResultSetMetaData meta = resultSet.getMetaData();
		int relationLen = meta.getColumnCount();
		List<Object[]> record = new ArrayList<Object[]>(relationLen);
		for (int i = 1; i <= relationLen; i++) {
			record.add(new Object[]{meta.getColumnName(i),resultSet.getObject(i)});
		}
		return record;
	}
	
	private void recordBackup(List<Object[]> record,boolean isSource){
		try {
			SyncRecordBackup backup = new SyncRecordBackup();
			backup.setContent(map2String(record));
			backup.setIs_source(isSource ? C.TRUE_INTEGER : C.FALSE_INTEGER);
			backup.setSync_batch_id(batch.getSync_batch_id());
			backup.setSync_config_id(config.getSyncConfigId());
			syncRecordBackupService.create(backup);
		} catch (Exception e) {
			// The record itself is logged as the message, with the exception attached.
			log.error(record,e);
		}
	}
	
	private String map2String(List<Object[]> record){
		// Both null and empty lists become "(no record)".
		if(record == null || record.size() == 0){
			return "(no record)";
		}
		// Each column is written as name=value followed by ";".
		StringBuffer bf = new StringBuffer();
		int size = record.size();
		for (int i=0;i<size;i++) {
			Object[] column = record.get(i);
			bf.append(column[0]);
			bf.append("=");
			bf.append(column[1]);
			bf.append(";");
		}
		// Output is capped at 2500 characters: a 3000-character string keeps only its first 2500.
		return bf.length() > 2500 ? bf.substring(0,2500) : bf.toString();
	}

}
