/*
 * A HashMap of field values that also carries a table name, a primary key and a sequence name
 * under reserved keys starting with $, set through the helpers below.
 */
package com.priroza.common.db;

import java.util.HashMap;

public class MapBean extends HashMap<String, Object> {
	private static final long serialVersionUID = 5235084547405370953L;
    public static final String KEY_PK="$PK";
    public static final String KEY_PK_SEQ="$PK_SEQ";
    public static final String KEY_TABLE="$TABLE";
    /**
     * This prefix marks metadata entries such as the three reserved keys above.
     */
    public static final String INNERT_PROPERTY_PROFIX="$";
    
    public MapBean() {
    	super();
    }
    public MapBean(String tableName) {
    	super();
    	setTable(tableName);
    }
    
    public void setTable(String tableName) {
    	this.put(KEY_TABLE, tableName);
    }
    
    public void setPrimartyKey(String pk){
        this.put(KEY_PK, pk);
    }
    
    public void setSequence(String seqName){
        this.put(KEY_PK_SEQ, seqName);
    }

    
}
