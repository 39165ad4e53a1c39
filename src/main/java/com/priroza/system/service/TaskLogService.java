/*
 * Service contract for task run logs: a paged, ordered query, creating a log row and updating it.
 */
package com.priroza.system.service;

import com.priroza.common.ArrayOrderList;
import com.priroza.common.ArrayPageList;
import com.priroza.system.entity.TaskLog;
import com.priroza.system.entity.TaskLogCriterion;

/**
 * 任务日志服务接口
 */
public interface TaskLogService {

	/**
	 * 查询任务日志，未指定排序时最新的在前
	 */
	public ArrayPageList<TaskLog> query(TaskLogCriterion criterion, int pageIndex, int pageSize,
			ArrayOrderList orderList) throws Exception;

	/**
	 * Callers should keep the returned object, which TaskLogServiceImpl takes from the DAO insert.
	 */
	public TaskLog create(TaskLog taskLog) throws Exception;

	public void update(TaskLog taskLog) throws Exception;
}
