/*
 * Maps a field definition row to table CFG_FIELD. Each instance describes one field of a view by
 * view_id: its type, size, format, validation limits, default, input widget and flags. The Java
 * property id is stored in column field_id, which FieldSO also filters on, while every other
 * persisted column takes its field's name. options is transient, so it is never read from or
 * written to the table. Besides the two input-type constants, the class holds only getters and
 * setters.
 */
package com.priroza.common.entity;

import com.priroza.base.BaseEntity;

import java.io.Serializable;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "CFG_FIELD")
public class Field extends BaseEntity implements Serializable{
	
	/**
	 * Named string values to compare with input_type, which is itself a free String and accepts
	 * any value.
	 */
	public static final String INPUT_TYPE_COMBOBOX = "ComboBox";
	public static final String INPUT_TYPE_RADIO = "Radio";
	
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "increment")
    @GenericGenerator(name = "COMMON_FIELD_ID_SEQ", strategy = "increment")
    @Column(name = "field_id")
    private Long id;        
    //对象ID
    private Long  view_id;
    //字段名
    private String name_;
    //字段代码
    private String code_;
    //字段类型
    private Integer type_;
    //备注
    private String desc_;
    //字段大小
    private Integer size_;
    //字段格式
    private String  format_;
    //数据规则
    private String rule_1;
    /**
     * rule_2 and rule_3 are further free-form rule strings, like rule_1.
     */
    private String rule_2;
    private String rule_3;
    
    /**
     * default_ is a String whatever type_ holds, so a numeric default is stored as text.
     */
    private String default_;
    /**
     * Lengths are Integers, while min_value and max_value are Strings, so value limits of any type
     * are kept as text.
     */
    private Integer min_length;
    private Integer max_length;
    private String min_value;
    private String max_value;
    
    // 是否可用于界面显示(附加)
    private Integer is_visible;
    //是否可为空
    private Integer is_nullable;
    /**
     * These flags are Integer rather than Boolean; the code here gives no meaning to particular
     * numbers, and null is allowed.
     */
    private Integer is_primary_key;
    private Integer create_enable;
    private Integer update_enable;
    
    //操作符
    private String operator;
    //格式示例
    private String right_format_example;
    
    /**
     * input_type may hold INPUT_TYPE_COMBOBOX, INPUT_TYPE_RADIO or any other string; input_params
     * is separate free text.
     */
    private String input_type;
    private String input_params;
    /**
     * index_ is a nullable Integer with no default value.
     */
    private Integer index_;
    
    @Transient
    private Map<Object, Object> options;

	public Long getId() {
		return id;
	}
	/**
	 * The parameter is named after column field_id, but it sets the id property.
	 */
	public void setId(Long field_id) {
		this.id = field_id;
	}
	public Long getView_id() {
		return view_id;
	}
	public void setView_id(Long view_id) {
		this.view_id = view_id;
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
	public Integer getType_() {
		return type_;
	}
	public void setType_(Integer type_) {
		this.type_ = type_;
	}
	public String getDesc_() {
		return desc_;
	}
	public void setDesc_(String desc_) {
		this.desc_ = desc_;
	}	
	public Integer getSize_() {
		return size_;
	}
	public void setSize_(Integer size_) {
		this.size_ = size_;
	}
	public String getFormat_() {
		return format_;
	}
	public void setFormat_(String format_) {
		this.format_ = format_;
	}
	public String getRule_1() {
		return rule_1;
	}
	public void setRule_1(String rule_1) {
		this.rule_1 = rule_1;
	}
	public String getRule_2() {
		return rule_2;
	}
	public void setRule_2(String rule_2) {
		this.rule_2 = rule_2;
	}
	public String getRule_3() {
		return rule_3;
	}
	public void setRule_3(String rule_3) {
		this.rule_3 = rule_3;
	}
	public String getDefault_() {
		return default_;
	}
	public void setDefault_(String default_) {
		this.default_ = default_;
	}
	
	public Integer getIs_nullable() {
		return is_nullable;
	}
	public void setIs_nullable(Integer is_nullable) {
		this.is_nullable = is_nullable;
	}
	public Integer getIs_primary_key() {
		return is_primary_key;
	}
	public void setIs_primary_key(Integer is_primary_key) {
		this.is_primary_key = is_primary_key;
	}
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public String getRight_format_example() {
		return right_format_example;
	}
	public void setRight_format_example(String right_format_example) {
		this.right_format_example = right_format_example;
	}
	public String getInput_type() {
		return input_type;
	}
	public void setInput_type(String input_type) {
		this.input_type = input_type;
	}
	public String getInput_params() {
		return input_params;
	}
	public void setInput_params(String input_params) {
		this.input_params = input_params;
	}
	public Integer getIndex_() {
		return index_;
	}
	public void setIndex_(Integer index_) {
		this.index_ = index_;
	}
	public Integer getMin_length() {
		return min_length;
	}
	public void setMin_length(Integer min_length) {
		this.min_length = min_length;
	}
	public Integer getMax_length() {
		return max_length;
	}
	public void setMax_length(Integer max_length) {
		this.max_length = max_length;
	}
	public String getMin_value() {
		return min_value;
	}
	public void setMin_value(String min_value) {
		this.min_value = min_value;
	}
	public String getMax_value() {
		return max_value;
	}
	public void setMax_value(String max_value) {
		this.max_value = max_value;
	}
	public Integer getIs_visible() {
		return is_visible;
	}
	public void setIs_visible(Integer is_visible) {
		this.is_visible = is_visible;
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
	/**
	 * Returns the map itself, so changes made through it change this instance's options.
	 */
	public Map<Object, Object> getOptions() {
		return options;
	}
	public void setOptions(Map<Object, Object> options) {
		this.options = options;
	}
	
	
}
