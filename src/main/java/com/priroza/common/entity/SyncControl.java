/*
 * JPA entity for SYNC_CONTROL rows that track a run per source database code and sync config code:
 * the current position as a Long or a String id, a status, start and end times, an error event log
 * id and an error count. Unlike the other sync entities here, every field names its column
 * explicitly, so the camel-case Java names can change without moving the snake-case columns. Only
 * the two code fields carry @Comparison with EQ, which marks them for equality matching by code
 * that reads that annotation.
 */
package com.priroza.common.entity;

import com.priroza.base.annotations.Comparison;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name="SYNC_CONTROL")
public class SyncControl {
	/**
	 * Status values are single letters: R for running, S for success and F for fail. The status
	 * field is a plain String, so nothing here stops other values from being stored.
	 */
	public static final String STATUS_RUNNING = "R";
	public static final String STATUS_SUCCESS = "S";
	public static final String STATUS_FAIL = "F";
	
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "increment")
	@GenericGenerator(name = "SYNC_CONTROL_ID_SEQ", strategy = "increment")  
	@Column(name="sync_control_id")
	private Long syncControlId;
	@Column(name="source_db_code")
	@Comparison(operator = Comparison.EQ)
	private String sourceDbCode;
	@Column(name="sync_config_code")
	@Comparison(operator = Comparison.EQ)
	private String syncConfigCode;
	/**
	 * The position can be kept as a Long or as a String, and this class neither requires one nor
	 * forbids setting both.
	 */
	@Column(name="current_long_id")
	private Long currentLongId;
	@Column(name="current_string_id")
	private String currentStringId;
	@Column(name="status")
	private String status;
	@Column(name="start_on")
	private Timestamp startOn;
	@Column(name="end_on")
	private Timestamp endOn;
	@Column(name="error_event_log_id")
	private Long errorEventLogId;
	@Column(name="error_times")
	private Integer errorTimes;
	
	public String getSourceDbCode() {
		return sourceDbCode;
	}
	public void setSourceDbCode(String sourceDbCode) {
		this.sourceDbCode = sourceDbCode;
	}
	public String getSyncConfigCode() {
		return syncConfigCode;
	}
	public void setSyncConfigCode(String syncConfigCode) {
		this.syncConfigCode = syncConfigCode;
	}
	public Long getCurrentLongId() {
		return currentLongId;
	}
	public void setCurrentLongId(Long currentLongId) {
		this.currentLongId = currentLongId;
	}
	public String getCurrentStringId() {
		return currentStringId;
	}
	public void setCurrentStringId(String currentStringId) {
		this.currentStringId = currentStringId;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public Timestamp getStartOn() {
		return startOn;
	}
	public void setStartOn(Timestamp startOn) {
		this.startOn = startOn;
	}
	public Timestamp getEndOn() {
		return endOn;
	}
	public void setEndOn(Timestamp endOn) {
		this.endOn = endOn;
	}
	public Long getErrorEventLogId() {
		return errorEventLogId;
	}
	public void setErrorEventLogId(Long errorEventLogId) {
		this.errorEventLogId = errorEventLogId;
	}
	public Integer getErrorTimes() {
		return errorTimes;
	}
	public void setErrorTimes(Integer errorTimes) {
		this.errorTimes = errorTimes;
	}
	public Long getSyncControlId() {
		return syncControlId;
	}
	public void setSyncControlId(Long syncControlId) {
		this.syncControlId = syncControlId;
	}
	
	
	
}
