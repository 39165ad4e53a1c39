package com.priroza.rule.engine.operator.impl;

import com.priroza.rule.engine.operator.OperatorInf;

import java.math.BigDecimal;

/**
 * Equality: numbers compare by value (1 equals 1.0), anything else with equals; two nulls are
 * equal.
 */
public class Equal implements OperatorInf {

	private int type;

	public void setType(int type) {
		this.type = type;
	}

	public boolean calculate(Object left, Object right) {
		if (left == null || right == null) {
			return left == right;
		}
		if (left instanceof Number && right instanceof Number) {
			return new BigDecimal(left.toString()).compareTo(new BigDecimal(right.toString())) == 0;
		}
		return left.equals(right);
	}
}
