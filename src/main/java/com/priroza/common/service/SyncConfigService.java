package com.priroza.common.service;

import com.priroza.common.ArrayOrderList;
import com.priroza.common.ArrayPageList;
import com.priroza.common.entity.SyncConfig;
import com.priroza.common.entity.SyncConfigCriterion;

/**
 * 同步配置服务接口
 * 
 * 
 */
public interface SyncConfigService {
	/**
	 * 查询同步配置
	 * 
	 * @param syncConfigCriterion
	 * @return
	 */
	public ArrayPageList<SyncConfig> query(SyncConfigCriterion syncConfigCriterion, int pageIndex, int pageSize,
			ArrayOrderList orderList) throws Exception;

	/**
	 * 添加同步配置
	 * 
	 * @param syncConfig
	 * @return
	 */
	public SyncConfig create(SyncConfig syncConfig) throws Exception;

	/**
	 * 更新同步配置
	 * 
	 * @param syncConfig
	 */
	public void update(SyncConfig syncConfig) throws Exception;

	/**
	 * 删除同步配置
	 * 
	 * @param syncConfig
	 */
	public void delete(SyncConfig syncConfig) throws Exception;

	/**
	 * 删除同步配置
	 * 
	 * @param ids
	 * @throws Exception
	 */
	public void deleteAll(Long[] ids) throws Exception;
}
