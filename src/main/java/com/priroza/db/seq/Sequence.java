/*
 * Contract for a named long counter: create it, read its current value, advance it.
 */
package com.priroza.db.seq;

public interface Sequence {
    /**
     * 取出下一个值
     */
    public long nextVal();
    
    /**
     * 取出当前值
     */
    public long currentVal();
    
    
    /**
     * 创建序列
     */
    public long create();
}
