/*
 * JPA entity for a SYNC_CONFIG row describing one sync route: source and destination database
 * codes and types, source and destination tables, stored select and insert SQL text, a mode, a
 * direction and a fetch size. It only holds and exposes these values, and nothing here runs or
 * checks the SQL. SyncColumns carries a sync_config_id field of the same name, and SyncBatch and
 * SyncControl carry a sync_config_code field.
 */
package com.priroza.common.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name="SYNC_CONFIG")
public class SyncConfig {

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "increment")
	@GenericGenerator(name = "SYNC_CONFIG_ID_SEQ", strategy = "increment")  
	private Long sync_config_id;
	private String sync_config_code;
	private String source_db_code;
	private String dest_db_code;
	/**
	 * Database types are stored as Integer codes, separate from the string database codes, and
	 * this class does not map a code to any driver or dialect.
	 */
	private Integer source_db_type;
	private Integer dest_db_type;
	private String source_table;
	private String dest_table;

	/**
	 * The SQL strings are stored verbatim, and nothing here validates, parameterises or escapes
	 * them.
	 */
	private String select_sql;
	private String insert_sql;
	private String mode_type;
	private Integer direction;
	/**
	 * This is an Integer wrapper, so an unset fetch size is null rather than 0, and whoever
	 * applies it must choose a fallback.
	 */
	private Integer fetch_size;

	public Long getSync_config_id() {
		return sync_config_id;
	}
	public void setSync_config_id(Long sync_config_id) {
		this.sync_config_id = sync_config_id;
	}
	public String getSync_config_code() {
		return sync_config_code;
	}
	public void setSync_config_code(String sync_config_code) {
		this.sync_config_code = sync_config_code;
	}
	public String getSource_db_code() {
		return source_db_code;
	}
	public void setSource_db_code(String source_db_code) {
		this.source_db_code = source_db_code;
	}
	public String getDest_db_code() {
		return dest_db_code;
	}
	public void setDest_db_code(String dest_db_code) {
		this.dest_db_code = dest_db_code;
	}
	public Integer getSource_db_type() {
		return source_db_type;
	}
	public void setSource_db_type(Integer source_db_type) {
		this.source_db_type = source_db_type;
	}
	public Integer getDest_db_type() {
		return dest_db_type;
	}
	public void setDest_db_type(Integer dest_db_type) {
		this.dest_db_type = dest_db_type;
	}
	public String getSource_table() {
		return source_table;
	}
	public void setSource_table(String source_table) {
		this.source_table = source_table;
	}
	public String getDest_table() {
		return dest_table;
	}
	public void setDest_table(String dest_table) {
		this.dest_table = dest_table;
	}
	public String getSelect_sql() {
		return select_sql;
	}
	public void setSelect_sql(String select_sql) {
		this.select_sql = select_sql;
	}
	public String getInsert_sql() {
		return insert_sql;
	}
	public void setInsert_sql(String insert_sql) {
		this.insert_sql = insert_sql;
	}
	public String getMode_type() {
		return mode_type;
	}
	public void setMode_type(String mode_type) {
		this.mode_type = mode_type;
	}
	public Integer getDirection() {
		return direction;
	}
	public void setDirection(Integer direction) {
		this.direction = direction;
	}
	public Integer getFetch_size() {
		return fetch_size;
	}
	public void setFetch_size(Integer fetch_size) {
		this.fetch_size = fetch_size;
	}

}
