/*
 * Base for engines that move a keyed range of source rows in one batch. The constructor loads the
 * config and opens both connections. transfer queries the source from the context's "start" key
 * and reads the key values of the first and last rows and the row count. It then collects the
 * destination keys already present in that range, rewinds, and hands everything to the subclass's
 * executeBatchInsert. Afterwards it stores the last key as "end" in the context, or removes "end"
 * when the query returned no row.
 */
package com.priroza.datasync.engine;

import com.priroza.common.db.ConnectionProvider;
import com.priroza.datasync.SyncConfigLoader;

import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Set;

public abstract class BaseBatchSync extends BaseSync{

	public BaseBatchSync(String sourceDbCode, String syncConfigCode, ConnectionProvider connectionProvider) {
		this.config = SyncConfigLoader.getInstance().getConfig(sourceDbCode, syncConfigCode);
		this.srcConnection = connectionProvider.getConnection(config.getSource().getDbCode());
		this.destConnection = connectionProvider.getConnection(config.getDestination().getDbCode());
	}

	@Override
	public void transfer() throws Exception {

		Long start = (Long)context.get("start");
		// The query must be scrollable because the code jumps to last() and back to beforeFirst().
		// Only start is bound, so the source query has exactly one placeholder.
		ResultSet srcResultSet = queryResultSet(srcConnection,config.getSourceQuerySQL(),new Object[]{start},true);
		boolean hasSrcRows = srcResultSet.next();
		if (hasSrcRows) {
			// 初始化start和end
			String fieldName = config.getSource().getKeys()[0].getSyncColumnsCode();
			// 得到start
			start = srcResultSet.getLong(fieldName);
			// 得到end和size
			srcResultSet.last();
			// start and end come from the first and last rows, so they bound the range only if the
			// source query orders by this key.
			Long end = srcResultSet.getLong(fieldName);
			// After last(), the row number equals the row count: three rows give 3.
			Integer size = srcResultSet.getRow();
	
			// 目标库中已存在的id
			Set<Long> existIds = getExistIds(start, end);
	
			// Rewinding lets the subclass's next() loop see the first row again.
			srcResultSet.beforeFirst();
	
			// 进行数据转移
			executeBatchInsert(srcResultSet, existIds, start, end, size);

			context.put("end",end);
		}else{
			context.remove("end");
		}
	}
	
	/**
	 * Binds start and end as the destination query's two parameters and collects the values of the
	 * destination's first key column. Through getLong, an SQL NULL is collected as 0.
	 */
	private Set<Long> getExistIds(Long start, Long end) throws Exception{
		Set<Long> result = new HashSet<Long>();
		ResultSet srcResultSet = queryResultSet(destConnection,config.getDestinationQuerySQL(),new Object[]{start,end});
		String fieldName = config.getDestination().getKeys()[0].getSyncColumnsCode();
		while (srcResultSet.next()) {
			result.add(srcResultSet.getLong(fieldName));
		}
		return result;
	}
	
	/**
	 * The result set arrives positioned before its first row, and size is the total source row
	 * count.
	 */
	protected abstract void executeBatchInsert(ResultSet srcResultSet, Set<Long> existIds, Long start, Long end, int size) throws Exception;

}
