/*
 * Search conditions for View rows. A single view_id or an id list both map to the id column, and
 * code_ and type_ must match exactly.
 */
package com.priroza.common.entity;

import com.priroza.base.BaseSO;
import com.priroza.base.annotations.Comparison;

import javax.persistence.Column;

/**
 * 视图查询条件
 */
public class ViewSO extends BaseSO {
	@Column(name = "id")
	private Long view_id;

	@Column(name = "id")
	private Long[] ids;

	@Comparison(operator = Comparison.EQ)
	private String code_;

	@Comparison(operator = Comparison.EQ)
	private String type_;

	public Long getView_id() {
		return view_id;
	}

	public void setView_id(Long view_id) {
		this.view_id = view_id;
	}

	public Long[] getIds() {
		return ids;
	}

	public void setIds(Long[] ids) {
		this.ids = ids;
	}

	public String getCode_() {
		return code_;
	}

	public void setCode_(String code_) {
		this.code_ = code_;
	}

	public String getType_() {
		return type_;
	}

	public void setType_(String type_) {
		this.type_ = type_;
	}

	/**
	 * Overrides BaseSO.getTableClass to name View as the entity these conditions query.
	 */
	@Override
	public Class<?> getTableClass() {
		return View.class;
	}
}
