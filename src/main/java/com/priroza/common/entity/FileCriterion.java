/*
 * Extends File with lookup criteria: fileIds and fileId both name column file_id, and
 * SQL_GET_FILE_ONLY selects only file_id and content_ from common_file.
 */
package com.priroza.common.entity;

import javax.persistence.Column;

public class FileCriterion extends File {

    public static final StringBuffer SQL_GET_FILE_ONLY     = new StringBuffer(" select file_id ,content_ from common_file ");
	@Column(name = "file_id")
	private Long[] fileIds;

	@Column(name = "file_id")
	private Long fileId;
	private Long reference_id;
	private String reference_type;
	
	public Long[] getFileIds() {
		return fileIds;
	}
	public void setFileIds(Long[] fileIds) {
		this.fileIds = fileIds;
	}
	public Long getFileId() {
		return fileId;
	}
	public void setFileId(Long fileId) {
		this.fileId = fileId;
	}
	
}
