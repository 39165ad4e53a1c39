package com.priroza.system.service;

import com.priroza.system.entity.TaskConfig;
import com.priroza.system.entity.TaskConfigCriterion;

import java.util.List;

/**
 * 任务定义服务接口
 */
public interface TaskConfigService {

	/**
	 * 查询全部符合条件的任务定义（不分页）
	 */
	public List<TaskConfig> queryAll(TaskConfigCriterion criterion) throws Exception;
}
