package com.priroza.datasync.engine;

import com.priroza.common.db.ConnectionProvider;

import java.sql.BatchUpdateException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * Same copy as IncrementInsertSync, but the source range is then deleted instead of flagged.
 */
public class MoveSync extends BaseBatchSync {
	
	public MoveSync(String sourceDbCode, String syncConfigCode, ConnectionProvider connectionProvider) {
		super(sourceDbCode, syncConfigCode, connectionProvider);
	}

	@Override
	protected void executeBatchInsert(ResultSet srcResultSet, Set<Long> existIds, Long start, Long end, int size)
			throws Exception {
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
			if (log.isDebugEnabled()) {
				log.debug(" execute result : " + result);
			}

			// 修改src
			ids = new Object[existIds.size() + 1];
			sql = config.getSourceDeleteSQL();
			int i = 0;
			ids[i++] = start + "~" + end;
			// The delete takes the range bounds as its two parameters. Rows that already existed
			// in the destination lie inside the range and are deleted too.
			PreparedStatement deleteStm = getPrepareStatement(srcConnection,sql);

			// 把数据填入prepareStatement中
			deleteStm.setLong(1, start);
			deleteStm.setLong(2, end);

			// A single statement rather than a batch, so a failure here arrives as a SQLException.
			deleteStm.execute();
			if (log.isDebugEnabled()) {
				log.debug(" execute result : " + result);
			}
			// 结束标记
			// The destination insert commits before the source delete, so a failed commit loses no
			// row: the next run finds the copied rows in the destination and deletes them.
			destConnection.commit();
			srcConnection.commit();
		} catch (BatchUpdateException be) {
			log.error("current execute sql:" + sql);
			destConnection.rollback();
			srcConnection.rollback();
			processUpdateCounts(be.getUpdateCounts(), ids, "id is[%s]");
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
