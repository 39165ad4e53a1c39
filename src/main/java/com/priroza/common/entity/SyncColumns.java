/*
 * JPA entity for a row of SYNC_COLUMNS, describing one column entry of a sync configuration: its
 * code, order, default value, flags, referenced column code and convertor name. It is a bare
 * holder with getters and setters. Its link to a configuration is only the numeric sync_config_id,
 * so callers must load or validate the owning SyncConfig themselves.
 */
package com.priroza.common.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name="SYNC_COLUMNS")
public class SyncColumns {
	
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "increment")
	@GenericGenerator(name = "SYNC_CONFIG_ID_SEQ", strategy = "increment")  
	private Long sync_columns_id;
	/**
	 * This is a plain Long, not a JPA association, so this mapping fetches no SyncConfig and
	 * enforces no foreign key.
	 */
	private Long sync_config_id;
	private Integer line_number;
	private String sync_columns_code;
	private String default_value;
	/**
	 * is_pk and is_source are Integer flags rather than booleans, so they can hold null as well as
	 * any integer value.
	 */
	private Integer is_pk;
	private Integer is_source;
	private String ref_columns_code;
	private String convertor;
	public Long getSync_columns_id() {
		return sync_columns_id;
	}
	public void setSync_columns_id(Long sync_columns_id) {
		this.sync_columns_id = sync_columns_id;
	}
	public Long getSync_config_id() {
		return sync_config_id;
	}
	public void setSync_config_id(Long sync_config_id) {
		this.sync_config_id = sync_config_id;
	}
	public Integer getLine_number() {
		return line_number;
	}
	public void setLine_number(Integer line_number) {
		this.line_number = line_number;
	}
	public String getSync_columns_code() {
		return sync_columns_code;
	}
	public void setSync_columns_code(String sync_columns_code) {
		this.sync_columns_code = sync_columns_code;
	}
	public String getDefault_value() {
		return default_value;
	}
	public void setDefault_value(String default_value) {
		this.default_value = default_value;
	}
	public Integer getIs_pk() {
		return is_pk;
	}
	public void setIs_pk(Integer is_pk) {
		this.is_pk = is_pk;
	}
	public Integer getIs_source() {
		return is_source;
	}
	public void setIs_source(Integer is_source) {
		this.is_source = is_source;
	}
	public String getRef_columns_code() {
		return ref_columns_code;
	}
	public void setRef_columns_code(String ref_columns_code) {
		this.ref_columns_code = ref_columns_code;
	}
	public String getConvertor() {
		return convertor;
	}
	public void setConvertor(String convertor) {
		this.convertor = convertor;
	}

}
