/*
 * JPA entity for sys_sync_record_backup that stores one text content value per combination of
 * config id, batch id and is_source. The three @Id fields form the key together and no generator
 * fills them, so all three must be set before the row is persisted. A second record with the same
 * three values addresses the same row.
 */
package com.priroza.common.entity;

import com.priroza.base.BaseEntity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "sys_sync_record_backup")
public class SyncRecordBackup extends BaseEntity implements Serializable{
	
	@Id 
	private Long sync_config_id;
	@Id 
	private Long sync_batch_id;
	@Id
	private Integer is_source;
	private String content;
	public Long getSync_config_id() {
		return sync_config_id;
	}
	public void setSync_config_id(Long sync_config_id) {
		this.sync_config_id = sync_config_id;
	}
	public Long getSync_batch_id() {
		return sync_batch_id;
	}
	public void setSync_batch_id(Long sync_batch_id) {
		this.sync_batch_id = sync_batch_id;
	}
	public Integer getIs_source() {
		return is_source;
	}
	public void setIs_source(Integer is_source) {
		this.is_source = is_source;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	

}
