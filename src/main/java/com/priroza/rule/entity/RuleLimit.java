/*
 * One limit row as loaded by AccLimitJDBCDAO, whose property names match the lowercased table
 * columns. LimitNode copies it into a node: the l_ and r_ fields build the left and right factors,
 * both converted with the same type_, operator_ picks the comparison, and logic_operator sets how
 * the node joins its earlier siblings.
 */
package com.priroza.rule.entity;

import java.io.Serializable;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.impl.LogFactoryImpl;

public class RuleLimit implements Cloneable, Serializable{
	private static final long serialVersionUID = 1L;
	protected Log log = LogFactoryImpl.getLog(getClass());
	private Long				id;
	/**
	 * Id of the parent limit; -1 attaches the node to RuleTree's root, and an id not yet loaded
	 * leaves the node unattached.
	 */
	private Long 				pro_limit_node_id;
	/**
	 * A code from OperatorInf; only the OR code changes how the node combines, and any other acts
	 * as AND.
	 */
	private short				logic_operator;
	private String l_property;
	private String l_convertor;
	private String l_value;
	private short				operator_;
	private int					type_;
	private String r_property;
	private String r_convertor;
	private String r_value;
    
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// super.clone makes a field-by-field copy first; copyProperties then copies readable
		// properties again, including the log, and a failure there is only logged, returning the
		// copy as it stands.
		RuleLimit newNode = (RuleLimit) super.clone();
		try{
		    BeanUtils.copyProperties(newNode, this);
		}catch(Exception e){
		    this.log.error(e.getMessage(), e);
		}
		return newNode;
	}

	public Log getLog() {
		return log;
	}

	public void setLog(Log log) {
		this.log = log;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public short getLogic_operator() {
		return logic_operator;
	}

	public void setLogic_operator(short logic_operator) {
		this.logic_operator = logic_operator;
	}

	public String getL_property() {
		return l_property;
	}

	public void setL_property(String l_property) {
		this.l_property = l_property;
	}

	public String getL_convertor() {
		return l_convertor;
	}

	public void setL_convertor(String l_convertor) {
		this.l_convertor = l_convertor;
	}

	public String getL_value() {
		return l_value;
	}

	public void setL_value(String l_value) {
		this.l_value = l_value;
	}

	public short getOperator_() {
		return operator_;
	}

	public void setOperator_(short operator_) {
		this.operator_ = operator_;
	}

	public int getType_() {
		return type_;
	}

	public void setType_(int type_) {
		this.type_ = type_;
	}

	public String getR_property() {
		return r_property;
	}

	public void setR_property(String r_property) {
		this.r_property = r_property;
	}

	public String getR_convertor() {
		return r_convertor;
	}

	public void setR_convertor(String r_convertor) {
		this.r_convertor = r_convertor;
	}

	public String getR_value() {
		return r_value;
	}

	public void setR_value(String r_value) {
		this.r_value = r_value;
	}

	public Long getPro_limit_node_id() {
		return pro_limit_node_id;
	}

	public void setPro_limit_node_id(Long pro_limit_node_id) {
		this.pro_limit_node_id = pro_limit_node_id;
	}
}
