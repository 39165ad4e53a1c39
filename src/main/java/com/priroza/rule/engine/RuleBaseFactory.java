/*
 * Each call returns a new RuleBase; the factory holds no state.
 */
package com.priroza.rule.engine;

public class RuleBaseFactory {
    public RuleBase newRuleBase(){
        return new RuleBase();
    }
}
