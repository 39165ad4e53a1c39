package com.priroza.rule.engine;

public class RuleBase{
    /**
     * Each call returns a new, empty WorkingMemory, so sessions share no state.
     */
    public WorkingMemory newStatefulSession(){
        WorkingMemory mem = new WorkingMemory();
        return mem;
    }
}
