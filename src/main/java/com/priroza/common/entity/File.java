/*
 * JPA entity for the COMMON_FILE table: an attachment row that points to the record it belongs to
 * through a reference id and a reference type, and holds its content as a java.io.File.
 */
package com.priroza.common.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 附件：content_ 为文件内容，保存时以二进制写入，读取时写入临时文件
 */
@Entity
@Table(name = "COMMON_FILE")
public class File {
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "increment")
	@GenericGenerator(name = "COMMON_FILE_ID_SEQ", strategy = "increment")
	private Long file_id;
	/**
	 * Read together with reference_type to identify the owning record.
	 */
	private Long reference_id;
	private String reference_type;
	/**
	 * Written fully qualified because this entity's own name, File, hides java.io.File inside this
	 * class.
	 */
	private java.io.File content_;

	public Long getFile_id() {
		return file_id;
	}

	public void setFile_id(Long file_id) {
		this.file_id = file_id;
	}

	public Long getReference_id() {
		return reference_id;
	}

	public void setReference_id(Long reference_id) {
		this.reference_id = reference_id;
	}

	public String getReference_type() {
		return reference_type;
	}

	public void setReference_type(String reference_type) {
		this.reference_type = reference_type;
	}

	public java.io.File getContent_() {
		return content_;
	}

	public void setContent_(java.io.File content_) {
		this.content_ = content_;
	}
}
