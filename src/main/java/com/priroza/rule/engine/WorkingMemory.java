/*
 * Facts are keyed by simple class name, so a second object of one class replaces the first; each
 * fireAllRules call reloads the fixed rule from the database.
 */
package com.priroza.rule.engine;

import java.util.HashMap;
import java.util.Map;

public class WorkingMemory {
	Map<String, Object> context = new HashMap<String, Object>();

	public void insert(Object object) {
		this.context.put(object.getClass().getSimpleName(), object);
	}

	public void fireAllRules() throws Exception {
		RuleTree tree = new RuleTree();
		tree.build("10000");
		tree.trigger(context);
	}

}
