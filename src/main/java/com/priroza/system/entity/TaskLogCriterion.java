/*
 * Criterion for task log queries, by one log id or by the id of the owning task definition;
 * TaskLogService.query takes it.
 */
package com.priroza.system.entity;

public class TaskLogCriterion {
	private Long task_log_id;
	private Long task_config_id;

	public Long getTask_log_id() {
		return task_log_id;
	}

	public void setTask_log_id(Long task_log_id) {
		this.task_log_id = task_log_id;
	}

	public Long getTask_config_id() {
		return task_config_id;
	}

	public void setTask_config_id(Long task_config_id) {
		this.task_config_id = task_config_id;
	}
}
