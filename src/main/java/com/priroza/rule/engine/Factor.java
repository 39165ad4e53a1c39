/*
 * One side of a comparison or assignment: either a path into a named object of the variables map,
 * or a literal string converted to a Java value by a java.sql.Types code.
 */
package com.priroza.rule.engine;

import java.sql.Types;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

public class Factor {
	private String bean;
	private String property;
	private String convertor;
	private String value;
	private int type;
	
	public Factor(String property,String convertor,String value,int type){
		// With "Order.amount" the text before the first dot, Order, becomes the map key and amount
		// the property path; with no dot or a leading dot both stay null and the factor reads as a
		// literal.
		if(property!=null){
			int index = property.indexOf(".");
			if(index>0){
				this.bean = property.substring(0,index);
				this.property = property.substring(index + 1);
			}
		}
		this.convertor = convertor;
		this.value = value;
		this.type = type;
	}

	public Object getValue(Map<String,Object> vars) throws Exception {
		if(this.bean!=null){
			return PropertyUtils.getProperty(vars.get(this.bean), property);
		}
		// a literal value is converted according to its SQL type
	    if (Types.INTEGER == type){
	      return Integer.valueOf(value);
	    } else if (Types.BIGINT == type){
	      return Long.valueOf(value);
	    } else if (Types.DOUBLE == type){
	      return Double.valueOf(value);
	    } else if(Types.FLOAT == type){
	      return Float.valueOf(value);
	    } else if(Types.BOOLEAN == type){
	      return Boolean.valueOf(value);
	    } else{
	      return value;
	    }	
	}

	public void setValue(Map<String,Object> vars,Object value) throws Exception {
		PropertyUtils.setProperty(vars.get(this.bean), property, value);
	}
}
