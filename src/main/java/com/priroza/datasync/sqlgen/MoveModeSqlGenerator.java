package com.priroza.datasync.sqlgen;

import com.priroza.datasync.SyncColumn;
import com.priroza.datasync.SyncConfig;
import com.priroza.datasync.SyncTable;

/**
 * 移动模式的sql生成器
 */
public class MoveModeSqlGenerator extends BaseBatchSqlGenerator{
	public MoveModeSqlGenerator(SyncConfig config){
		super(config);
	}

	/**
     * 删除源表中key范围内的数据, 并附加过滤条件<br> 
     */
	@Override
	public void buildSourceDeleteSQL(){
	   StringBuffer sqlBuffer = new StringBuffer();
        
        SyncTable table = config.getSource();
        SyncColumn keys[] = table.getKeys();
        
        // Two bind parameters, the inclusive first-key bounds, plus the 'R' flag condition of the
        // source query (when the first key has a ref column) and the table filter.
        String flagColumn = keys[0].getRefColumnsCode();
        sqlBuffer.append(" delete from ").append( table.getTableName() ).append(" where ") 
          .append(keys[0].getSyncColumnsCode()).append(">=? and ")
          .append(keys[0].getSyncColumnsCode()).append( "<=? ")
          .append( flagColumn == null ? "" : " and " + flagColumn + "='R'" )
          .append( getFilter(table) );
        
        config.setSourceDeleteSQL( sqlBuffer.toString() );
	}
}
