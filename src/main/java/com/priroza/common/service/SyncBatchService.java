package com.priroza.common.service;

import com.priroza.common.ArrayOrderList;
import com.priroza.common.ArrayPageList;
import com.priroza.common.entity.SyncBatch;
import com.priroza.common.entity.SyncBatchCriterion;

/**
 * 同步批次服务接口
 * 
 * 
 */
public interface SyncBatchService {
	/**
	 * 查询同步批次
	 * 
	 * @param syncBatchCriterion
	 * @return
	 */
	public ArrayPageList<SyncBatch> query(SyncBatchCriterion syncBatchCriterion, int pageIndex, int pageSize,
			ArrayOrderList orderList) throws Exception;

	/**
	 * 下载要求的batch列表。
	 * @param startId
	 * @return
	 * @throws Exception 
	 */
	public ArrayPageList<SyncBatch> querySyncableBatch(Long startId, Integer threadId) throws Exception;
	/**
	 * 添加同步批次
	 * 
	 * @param syncBatch
	 * @return
	 */
	public SyncBatch create(SyncBatch syncBatch) throws Exception;

	/**
	 * 更新同步批次
	 * 
	 * @param syncBatch
	 */
	public void update(SyncBatch syncBatch) throws Exception;

	/**
	 * 删除同步批次
	 * 
	 * @param syncBatch
	 */
	public void delete(SyncBatch syncBatch) throws Exception;

	/**
	 * 删除同步批次
	 * 
	 * @param ids
	 * @throws Exception
	 */
	public void deleteAll(Long[] ids) throws Exception;

	/**
	 * 把需要重新尝试的失败批次重置为可同步
	 * 
	 * @param entity
	 */
	public void resetToSyncable(SyncBatch entity) throws Exception;

	/**
	 * 标记同步成功
	 * 
	 * @param entity
	 * @throws Exception
	 */
	public void updateSuccess(SyncBatch entity) throws Exception;
	
	/**
	 * 标记同步失败
	 * 
	 * @param entity
	 * @throws Exception
	 */
	public void updateFail(SyncBatch entity,Exception e) throws Exception;

}
