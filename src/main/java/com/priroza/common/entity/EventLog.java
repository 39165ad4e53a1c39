/*
 * Maps one logged event to table SYS_EVENT_LOG. Unlike Catalog and Field it does not extend
 * BaseEntity and declares its own created_by and created_on. It is Serializable, so instances can
 * be written as Java objects, and EventLogSO searches it by created_on. Apart from getters and
 * setters it has no behaviour.
 */
package com.priroza.common.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

/**
 * 日志记录信息表
 * @table SYS_EVENT_LOG
 */
@Entity
@Table(name = "SYS_EVENT_LOG")
public class EventLog implements Serializable {
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "increment")
    @GenericGenerator(name = "CFG_EVENT_LOG_ID_SEQ", strategy = "increment")
    private Long id;
    
    /**
     * A free string; nothing in this class restricts its values.
     */
    private String event_type_code;
    //日志描述
    private String desc_;
    //用户ID
    private Long user_id;
    //用户名
    private String user_name;
    //客户端Socket ID或网络地址等
    private String thread_id;
    //操作所针对的业务数据的ID
    private Long biz_id;
    //操作所针对的业务数据
    private String biz_data;
    //扩展字段
    private String ext_c1;
    /**
     * ext_c2 to ext_c5 are more strings, and ext_d1 and ext_d2 are java.sql.Timestamp columns.
     */
    private String ext_c2;
    private String ext_c3;
    private String ext_c4;
    private String ext_c5;
    private Timestamp ext_d1;
    private Timestamp ext_d2;
    
    @Transient
    private Double ext_n1;
    @Transient
    private Double ext_n2;
    /**
     * created_by is a String, whereas user_id above is a Long.
     */
    private String created_by;
    /**
     * A Timestamp keeps the time of day down to nanoseconds, and EventLogSO's created_from and
     * created_to bounds compare against this column.
     */
    private java.sql.Timestamp created_on;
	
	public Long getId() {
		return id;
	}
	public void setId(Long event_log_id) {
		this.id = event_log_id;
	}
	public String getEvent_type_code() {
		return event_type_code;
	}
	public void setEvent_type_code(String event_type_code) {
		this.event_type_code = event_type_code;
	}
	public Long getUser_id() {
		return user_id;
	}
	public void setUser_id(Long user_id) {
		this.user_id = user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getThread_id() {
		return thread_id;
	}
	public void setThread_id(String thread_id) {
		this.thread_id = thread_id;
	}
	public Long getBiz_id() {
		return biz_id;
	}
	public void setBiz_id(Long biz_id) {
		this.biz_id = biz_id;
	}
	public String getBiz_data() {
		return biz_data;
	}
	public void setBiz_data(String biz_data) {
		this.biz_data = biz_data;
	}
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
	public String getExt_c4() {
		return ext_c4;
	}
	public void setExt_c4(String ext_c4) {
		this.ext_c4 = ext_c4;
	}
	public String getExt_c5() {
		return ext_c5;
	}
	public void setExt_c5(String ext_c5) {
		this.ext_c5 = ext_c5;
	}
	public Timestamp getExt_d1() {
		return ext_d1;
	}
	public void setExt_d1(Timestamp ext_d1) {
		this.ext_d1 = ext_d1;
	}
	public Timestamp getExt_d2() {
		return ext_d2;
	}
	public void setExt_d2(Timestamp ext_d2) {
		this.ext_d2 = ext_d2;
	}
	public Double getExt_n1() {
		return ext_n1;
	}
	public void setExt_n1(Double ext_n1) {
		this.ext_n1 = ext_n1;
	}
	public Double getExt_n2() {
		return ext_n2;
	}
	public void setExt_n2(Double ext_n2) {
		this.ext_n2 = ext_n2;
	}
	public String getDesc_() {
		return desc_;
	}
	public void setDesc_(String desc_) {
		this.desc_ = desc_;
	}
	public String getCreated_by() {
		return created_by;
	}
	public void setCreated_by(String created_by) {
		this.created_by = created_by;
	}
	public java.sql.Timestamp getCreated_on() {
		return created_on;
	}
	public void setCreated_on(java.sql.Timestamp created_on) {
		this.created_on = created_on;
	}
	
}
