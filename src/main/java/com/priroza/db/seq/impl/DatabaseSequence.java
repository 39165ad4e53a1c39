/*
 * Backs a sequence with a database sequence object of the given name, issuing select ... from dual
 * queries through the inherited getLong and getConnection.
 */
package com.priroza.db.seq.impl;

import com.priroza.common.exception.DaoException;
import com.priroza.db.seq.Sequence;

import java.sql.PreparedStatement;

/**
 * 用数据库的sequence来获取
 */
public class DatabaseSequence extends BaseSequence implements Sequence{
    private String name_;
    
    public DatabaseSequence(String name){
        this.name_ = name;
    }

    @Override
    public long currentVal() {
        // The name is concatenated into the SQL text rather than bound, since a JDBC parameter
        // cannot stand for an identifier.
        return this.getLong("select " + name_ + ".currval from dual");
    }

    @Override
    public long nextVal() {
        return this.getLong("select " + name_ + ".nextval from dual");
    }

    @Override
    public long create() {
        PreparedStatement ps = null;
        
        try{
            getConnection().setAutoCommit(false);
            ps = getConnection().prepareStatement( "create sequence " + name_ );
            ps.execute();
            
            getConnection().commit();
        } catch (Exception e) {
            // If rollback itself fails, that failure is thrown and the original exception is not.
            try {
                getConnection().rollback();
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
        
        // The new sequence's first value is consumed here and returned, so a later nextVal yields
        // the value after it.
        return nextVal();
    }

}
