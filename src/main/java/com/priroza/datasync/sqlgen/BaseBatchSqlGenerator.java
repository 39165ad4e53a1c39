/*
 * Builds the SQL for the batch sync modes. The source query reads a capped number of rows whose
 * first key is at or above one bound, ordered by that key. The destination query reads only the
 * first key column between two inclusive bounds. Both store their text in the shared config, and
 * BaseSqlGenerator.getGenerator reaches this class through its two subclasses, whose inherited
 * build() runs these overrides alongside the base versions of the other statements.
 */
package com.priroza.datasync.sqlgen;

import com.priroza.common.db.SqlUtils;
import com.priroza.datasync.SyncColumn;
import com.priroza.datasync.SyncConfig;
import com.priroza.datasync.SyncTable;

/**
 * 批量数据同步型的基类，主要是查询相关的SQL
 */
public class BaseBatchSqlGenerator extends BaseSqlGenerator{

    public BaseBatchSqlGenerator(SyncConfig config){
        super(config);
    }
    
    /**
     * 源表查询只使用select，不用UNLOCK，按第一个key排序取前x条
     */
    @Override
    public void buildSourceQuerySQL(){
        // Unlike the base version, this does not check for a source query already set in config,
        // so build() always replaces it.
        StringBuffer sqlBuffer = new StringBuffer();
        SyncTable table = config.getSource();
        SyncColumn keys[] = table.getKeys();
        sqlBuffer.append(getSelectPart(table));
        
        if( keys != null ){
            // When the first key has a ref column, only rows flagged 'R' in it are read; otherwise
            // no flag condition is added.
            String flagFilter = keys[0].getRefColumnsCode();
            if( flagFilter != null ){
                flagFilter =" and " + flagFilter+"='R'";
            }else{
                flagFilter = "";
            }
            
            // The only bind parameter is the lower first-key bound, and ordering by that key with
            // the row cap below returns the lowest-keyed rows from the bound upward.
            sqlBuffer.append(" where ").append(keys[0].getSyncColumnsCode()).append(">=? ").append(flagFilter)
                .append( getFilter(table) )
                .append(" order by ").append(keys[0].getSyncColumnsCode());
        }
        
        //get first x db record
        int fetchSize = table.getConfig().getFetchSize();
        // Fetch size is capped at 2000 and 0 becomes 500, e.g. 5000 gives 2000 and 800 stays 800;
        // negative values pass through unchanged.
        if( fetchSize > 2000 ){
            fetchSize = 2000;
        }else if( fetchSize == 0 ){
            fetchSize = 500;  //if there is not config, set to default is 500
        }
        
        config.setSourceQuerySQL(SqlUtils.getFetchFirstXRowsSql(table.getDbType(), sqlBuffer, fetchSize ).toString());
    }
    

    /**
     * 只按第一个key的范围查询目的表
     */
    @Override
    public void buildDestinationQuerySQL(){
        StringBuffer sqlBuffer = new StringBuffer();
        SyncTable table = config.getDestination();
        SyncColumn keys[] = table.getKeys();
        sqlBuffer.append("select ").append(keys[0].getSyncColumnsCode()).append( " from ").append(table.getTableName());
        
        // Two bind parameters, the lower and upper first-key bounds, both inclusive.
        if( keys != null ){
            sqlBuffer.append(" where ").append(keys[0].getSyncColumnsCode()).append(">=? and ").append(keys[0].getSyncColumnsCode()).append( "<=?");
        }
        
        //get first x db record
        int fetchSize = table.getConfig().getFetchSize();
        if( fetchSize > 2000 ){
            fetchSize = 2000;
        }else if( fetchSize == 0 ){
            fetchSize = 500;  //if there is not config, set to default is 500
        }
        
        config.setDestinationQuerySQL( SqlUtils.getFetchFirstXRowsSql(table.getDbType(), sqlBuffer, fetchSize ).toString() );
    }
}
