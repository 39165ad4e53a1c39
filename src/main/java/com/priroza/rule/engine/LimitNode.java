/*
 * A tree node holding one comparison between two factors, with child nodes that refine it. A node
 * passes only when its own comparison holds and its children, combined left to right by each
 * child's logic operator, also pass. RuleTree builds these nodes from RuleLimit rows and calls
 * evaluate on its root.
 */
package com.priroza.rule.engine;

import com.priroza.rule.engine.operator.OperatorFactory;
import com.priroza.rule.engine.operator.OperatorInf;
import com.priroza.rule.entity.RuleLimit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.impl.LogFactoryImpl;

public class LimitNode implements Cloneable, Serializable{
	private static final long serialVersionUID = 1L;
	protected Log log = LogFactoryImpl.getLog(getClass());
	private Long				id;
	private short				logic_operator;
	private Factor leftFactor;
	private short				operator_;
	private int					type_;
	private Factor rightFactor;
    
	public LimitNode() {
	}

	public LimitNode(RuleLimit limit) {
		this.id = limit.getId();
		this.logic_operator = limit.getLogic_operator();
		this.leftFactor = new Factor(limit.getL_property(),limit.getL_convertor(),limit.getL_value(),limit.getType_());
		this.operator_ = limit.getOperator_();
		this.rightFactor = new Factor(limit.getR_property(),limit.getR_convertor(),limit.getR_value(),limit.getType_());
	}
	
	private boolean calculate(Map<String,Object> vars) throws Exception {
		// The root built by RuleTree has id -1 and no factors, so it passes without reading them.
		if(this.id == -1){
			return true;
		}
		Object leftValue = this.leftFactor.getValue(vars);
		Object rightValue = this.rightFactor.getValue(vars);
		// Only the equality code maps to an operator, so any other code ends in the exception
		// below.
		OperatorInf oper = OperatorFactory.newOperator(this.operator_);
        if(oper == null){
        	throw new Exception("Can't Find Operator ");
        }
		return oper.calculate(leftValue,rightValue);
	}

	private List<LimitNode> children = new ArrayList<LimitNode>();

	public void addChildren(LimitNode limitNode) {
		if(limitNode == null){
			return;
		}
		// The first child has no earlier result to join with, so it is forced to AND.
		if(this.children.size() == 0){
			limitNode.logic_operator = OperatorInf.OPERATOR_CD_AND;
		}
		this.children.add(limitNode);
	}
	
	/**
	 * Worked case: children A(AND), B(OR), C(AND) under a passing node give A or (B and C); once
	 * the running result is true an OR child returns true without evaluating the rest, and an AND
	 * child is skipped while the result is false. Any code other than OR acts as AND; a null map
	 * gives false.
	 */
	public boolean evaluate(Map<String, Object> vars) throws Exception {
		if(vars==null){
			return false;
		}
		boolean result = calculate(vars);
		if(result){
			for (LimitNode childNode:this.children) {
				if(OperatorInf.OPERATOR_CD_OR == childNode.getLogic_operator()){
					if(result){
						return true;
					}
					result = childNode.evaluate(vars);
				}else{
					result = result && childNode.evaluate(vars);
				}  
			}
		}else{
			return false;
		}
        return result;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// super.clone already copies every field reference, so the clone shares the original's
		// children list and factors.
		LimitNode newNode = (LimitNode) super.clone();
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

	public List<LimitNode> getChildren() {
		return children;
	}

	public void setChildren(List<LimitNode> children) {
		this.children = children;
	}
}
