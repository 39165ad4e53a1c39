/*
 * JPA entity for SYS_TASK_LOG, with one row per run of a TaskConfig, linked to it by
 * task_config_id. TaskLogServiceImpl creates these rows and updates them as the run goes on. Its
 * default query lists the runs newest first, so the first row is the latest run.
 */
package com.priroza.system.entity;

import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * One run of a task definition. task_status is R while running, then S, B or F; C set from
 * outside asks the running task to stop.
 */
@Entity
@Table(name = "SYS_TASK_LOG")
public class TaskLog {
	/**
	 * The increment strategy gives each new row a higher id, which is why TaskLogServiceImpl sorts
	 * descending on task_log_id to put the latest run first.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "increment")
	@GenericGenerator(name = "SYS_TASK_LOG_ID_SEQ", strategy = "increment")
	private Long task_log_id;
	/**
	 * Points to TaskConfig.task_config_id; TaskLogCriterion filters on it to list one definition's
	 * runs.
	 */
	private Long task_config_id;
	private String app_id;
	/**
	 * A single letter from R, S, B, F or C.
	 */
	private String task_status;
	private Timestamp start_on;
	private Timestamp update_on;
	private Timestamp end_on;
	private String remark_;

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

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getTask_status() {
		return task_status;
	}

	public void setTask_status(String task_status) {
		this.task_status = task_status;
	}

	public Timestamp getStart_on() {
		return start_on;
	}

	public void setStart_on(Timestamp start_on) {
		this.start_on = start_on;
	}

	public Timestamp getUpdate_on() {
		return update_on;
	}

	public void setUpdate_on(Timestamp update_on) {
		this.update_on = update_on;
	}

	public Timestamp getEnd_on() {
		return end_on;
	}

	public void setEnd_on(Timestamp end_on) {
		this.end_on = end_on;
	}

	public String getRemark_() {
		return remark_;
	}

	public void setRemark_(String remark_) {
		this.remark_ = remark_;
	}
}
