/*
 * Each call returns a new, empty WorkingMemory; no state is kept here.
 */
package com.priroza.rule.engine;

public class RuleBase{
    public WorkingMemory newStatefulSession(){
        return new WorkingMemory();
    }
}
