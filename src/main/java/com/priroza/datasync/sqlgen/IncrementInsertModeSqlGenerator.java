/*
 * Adds to the batch queries a source update that sets the first key's ref column over an inclusive
 * first-key range.
 */
package com.priroza.datasync.sqlgen;

import com.priroza.datasync.SyncColumn;
import com.priroza.datasync.SyncConfig;
import com.priroza.datasync.SyncTable;

public class IncrementInsertModeSqlGenerator extends BaseBatchSqlGenerator{
	public IncrementInsertModeSqlGenerator(SyncConfig config){
		super(config);
	}
    
    /**
     * Update the refColumnsCode in the source table for the key range
     */
    @Override
    public void buildSourceUpdateSQL() {
        StringBuffer sqlBuffer = new StringBuffer();
        
        SyncTable table = config.getSource();
        SyncColumn keys[] = table.getKeys();
        
        sqlBuffer.append(" update ").append(table.getTableName()).append(" set ");
        
        // Three bind parameters: the new flag value, then the lower and upper first-key bounds;
        // the batch source query reads only rows whose ref column holds 'R'.
        sqlBuffer.append( keys[0].getRefColumnsCode() + "=? ");
            
        sqlBuffer.append(" where ").append(keys[0].getSyncColumnsCode()).append(">=? and ").append(keys[0].getSyncColumnsCode()).append( "<=? ");
        
        config.setSourceUpdateSQL( sqlBuffer.toString() );
    }
}
