/*
 * Codes for arithmetic, comparison and logical operators, shared by operators and rule data.
 * LimitNode resolves a node's operator_ through OperatorFactory and reads the AND and OR codes as
 * each node's logic operator toward its earlier siblings.
 */
package com.priroza.rule.engine.operator;

public interface OperatorInf {
	public static final short OPERATOR_CD_ADD = 0;
	public static final short OPERATOR_CD_MINUS = 1;
	public static final short OPERATOR_CD_MUL = 2;
	public static final short OPERATOR_CD_DIV = 3;
	public static final short OPERATOR_CD_EQ = 4;
	public static final short OPERATOR_CD_NE = 5;
	public static final short OPERATOR_CD_LT = 6;
	public static final short OPERATOR_CD_LE = 7;
	public static final short OPERATOR_CD_GT = 8;
	public static final short OPERATOR_CD_GE = 9;
	public static final short OPERATOR_CD_AND = 10;
	public static final short OPERATOR_CD_OR = 11;
	
	public static final String FACTOR_TYPE_CODE="C";
	public static final String FACTOR_TYPE_NUM="N";
	
	public void setType(int type);
	public boolean calculate(Object left, Object right);
}
