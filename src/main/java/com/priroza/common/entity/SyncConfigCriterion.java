/*
 * Query criterion that selects sync configurations by a set of sync_config_id values.
 */
package com.priroza.common.entity;

import javax.persistence.Column;

public class SyncConfigCriterion {
	@Column(name = "sync_config_id")
	private Long[] ids;

	public Long[] getIds() {
		return ids;
	}

	public void setIds(Long[] ids) {
		this.ids = ids;
	}
}
