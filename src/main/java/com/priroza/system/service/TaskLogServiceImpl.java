/*
 * Implements TaskLogService on the inherited jdbcDao. Queries are paged and cast to ArrayPageList,
 * and create and update pass the entity straight to the DAO.
 */
package com.priroza.system.service;

import com.priroza.base.BaseServiceImpl;
import com.priroza.common.ArrayOrderList;
import com.priroza.common.ArrayPageList;
import com.priroza.system.entity.TaskLog;
import com.priroza.system.entity.TaskLogCriterion;

/**
 * 任务日志服务实现
 */
public class TaskLogServiceImpl extends BaseServiceImpl implements TaskLogService {

	@SuppressWarnings("unchecked")
	public ArrayPageList<TaskLog> query(TaskLogCriterion criterion, int pageIndex, int pageSize,
			ArrayOrderList orderList) throws Exception {
		// RunnableTask takes row one as the last run, so the newest comes first by default.
		if (orderList == null) {
			// Only a null list gets the default; a caller's list, even an empty one, is used as
			// given.
			orderList = new ArrayOrderList();
			orderList.addDesc("task_log_id");
		}
		return (ArrayPageList<TaskLog>) jdbcDao.query(criterion, pageIndex, pageSize, orderList, TaskLog.class);
	}

	public TaskLog create(TaskLog taskLog) throws Exception {
		// The cast assumes the DAO insert returns the TaskLog it stored.
		return (TaskLog) jdbcDao.insert(taskLog);
	}

	public void update(TaskLog taskLog) throws Exception {
		jdbcDao.update(taskLog);
	}
}
