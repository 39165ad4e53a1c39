/*
 * Tracks sync batches through a status flag. Batches flagged R are fetched for processing and then
 * marked S on success or F on failure. F batches with fewer than three failures can be set back to
 * R. Every operation runs through a SimpleJDBCDAO built in the constructor on the caller's
 * connection.
 */
package com.priroza.common.service;

import com.priroza.base.BaseServiceImpl;
import com.priroza.common.ArrayOrderList;
import com.priroza.common.ArrayPageList;
import com.priroza.common.U;
import com.priroza.common.db.SimpleJDBCDAO;
import com.priroza.common.entity.SyncBatch;
import com.priroza.common.entity.SyncBatchCriterion;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Table;

/**
 * 同步批次服务实现
 * 
 * 
 */
public class SyncBatchServiceImpl extends BaseServiceImpl implements SyncBatchService {
	
	/**
	 * The DAO is created here rather than injected, so this instance works only on the given
	 * connection.
	 */
	public SyncBatchServiceImpl(Connection connection){
		// 使用传入的connection
		jdbcDao = new SimpleJDBCDAO();
		jdbcDao.setConnection(connection);
	}

	public SyncBatch create(SyncBatch syncBatch) throws Exception {
		return (SyncBatch) jdbcDao.insert(syncBatch);
	}

	public void update(SyncBatch syncBatch) throws Exception {
		jdbcDao.update(syncBatch);
	}

	public void delete(SyncBatch syncBatch) throws Exception {
		jdbcDao.delete(syncBatch);
	}

	public void deleteAll(Long[] ids) throws Exception {
		SyncBatchCriterion criterion = new SyncBatchCriterion();

		criterion.setIds(ids);
		jdbcDao.delete(SyncBatch.class, criterion);
	}

	public ArrayPageList<SyncBatch> query(SyncBatchCriterion criterion, int pageIndex, int pageSize, ArrayOrderList orderList)
			throws Exception {
		if (orderList == null) {
			orderList = new ArrayOrderList();
		}
		return (ArrayPageList<SyncBatch>) jdbcDao.query(criterion, pageIndex, pageSize, orderList, SyncBatch.class);
	}
	public ArrayPageList<SyncBatch> querySyncableBatch(Long startId, Integer threadId) throws Exception {
		SyncBatchCriterion criterion = new SyncBatchCriterion();
		criterion.setStart(startId);
		// Only R batches, ascending by sync_batch_id; 500 a page, with no total counted.
		criterion.setSync_flag("R");
		ArrayOrderList orderList = new ArrayOrderList();
		orderList.addAsc("sync_batch_id");
		//一次下载500条
		return (ArrayPageList<SyncBatch>) jdbcDao.query(criterion, ArrayPageList.PAGEINDEX_NO_TOTAL_WITH_PAGE, 500, orderList, SyncBatch.class);
	}
	/*
	 * 把失败次数小于3的F修改成R
	 */
	public void resetToSyncable(SyncBatch entity) throws Exception {
		Map<String, Object> value = new HashMap<String, Object>();
		value.put("sync_flag", "R");
		// $TABLE carries the table name from the @Table annotation on SyncBatch, for the map-based
		// update.
		value.put("$TABLE", SyncBatch.class.getAnnotation(Table.class).name());

		Map<String, Object> key = new HashMap<String, Object>();
		// updateFail counts failures from 1, so resets happen at 1 and 2: a batch that has failed
		// three times stays F.
		key.put("times_of_fail<", new Integer(3));
		key.put("sync_flag=", "F");

		jdbcDao.update(value, key);
	}

	public void updateSuccess(SyncBatch entity) throws Exception {
		// Stamps the processing time with the S flag, then saves the whole entity.
		entity.setSync_flag("S");
		entity.setProcess_date(U.currentTimestamp());
		jdbcDao.update(entity);
	}

	public void updateFail(SyncBatch entity, Exception e) throws Exception {
		Integer times = entity.getTimes_of_fail();
		// Counts failures from 1: a null count becomes 1, and 2 becomes 3, after which
		// resetToSyncable no longer picks the batch up.
		entity.setTimes_of_fail(times==null? 1: times+1);
		entity.setSync_flag("F");
		entity.setProcess_date(U.currentTimestamp());
		String msg = e.getMessage();
		// Keeps at most 2500 characters, so a 3000-character message is cut to its first 2500; a
		// null message is stored as null.
		entity.setRemark(msg != null && msg.length()>2500 ? msg.substring(0, 2500): msg);
		
		jdbcDao.update(entity);
	}
}
