/*
 * Search criteria for Field rows, since getTableClass names Field. Through @Column, ids and
 * view_ids name columns field_id and view_id, while view_id matches by its own field name.
 */
package com.priroza.common.entity;

import com.priroza.base.BaseSO;

import javax.persistence.Column;

/**
 * 字段查询条件
 *
 */
@SuppressWarnings("serial")
public class FieldSO extends BaseSO {

	@Column(name = "field_id")
	private Long[] ids;

	private Long view_id;
	@Column(name = "view_id")
	private Long[] view_ids;
	
	public Long[] getIds() {
		return ids;
	}
	public void setIds(Long[] ids) {
		this.ids = ids;
	}
	
	public Long getView_id() {
		return view_id;
	}
	public void setView_id(Long view_id) {
		this.view_id = view_id;
	}
	public Long[] getView_ids() {
		return view_ids;
	}
	public void setView_ids(Long[] view_ids) {
		this.view_ids = view_ids;
	}
	@Override
	public Class<?> getTableClass() {
		return Field.class;
	}
	
}
