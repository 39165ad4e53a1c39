/*
 * Data for one result action: var_property names the bean property to write, in the map key and
 * property form Factor parses, and the value_ fields give either a source property or literal
 * text. type_ is the java.sql.Types code used to convert that literal; ResultAction passes null as
 * the var side's literal.
 */
package com.priroza.rule.entity;

public class RuleAction {
    private String var_property;
    private String var_convertor;
    private int type_;
    private String value_property;
    private String value_convertor;
    private String value_value;
    
	public String getVar_property() {
		return var_property;
	}
	public void setVar_property(String var_property) {
		this.var_property = var_property;
	}
	public String getVar_convertor() {
		return var_convertor;
	}
	public void setVar_convertor(String var_convertor) {
		this.var_convertor = var_convertor;
	}
	public int getType_() {
		return type_;
	}
	public void setType_(int type_) {
		this.type_ = type_;
	}
	public String getValue_property() {
		return value_property;
	}
	public void setValue_property(String value_property) {
		this.value_property = value_property;
	}
	public String getValue_convertor() {
		return value_convertor;
	}
	public void setValue_convertor(String value_convertor) {
		this.value_convertor = value_convertor;
	}
	public String getValue_value() {
		return value_value;
	}
	public void setValue_value(String value_value) {
		this.value_value = value_value;
	}
    
}
