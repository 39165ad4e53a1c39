/*
 * JPA entity for SYS_TASK_CONFIG, holding one task definition. It groups the schedule fields
 * (task_type with cron_sequence or trigger_period) and the command fields (command_type,
 * command_content, command_params). TaskConfigCriterion filters definitions by id and by an exact
 * task_status, and TaskLog rows point back here through task_config_id.
 */
package com.priroza.system.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * A task definition: when it runs (task_type S with cron_sequence, P with trigger_period in
 * seconds, any other once) and what it runs (command_type J with a RunnableTask class name, or S
 * with a sync mode), with command_params as k=v&k=v.
 */
@Entity
@Table(name = "SYS_TASK_CONFIG")
public class TaskConfig {
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "increment")
	@GenericGenerator(name = "SYS_TASK_CONFIG_ID_SEQ", strategy = "increment")
	private Long task_config_id;
	private String code_;
	private String task_type;
	/**
	 * Read only for task_type S; it may stay null for the other types.
	 */
	private String cron_sequence;
	/**
	 * A Long, so it is null unless the task is periodic; the unit is seconds.
	 */
	private Long trigger_period;
	private String command_type;
	/**
	 * Its meaning depends on command_type: a RunnableTask class name for J, a sync mode for S.
	 */
	private String command_content;
	/**
	 * Parsed as k=v pairs; LibraryTest shows U.parseParams also splitting on newlines, keeping
	 * empty values ("a=" gives "") and skipping empty pairs.
	 */
	private String command_params;
	/**
	 * Matched exactly when TaskConfigCriterion.task_status is set.
	 */
	private String task_status;

	public Long getTask_config_id() {
		return task_config_id;
	}

	public void setTask_config_id(Long task_config_id) {
		this.task_config_id = task_config_id;
	}

	public String getCode_() {
		return code_;
	}

	public void setCode_(String code_) {
		this.code_ = code_;
	}

	public String getTask_type() {
		return task_type;
	}

	public void setTask_type(String task_type) {
		this.task_type = task_type;
	}

	public String getCron_sequence() {
		return cron_sequence;
	}

	public void setCron_sequence(String cron_sequence) {
		this.cron_sequence = cron_sequence;
	}

	public Long getTrigger_period() {
		return trigger_period;
	}

	public void setTrigger_period(Long trigger_period) {
		this.trigger_period = trigger_period;
	}

	public String getCommand_type() {
		return command_type;
	}

	public void setCommand_type(String command_type) {
		this.command_type = command_type;
	}

	public String getCommand_content() {
		return command_content;
	}

	public void setCommand_content(String command_content) {
		this.command_content = command_content;
	}

	public String getCommand_params() {
		return command_params;
	}

	public void setCommand_params(String command_params) {
		this.command_params = command_params;
	}

	public String getTask_status() {
		return task_status;
	}

	public void setTask_status(String task_status) {
		this.task_status = task_status;
	}
}
