package com.priroza.common.service;

import com.priroza.common.ArrayOrderList;
import com.priroza.common.ArrayPageList;
import com.priroza.common.entity.SyncControl;

/**
 * 同步控制服务接口
 * 
 * 
 */
public interface SyncControlService {

	/**
	 * 
	 * @param syncControlCriterion
	 * @param pageIndex
	 * @param pageSize
	 * @param orderList
	 * @return
	 * @throws Exception
	 */
	public ArrayPageList<SyncControl> query(SyncControl syncControlCriterion, int pageIndex, int pageSize,
			ArrayOrderList orderList) throws Exception;

	/**
	 * 添加SyncControl
	 * 
	 * @param syncControl
	 * @return
	 */
	public SyncControl create(SyncControl syncControl) throws Exception;

	/**
	 * 更新SyncControl
	 * @param syncControl
	 * @throws Exception
	 */
	public void update(SyncControl syncControl) throws Exception;

	/**
	 * 
	 * @param sourceDbCode
	 * @param syncConfigCode
	 * @return
	 * @throws Exception
	 */
	public SyncControl findByCodeAndTable(String sourceDbCode, String syncConfigCode) throws Exception;

}
