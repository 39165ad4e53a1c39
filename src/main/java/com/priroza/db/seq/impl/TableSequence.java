/*
 * Keeps named counters as rows of one shared table, each row holding a name and its last issued
 * number. create inserts the row starting at 1, nextVal increments it and reads it back in one
 * transaction, and currentVal only reads it. The remaining properties are plain accessors.
 */
package com.priroza.db.seq.impl;

import com.priroza.common.exception.DaoException;
import com.priroza.db.seq.Sequence;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * Sequence是用表来存储的
 */
public class TableSequence extends BaseSequence implements Sequence{
	
	/**
	 * Every instance shares this table, with rows told apart by the name_ column.
	 */
	private static final String TABLE = "COMMON_SEQUENCE";
	
    private String name_;
    /**
     * These fields only pass through the accessors below; the counter logic uses name_ alone.
     */
    private Long min_;
    private Long max_;
    private Short increment_by;
    private Short cycle_flag;
    private Short order_flag;
    private Short cache_size;
    private Long last_number;

    
    public TableSequence(String name) {
        this.name_ = name;
    }

    /**
     * 从表中将当前值取出来
     */
    @Override
    public long currentVal() {
        // Returns the last number issued, e.g. 8 after nextVal moved it from 7 to 8.
        return this.getLong("select last_number from " + TABLE + " where name_=?",
                             name_);
    }

    /**
     * 将下一个值给取出来
     * update TABLE set last_number = last_number + 1 where name_
     * if update is none, then return -1,表示没有了
     * 
     */
    @Override
    public long nextVal() {
        PreparedStatement ps = null;
        Connection con = null;
        
        try {
            con = this.getConnection();
            // Auto-commit is turned off so the increment and the read-back below commit together
            // or roll back together.
            con.setAutoCommit(false);
            ps = con.prepareStatement("update " + TABLE + " set last_number=last_number+1 where name_=?");

            ps.setString(1, this.name_);
            int updated = ps.executeUpdate();
            
            // No row matched name_, e.g. create was never called, so nothing changed and -1
            // signals the missing sequence.
            if( updated == 0 ){
            	con.rollback();
            	return -1;
            }
            
            // The new value is read before commit, while the increment is still in the open
            // transaction; e.g. a stored 7 becomes 8, and 8 is returned.
            long result = this.getLong("select last_number from " + TABLE + " where name_=?", name_);
            con.commit();
            
            return result;
        } catch (Exception e) {
            // Any failure rolls the increment back; if rollback fails too, its exception is thrown
            // instead of the original.
            try {
                con.rollback();
            } catch (Exception e1) {
                throw new DaoException(e1);
            }
            
            throw new DaoException(e);
        } finally {
            // A failing close throws from finally, replacing any exception or return value already
            // under way.
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception e) {
                    throw new DaoException(e);
                }
            }
        }
    }

    @Override
    public long create() {
    	PreparedStatement ps = null;
    	Connection con = null;
        
    	try {
    	    con = this.getConnection();
    	    con.setAutoCommit(false);
    	    
            // The row starts at 1 and 1 is returned, so the first nextVal after create yields 2.
            ps = con.prepareStatement("insert into " + TABLE + " (name_, last_number) values(?, 1)");
            ps.setString(1, name_);

            ps.executeUpdate();
            con.commit();
            return 1;
        } catch (Exception e) {
            try {
                con.rollback();
            } catch (Exception e1) {
                throw new DaoException(e1);
            }
            
            throw new DaoException(e);
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception e) {
                    throw new DaoException(e);
                }
            }
        }
        
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public Long getMin_() {
        return min_;
    }

    public void setMin_(Long min_) {
        this.min_ = min_;
    }

    public Long getMax_() {
        return max_;
    }

    public void setMax_(Long max_) {
        this.max_ = max_;
    }

    public Short getIncrement_by() {
        return increment_by;
    }

    public void setIncrement_by(Short increment_by) {
        this.increment_by = increment_by;
    }

    public Short getCycle_flag() {
        return cycle_flag;
    }

    public void setCycle_flag(Short cycle_flag) {
        this.cycle_flag = cycle_flag;
    }

    public Short getOrder_flag() {
        return order_flag;
    }

    public void setOrder_flag(Short order_flag) {
        this.order_flag = order_flag;
    }

    public Short getCache_size() {
        return cache_size;
    }

    public void setCache_size(Short cache_size) {
        this.cache_size = cache_size;
    }

    public Long getLast_number() {
        return last_number;
    }

    public void setLast_number(Long last_number) {
        this.last_number = last_number;
    }
}
