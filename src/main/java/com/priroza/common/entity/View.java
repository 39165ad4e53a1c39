/*
 * JPA entity for CFG_VIEW rows that define a screen view: its name, code, type, table, display
 * index, create, update and delete switches, a privilege code, six stored SQL strings and the ids
 * of an edit view and a search view. It holds data only. VirtualGrid and VirtualEditForm pass a
 * View to Convertor.object2Xml under a view element, and VirtualGrid does the same for the View
 * held by VirtualSearchForm.
 */
package com.priroza.common.entity;

import com.priroza.base.BaseEntity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "CFG_VIEW")
public class View extends BaseEntity implements Serializable {

	/**
	 * These are the type codes for type_: G for grid, E for edit form, S for search form and A for
	 * attribute form. type_ itself is a plain String and is not checked against them.
	 */
	public static final String TYPE_GRID = "G";
	public static final String TYPE_EDIT_FORM = "E";
	public static final String TYPE_SEARCH_FORM = "S";
	public static final String TYPE_ATTRIBUTE_FORM = "A";

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "increment")
	@GenericGenerator(name = "COMMON_VIEW_ID_SEQ", strategy = "increment") 
	private Long id;
	/**
	 * Both ids are plain Long columns with no JPA association, so nothing is loaded or checked
	 * through them, and null leaves the link empty.
	 */
	private Long edit_view_id;
	private Long search_view_id;
	private String name_;
	private String code_;
	private String type_;
	private String table_name;
	private Integer index_;
	/**
	 * These are Integer switches rather than booleans, so they can hold null and any integer, and
	 * code outside this class decides how a value reads as on or off.
	 */
	private Integer create_enable;
	private Integer update_enable;
	private Integer delete_enable;
	private String privilege_code;

	/**
	 * The three before and three after SQL strings are stored as text with no validation here, and
	 * their numbering runs from 1 to 6 across both groups.
	 */
	private String before_sql_1;
	private String before_sql_2;
	private String before_sql_3;
	private String after_sql_4;
	private String after_sql_5;
	private String after_sql_6;

	public Long getId() {
		return id;
	}

	public void setId(Long view_id) {
		this.id = view_id;
	}

	public Long getEdit_view_id() {
		return edit_view_id;
	}

	public void setEdit_view_id(Long edit_view_id) {
		this.edit_view_id = edit_view_id;
	}

	public Long getSearch_view_id() {
		return search_view_id;
	}

	public void setSearch_view_id(Long search_view_id) {
		this.search_view_id = search_view_id;
	}

	public String getName_() {
		return name_;
	}

	public void setName_(String name_) {
		this.name_ = name_;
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

	public Integer getIndex_() {
		return index_;
	}

	public void setIndex_(Integer index_) {
		this.index_ = index_;
	}

	public String getPrivilege_code() {
		return privilege_code;
	}

	public void setPrivilege_code(String privilege_code) {
		this.privilege_code = privilege_code;
	}

	public String getBefore_sql_1() {
		return before_sql_1;
	}

	public void setBefore_sql_1(String before_sql_1) {
		this.before_sql_1 = before_sql_1;
	}

	public String getBefore_sql_2() {
		return before_sql_2;
	}

	public void setBefore_sql_2(String before_sql_2) {
		this.before_sql_2 = before_sql_2;
	}

	public String getBefore_sql_3() {
		return before_sql_3;
	}

	public void setBefore_sql_3(String before_sql_3) {
		this.before_sql_3 = before_sql_3;
	}

	public String getAfter_sql_4() {
		return after_sql_4;
	}

	public void setAfter_sql_4(String after_sql_4) {
		this.after_sql_4 = after_sql_4;
	}

	public String getAfter_sql_5() {
		return after_sql_5;
	}

	public void setAfter_sql_5(String after_sql_5) {
		this.after_sql_5 = after_sql_5;
	}

	public String getAfter_sql_6() {
		return after_sql_6;
	}

	public void setAfter_sql_6(String after_sql_6) {
		this.after_sql_6 = after_sql_6;
	}

	public String getTable_name() {
		return table_name;
	}

	public void setTable_name(String table_name) {
		this.table_name = table_name;
	}

	public Integer getCreate_enable() {
		return create_enable;
	}

	public void setCreate_enable(Integer create_enable) {
		this.create_enable = create_enable;
	}

	public Integer getUpdate_enable() {
		return update_enable;
	}

	public void setUpdate_enable(Integer update_enable) {
		this.update_enable = update_enable;
	}

	public Integer getDelete_enable() {
		return delete_enable;
	}

	public void setDelete_enable(Integer delete_enable) {
		this.delete_enable = delete_enable;
	}

}
