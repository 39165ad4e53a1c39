package com.priroza.common.service;

import com.priroza.common.ArrayOrderList;
import com.priroza.common.ArrayPageList;
import com.priroza.common.entity.SyncColumns;
import com.priroza.common.entity.SyncColumnsCriterion;

/**
 * 同步字段服务接口
 * 
 * 
 */
public interface SyncColumnsService {
	/**
	 * 查询同步字段
	 * 
	 * @param syncColumnsCriterion
	 * @return
	 */
	public ArrayPageList<SyncColumns> query(SyncColumnsCriterion syncColumnsCriterion, int pageIndex, int pageSize,
			ArrayOrderList orderList) throws Exception;

	/**
	 * 添加同步字段
	 * 
	 * @param syncColumns
	 * @return
	 */
	public SyncColumns create(SyncColumns syncColumns) throws Exception;

	/**
	 * 更新同步字段
	 * 
	 * @param syncColumns
	 */
	public void update(SyncColumns syncColumns) throws Exception;

	/**
	 * 删除同步字段
	 * 
	 * @param syncColumns
	 */
	public void delete(SyncColumns syncColumns) throws Exception;

	/**
	 * 删除同步字段
	 * 
	 * @param ids
	 * @throws Exception
	 */
	public void deleteAll(Long[] ids) throws Exception;
}
