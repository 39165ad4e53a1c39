/*
 * Turns a SyncConfig's source and destination table definitions into parameterized SQL text and
 * stores each statement back on that config. getGenerator picks the class by mode type, and
 * build() runs every builder once; subclasses replace the query, source update and source delete
 * steps. Statements are assembled from the sync columns, the keys and the table filter through the
 * shared helpers at the end, so data parameters bind as sync columns first, then keys.
 */
package com.priroza.datasync.sqlgen;

import com.priroza.common.db.SqlUtils;
import com.priroza.datasync.SyncColumn;
import com.priroza.datasync.SyncConfig;
import com.priroza.datasync.SyncTable;

import org.apache.commons.lang.StringUtils;

/**
 * 生成SQL的基础类
 */
public class BaseSqlGenerator {
	
	protected SyncConfig config;

	public BaseSqlGenerator(SyncConfig config){
		this.config = config;
	}
	
	/**
	 * by the modeType, return the Generator
	 */
	public static BaseSqlGenerator getGenerator(SyncConfig config){
		// 'I' gives the increment insert generator and 'M' the move generator; any other mode
		// type, null included, falls back to this base class.
		if( "I".equals( config.getModeType() ) ){
			return new IncrementInsertModeSqlGenerator(config);
		}else if( "M".equals( config.getModeType() ) ){
            return new MoveModeSqlGenerator(config);
        }else{
            return new BaseSqlGenerator(config);
        }
	}
	
	/**
	 * 创建所有的SQL语句
	 */
	public void build(){
		// Each step writes its own SQL property of config; the base source update and source
		// delete steps set nothing, so those properties stay as config had them unless a subclass
		// overrides the step.
		buildSourceQuerySQL();
		buildSourceUpdateSQL();
		buildSourceDeleteSQL();
		buildDestinationQuerySQL();
		buildDestinationInsertSQL();
		buildDestinationUpdateSQL();
		buildDestinationDeleteSQL();
	}

	/**
	 * 创建从源表中查询数据的SQL语句, 已配置SQL时直接使用配置的
	 */
	public void buildSourceQuerySQL(){
		
	    // A source query already present in config is kept as is, and nothing below runs.
	    if( !StringUtils.isEmpty( config.getSourceQuerySQL() ) ){
            return;
        }
	    
		StringBuffer sqlBuffer = new StringBuffer();
		SyncTable table = config.getSource();
		SyncColumn keys[] = table.getKeys();
		sqlBuffer.append(getSelectPart(table));
		
		// Without keys the query has no where clause, and the table filter is then left out as
		// well.
		if( keys != null ){
			sqlBuffer.append(" where ").append(getKeysString(keys))			    
			    .append( getFilter(table) );
		}

		// The return value is not used, so only what this call does to sqlBuffer reaches the
		// stored SQL.
		SqlUtils.getUnlockRead( table.getDbType(), sqlBuffer );
		
		config.setSourceQuerySQL(sqlBuffer.toString());
	}
	
	/**
	 * create the SQL for query the destination table
	 */
	public void buildDestinationQuerySQL(){
		StringBuffer sqlBuffer = new StringBuffer();
		SyncTable table = config.getDestination();
		SyncColumn keys[] = table.getKeys();
		
		sqlBuffer.append(getSelectPart(table));
		
		if( keys != null ){
            sqlBuffer.append(" where ").append(getKeysString(keys)).append( getFilter(table) );
        }
		
		SqlUtils.getUnlockRead( table.getDbType(), sqlBuffer );
		
		config.setDestinationQuerySQL( sqlBuffer.toString() );
	}
	
    /**
     * No source update by default
     */
    public void buildSourceUpdateSQL() {
    }
    
	/**
	 * create the SQL for delete the source data
	 */
	public void buildSourceDeleteSQL(){
	    
	}

	/**
	 *create destinatiion insert sql 
	 */
	public void buildDestinationInsertSQL(){
		
		StringBuffer sqlBuffer = new StringBuffer();
		
		SyncTable table = config.getDestination();
		
		sqlBuffer.append("insert into ");
		sqlBuffer.append(table.getTableName());
		sqlBuffer.append("(");
		
		// The column list is the sync columns followed by every key, e.g. columns A, B and key K
		// give insert into T(A, B, K ) values( ?, ?, ? ), so parameters bind in that same order.
		SyncColumn columns[] = table.getSyncColumns();
		for( int i = 0; i < columns.length; i++ ){
			if( i != 0 ){
				sqlBuffer.append(", ");
			}
			sqlBuffer.append(columns[i].getSyncColumnsCode());
		}

		//add the primary key, they only appear one time
		SyncColumn[] keys = table.getKeys();
		for( int i = 0; i < keys.length; i++ ){
            sqlBuffer.append(", ");
            sqlBuffer.append(keys[i].getSyncColumnsCode());
        }
		
		sqlBuffer.append(" )");
		sqlBuffer.append(" values( ");
		for( int i = 0; i < columns.length; i++ ){
			if( i != 0 ){
				sqlBuffer.append(", ");
			}
			sqlBuffer.append("?");
		}
		
		//add the primary key
		for( int i = 0; i < keys.length; i++ ){
            sqlBuffer.append(", ");
            sqlBuffer.append("?");
        }
		sqlBuffer.append(" ) ");
		
		config.setDestinationInsertSQL(sqlBuffer.toString());
	}

    /**
     * create the sql for update the destination table
     */
	public void buildDestinationUpdateSQL(){
	    StringBuffer sqlBuffer = new StringBuffer();
		
		SyncTable table = config.getDestination();
		SyncColumn columns[] = table.getSyncColumns();
		SyncColumn keys[] = table.getKeys();
		
		sqlBuffer.append(" update ").append(table.getTableName()).append(" set ");
		
		// Sync columns become the set list and keys the where clause, so with columns A, B and key
		// K the parameters are A, B, then K.
		for( int i = 0; i < columns.length; i++ ){
            if( i != 0 ){
                sqlBuffer.append(", ");
            }
            sqlBuffer.append( columns[i].getSyncColumnsCode() + "=? ");
		}
		
		//用key作为where条件
		sqlBuffer.append(" where " + getKeysString(keys) );
		
		config.setDestinationUpdateSQL( sqlBuffer.toString() );
	}

	public void buildDestinationDeleteSQL(){
			StringBuffer sqlBuffer = new StringBuffer();
			
			SyncTable table = config.getDestination();
			SyncColumn keys[] = table.getKeys();
			
			// Every key becomes one equality parameter, in key order.
			sqlBuffer.append("delete from ").append( table.getTableName() );			
			sqlBuffer.append(" where ").append( getKeysString(keys) );
			
			config.setDestinationDeleteSQL( sqlBuffer.toString() );
	}
	
	//*************************Here are some utilities function*************************//
	protected String getFilter(SyncTable table){
	    String filter = "";
        
        if( table.getFilter() != null ){
            
            for( SyncColumn col: table.getFilter() ){
                // The default value is appended as literal, unquoted text, e.g. STATUS with
                // default 1 adds and STATUS=1 to the where clause.
                filter += " and " + col.getSyncColumnsCode() + "=" + col.getDefaultValue();
            }
        }
        
        return filter;
	}
	
	/**
	 * return the select partition, by the table
	 */
	protected String getSelectPart(SyncTable table){
	    String sourceQuerySQL = "select ";
        
        SyncColumn columns[] = table.getSyncColumns(); //the select column
        for (int i = 0; i < columns.length; i++) {
            if (i != 0) {
                sourceQuerySQL += ", ";
            }
            sourceQuerySQL += columns[i].getSyncColumnsCode();
        }
        
        //the key columns must be added to the select segment
        SyncColumn keys[] = table.getKeys();
        // Keys follow the sync columns in the select list, so a result row holds the sync columns
        // first and the key values last.
        for( int i = 0; i < keys.length; i++){
            sourceQuerySQL += ", " + keys[i].getSyncColumnsCode();
        }
        
        //add the from to the sql
        sourceQuerySQL += " from " + table.getTableName();
        
        return sourceQuerySQL;
	}
	
	/**
	 * return the where condition matching all the keys
	 */
	protected String getKeysString(SyncColumn[] keys){
	    // Starting from 1=1 lets every key be prefixed with and; with no keys, the condition
	    // matches all rows.
	    String result = " 1=1 ";
        for (int i = 0; i < keys.length; i++) {
        	result += " and " + keys[i].getSyncColumnsCode() + "=? ";
        }
        return result;
	}

}
