/*
 * Reads every task definition matching a TaskConfigCriterion through the inherited jdbcDao, with
 * null passed as the second argument. The untyped result is cast to a TaskConfig list.
 */
package com.priroza.system.service;

import com.priroza.base.BaseServiceImpl;
import com.priroza.system.entity.TaskConfig;
import com.priroza.system.entity.TaskConfigCriterion;

import java.util.List;

/**
 * 任务定义服务实现
 */
public class TaskConfigServiceImpl extends BaseServiceImpl implements TaskConfigService {

	/**
	 * The cast is unchecked because jdbcDao.query returns an untyped list built for the class
	 * passed last.
	 */
	@SuppressWarnings("unchecked")
	public List<TaskConfig> queryAll(TaskConfigCriterion criterion) throws Exception {
		return (List<TaskConfig>) jdbcDao.query(criterion, null, TaskConfig.class);
	}
}
