/*
 * An assignment run after a rule passes: it reads the value factor, a literal or a bean property,
 * and writes it to the bean property named by the var factor, such as Order.discount.
 */
package com.priroza.rule.engine;

import com.priroza.rule.entity.RuleAction;

import java.util.Map;

public class ResultAction {
	private Factor varFactor;
	private Factor valueFactor;
	
	public ResultAction(RuleAction action){
		this.varFactor = new Factor(action.getVar_property(),action.getVar_convertor(),null,action.getType_());
		this.valueFactor = new Factor(action.getValue_property(),action.getValue_convertor(),action.getValue_value(),action.getType_());
	}
	
	public void handle(Map<String,Object> vars) throws Exception{
		this.varFactor.setValue(vars, this.valueFactor.getValue(vars));
	}
}
