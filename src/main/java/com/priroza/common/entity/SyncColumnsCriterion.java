/*
 * Query criterion that selects sync column rows by a set of sync_columns_id values.
 */
package com.priroza.common.entity;

import javax.persistence.Column;

public class SyncColumnsCriterion {
	@Column(name = "sync_columns_id")
	private Long[] ids;

	public Long[] getIds() {
		return ids;
	}

	public void setIds(Long[] ids) {
		this.ids = ids;
	}
}
