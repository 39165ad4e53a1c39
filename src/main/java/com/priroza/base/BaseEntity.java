/*
 * Base entity carrying audit fields (creator, times, updater, version id), an operation code and
 * sets of property names to include or exclude. These fields are tagged @JsonSkip. setOperate
 * stores the code and recomputes isUpdate. The add methods ignore calls unless isUpdate holds, and
 * it is true until setOperate is called. Both sets are created lazily, and clearing one empties it
 * without setting it back to null.
 */
package com.priroza.base;

import com.priroza.base.annotations.JsonSkip;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

public class BaseEntity implements Cloneable{
	
	@JsonSkip
	private Set<String> exclusions;
	
	@JsonSkip
	private Set<String> inclusions;
	
	public static final short OPERATE_INSERT = 1;
	public static final short OPERATE_UPDATE = 2;
	public static final short OPERATE_DELETE = 3;
	public static final short OPERATE_UPDATE_UNVERSION = 100;
	public BaseEntity(){
	}
	/**
	 * Starts true, so adding inclusions and exclusions works before any operation is set.
	 */
	@JsonSkip
	private boolean isUpdate = true;
	
	@JsonSkip
	private short operate = 0;
	/**
	 * Example: after setOperate(OPERATE_INSERT), addExclusions("name") does nothing and
	 * getExclusions() still returns null.
	 */
	public void addExclusions(String property) {
		if(!isUpdate){
			return;
		}
		if (this.exclusions == null)
			exclusions = new HashSet<String>();
		if (!exclusions.contains(property))
			exclusions.add(property);

	}

	/**
	 * Null until the first accepted add; the live set is returned.
	 */
	public Set<String> getExclusions() {
		return exclusions;
	}

	public void clearExclusions() {
		if (this.exclusions != null)
			this.exclusions.clear();
	}
	
	public void addInclusions(String property) {
		if(!isUpdate){
			return;
		}
		if (this.inclusions == null)
			inclusions = new HashSet<String>();
		if (!inclusions.contains(property))
			inclusions.add(property);

	}

	public Set<String> getInclusions() {
		return inclusions;
	}

	public void clearInclusions() {
		if (this.inclusions != null)
			this.inclusions.clear();
	}
	public short getOperate() {
		return operate;
	}
	public void setOperate(short operate) {
		// Only OPERATE_UPDATE (2) and OPERATE_UPDATE_UNVERSION (100) keep the add methods active;
		// 1, 3 or 0 turn them off.
		this.isUpdate = operate== OPERATE_UPDATE || operate== OPERATE_UPDATE_UNVERSION;
		this.operate = operate;
	}
	
	private String created_by;
	private Timestamp created_on;
	private String update_by;
	private Timestamp updated_on;
	private Long version_id;
	public String getCreated_by() {
		return created_by;
	}
	public void setCreated_by(String created_by) {
		this.created_by = created_by;
	}
	public Timestamp getCreated_on() {
		return created_on;
	}
	public void setCreated_on(Timestamp created_on) {
		this.created_on = created_on;
	}
	public String getUpdated_by() {
		return update_by;
	}
	public void setUpdated_by(String update_by) {
		this.update_by = update_by;
	}
	public Timestamp getUpdated_on() {
		return updated_on;
	}
	public void setUpdated_on(Timestamp update_on) {
		this.updated_on = update_on;
	}
	public Long getVersion_id() {
		return version_id;
	}
	public void setVersion_id(Long version_id) {
		this.version_id = version_id;
	}
	
}
