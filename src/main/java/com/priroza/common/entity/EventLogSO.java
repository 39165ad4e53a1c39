/*
 * Search criteria for EventLog rows, since getTableClass names EventLog. created_from and
 * created_to both target column created_on, with >= and < respectively, forming a half-open range.
 */
package com.priroza.common.entity;

import com.priroza.base.BaseSO;
import com.priroza.base.annotations.Comparison;
import com.priroza.common.U;

import java.sql.Timestamp;

import javax.persistence.Column;

@SuppressWarnings("serial")
public class EventLogSO extends BaseSO {

	@Column(name = "created_on")
	@Comparison(operator = ">=")
	private Timestamp created_from;
	/**
	 * Because both bounds name the same column, setting both limits created_on from each side.
	 */
	@Column(name = "created_on")
	@Comparison(operator = "<")
	private Timestamp created_to;
	public Timestamp getCreated_from() {
		return created_from;
	}
	public void setCreated_from(Timestamp created_from) {
		this.created_from = created_from;
	}
	public Timestamp getCreated_to() {
		return created_to;
	}
	public void setCreated_to(Timestamp created_to) {
		this.created_to = created_to;
	}
	
	private String desc_;

	public String getDesc_() {
		return desc_;
	}
	public void setDesc_(String desc_) {
		this.desc_ = desc_;
	}
	
	private Long biz_id;

	public Long getBiz_id() {
		return biz_id;
	}
	public void setBiz_id(Long biz_id) {
		this.biz_id = biz_id;
	}
	
	private String ext_c1;
	private String ext_c2;
	private String ext_c3;

	public String getExt_c1() {
		return ext_c1;
	}
	public void setExt_c1(String ext_c1) {
		this.ext_c1 = ext_c1;
	}
	public String getExt_c2() {
		return ext_c2;
	}
	public void setExt_c2(String ext_c2) {
		this.ext_c2 = ext_c2;
	}
	public String getExt_c3() {
		return ext_c3;
	}
	public void setExt_c3(String ext_c3) {
		this.ext_c3 = ext_c3;
	}
	
	/**
	 * A null argument clears the upper bound; otherwise created_to becomes U.addDates(created_to,
	 * 1), and the < comparison then uses that result rather than the value passed in.
	 */
	public void setCreated_to_closed(Timestamp created_to) {
		if(created_to == null){
			this.created_to = null;
		} else {
			this.created_to = U.addDates(created_to, 1);
		}
	}
	
	@Override
	public Class<?> getTableClass() {
		return EventLog.class;
	}
	
	
}
