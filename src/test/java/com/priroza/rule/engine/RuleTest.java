/*
 * Checks the rule engine: a RuleTree built from RuleLimit nodes linked by parent id, with a
 * RuleAction that runs only when the tree is true; a WorkingMemory that loads a rule stored in
 * acc_limit and re-fires on a changed fact; and how the Equal operator compares numbers and nulls.
 */
package com.priroza.rule.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.priroza.TestSupport;
import com.priroza.rule.engine.operator.impl.Equal;
import com.priroza.rule.entity.RuleAction;
import com.priroza.rule.entity.RuleLimit;

import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class RuleTest {

	/**
	 * Every node uses operator 4 with BIGINT type; the string r_value is compared as a number, so
	 * amount 100 matches "100" and 99 does not.
	 */
	private static RuleLimit limit(long id, long parent, short logic, String property, String value) {
		RuleLimit l = new RuleLimit();
		l.setId(id);
		l.setPro_limit_node_id(parent);
		l.setLogic_operator(logic);
		l.setL_property(property);
		l.setOperator_((short) 4);
		l.setType_(Types.BIGINT);
		l.setR_value(value);
		return l;
	}

	private static Map<String, Object> vars(long amount, long level) {
		Map<String, Object> order = new HashMap<String, Object>();
		order.put("amount", amount);
		order.put("level", level);
		Map<String, Object> vars = new HashMap<String, Object>();
		vars.put("order", order);
		return vars;
	}

	@Test
	public void aTreeDecidesAndItsActionsRunOnlyWhenTrue() throws Exception {
		RuleAction action = new RuleAction();
		action.setVar_property("order.status");
		action.setValue_value("checked");
		action.setType_(Types.VARCHAR);
		// amount = 100 and (level = 1 or level = 2)
		RuleTree tree = new RuleTree().build(Arrays.asList(limit(1, -1, (short) 10, "order.amount", "100"),
				limit(2, 1, (short) 10, "order.level", "1"), limit(3, 1, (short) 11, "order.level", "2")), Arrays.asList(action));

		// Amount 100 passes the root and level 2 passes the or-branch, so the result is true and
		// the action sets order.status.
		Map<String, Object> vars = vars(100, 2);
		tree.trigger(vars);
		assertEquals(true, vars.get("$result"));
		assertEquals("checked", ((Map<?, ?>) vars.get("order")).get("status"));

		// Level 3 matches neither child, so the result is false and the action leaves status
		// unset.
		vars = vars(100, 3);
		tree.trigger(vars);
		assertEquals(false, vars.get("$result"));
		assertFalse(((Map<?, ?>) vars.get("order")).containsKey("status"));
		assertFalse(tree.evaluate(vars(99, 1)));
	}

	@Test
	public void workingMemoryFiresRule10000FromAccLimit() throws Exception {
		TestSupport.start();
		JdbcTemplate db = TestSupport.jdbc("dataSource");
		db.update("delete from acc_limit where cal_object_id = '10000'");
		db.update("delete from acc_factor where factor_cd = 'AMT'");
		db.update("insert into acc_factor (factor_cd, factor_type) values ('AMT', 'N')");
		// The rule's property path starts with HashMap, the class of the fact inserted below; it
		// tests amount = 500.
		db.update("insert into acc_limit (limit_id, cal_object_type, cal_object_id, factor_cd, pro_limit_node_id, logic_operator,"
				+ " l_property, operator_, type_, r_value) values (10001, 'R', '10000', 'AMT', -1, 10, 'HashMap.amount', 4, ?, '500')", Types.BIGINT);
		WorkingMemory memory = new RuleBaseFactory().newRuleBase().newStatefulSession();
		Map<String, Object> fact = new HashMap<String, Object>();
		fact.put("amount", 500L);
		memory.insert(fact);
		memory.fireAllRules();
		assertEquals(true, memory.context.get("$result"));
		// The fact is changed in place and fired again without a second insert; 501 no longer
		// matches.
		fact.put("amount", 501L);
		memory.fireAllRules();
		assertEquals(false, memory.context.get("$result"));
	}

	@Test
	public void equalComparesNumbersByValue() {
		Equal equal = new Equal();
		// Numbers of different types compare by value; the string "1" does not equal 1, and null
		// equals only null.
		assertTrue(equal.calculate(1, 1.0d));
		assertTrue(equal.calculate(100L, Integer.valueOf(100)));
		assertFalse(equal.calculate("1", 1));
		assertTrue(equal.calculate(null, null));
		assertFalse(equal.calculate(null, 0));
	}
}
