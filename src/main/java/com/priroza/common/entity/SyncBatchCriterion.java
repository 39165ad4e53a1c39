/*
 * Query criterion for sync batches: a list of batch ids, a lower bound on the same sync_batch_id
 * column, and an exact sync flag. The bound uses a literal ">=" operator, while the flag uses
 * Comparison.EQ.
 */
package com.priroza.common.entity;

import com.priroza.base.annotations.Comparison;

import javax.persistence.Column;

public class SyncBatchCriterion {
	@Column(name = "sync_batch_id")
	private Long[] ids;

	/**
	 * Batches from this id on.
	 */
	@Column(name = "sync_batch_id")
	@Comparison(operator = ">=")
	private Long start;

	@Comparison(operator = Comparison.EQ)
	private String sync_flag;

	public Long[] getIds() {
		return ids;
	}

	public void setIds(Long[] ids) {
		this.ids = ids;
	}

	public Long getStart() {
		return start;
	}

	public void setStart(Long start) {
		this.start = start;
	}

	public String getSync_flag() {
		return sync_flag;
	}

	public void setSync_flag(String sync_flag) {
		this.sync_flag = sync_flag;
	}
}
