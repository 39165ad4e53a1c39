package com.priroza.datasync.engine;

import com.priroza.common.db.ConnectionProvider;

import java.sql.BatchUpdateException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * Inserts source rows missing from the destination, then flags the copied range in the source.
 * Both connections run without autocommit and are rolled back together on any failure.
 */
public class IncrementInsertSync extends BaseBatchSync {

	public IncrementInsertSync(String sourceDbCode, String syncConfigCode, ConnectionProvider connectionProvider) {
		super(sourceDbCode, syncConfigCode, connectionProvider);
	}

	@Override
	protected void executeBatchInsert(ResultSet srcResultSet, Set<Long> existIds, Long start, Long end, int size) throws Exception{
		String sql = null;
		Object[] ids = null;
		try {
			boolean isExistEmpty = existIds.size() == 0;

			// 得到查询的列的名称
			String fieldName = config.getSource().getKeys()[0].getSyncColumnsCode();
			
			sql = config.getDestinationInsertSQL();
			PreparedStatement stmt = getPrepareStatement(destConnection,sql);
			ids = new Object[size];
			destConnection.setAutoCommit(false);
			// 开始标记: both are out of autocommit before anything is written, so either can roll back
			srcConnection.setAutoCommit(false);
			int entry = 0;
			while (srcResultSet.next()) {
				Object id = srcResultSet.getLong(fieldName);
				// Keys already in the destination are not inserted again.
				if (!isExistEmpty && existIds.contains(id)) {
					continue;
				}
				// Indexed by batch entry, as the update counts of a failed batch are.
				ids[entry++] = id;
				copyOneRowData(srcResultSet,stmt);
				// 添加到批处理队列中
				stmt.addBatch();
			}
			// 执行插入操作
			int[] result = stmt.executeBatch();
			if(log.isDebugEnabled()){
				log.debug(" execute result : "+result);
			}
			// 修改src
			// ids is rebuilt for error reporting in batch order: slot 0 is the "start~end" range,
			// then each existing id.
			ids = new Object[existIds.size() + 1];
			sql = config.getSourceUpdateSQL();
			int i = 0;
			ids[i++] = start + "~" + end;
			// Parameters are flag, lower key and upper key. The whole range gets "S". Each id
			// already present gets "s" as a one-key range.
			PreparedStatement updateFlagStm = getPrepareStatement(srcConnection,sql);
			// 把数据填入prepareStatement中
			updateFlagStm.setString(1, "S");
			updateFlagStm.setLong(2, start);
			updateFlagStm.setLong(3, end);

			updateFlagStm.addBatch();
			for (Long id : existIds) {
				ids[i++] = id;
				// 把数据填入prepareStatement中
				updateFlagStm.setString(1, "s");
				updateFlagStm.setLong(2, id);
				updateFlagStm.setLong(3, id);

				updateFlagStm.addBatch();
			}
			// 执行更新操作
			result = updateFlagStm.executeBatch();
			if (log.isDebugEnabled()) {
				log.debug(" execute result : " + result);
			}
			// 结束标记
			// The destination commits first, so a failed commit leaves the source rows flagged R for
			// the next run. Every catch rolls back both and rethrows.
			destConnection.commit();
			srcConnection.commit();
		} catch (BatchUpdateException be) {
			log.error("current execute sql:" + sql);
			destConnection.rollback();
			srcConnection.rollback();
			processUpdateCounts(be.getUpdateCounts(),ids,"id is[%s]");
			throw be;
		} catch (SQLException ex) {
			log.error("current execute sql:" + sql);
			destConnection.rollback();
			srcConnection.rollback();
			throw ex;
		} catch (Exception e) {
			destConnection.rollback();
			srcConnection.rollback();
			throw e;
		}
	}

}
