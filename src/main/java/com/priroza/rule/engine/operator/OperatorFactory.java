/*
 * Returns a new Equal for the equality code and null for every other code.
 */
package com.priroza.rule.engine.operator;

import com.priroza.rule.engine.operator.impl.Equal;

public class OperatorFactory{
	public static OperatorInf newOperator(short type) {
		if(type == OperatorInf.OPERATOR_CD_EQ){
			return new Equal();
		}
		return null;
	}
}
