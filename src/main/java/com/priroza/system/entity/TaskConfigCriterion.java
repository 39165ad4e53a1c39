/*
 * Criterion for task definition queries: by id, and by task_status with an exact match.
 * TaskConfigServiceImpl.queryAll hands it to the JDBC DAO.
 */
package com.priroza.system.entity;

import com.priroza.base.annotations.Comparison;

public class TaskConfigCriterion {
	private Long task_config_id;

	@Comparison(operator = Comparison.EQ)
	private String task_status;

	public Long getTask_config_id() {
		return task_config_id;
	}

	public void setTask_config_id(Long task_config_id) {
		this.task_config_id = task_config_id;
	}

	public String getTask_status() {
		return task_status;
	}

	public void setTask_status(String task_status) {
		this.task_status = task_status;
	}
}
