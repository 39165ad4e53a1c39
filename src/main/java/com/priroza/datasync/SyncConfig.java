package com.priroza.datasync;

import com.priroza.common.C;

public class SyncConfig implements Cloneable {

	public static final String MODE_INCREMENT_INSERT = "I";
	public static final String MODE_ONE_BY_ONE = "O";
	public static final String MODE_MOVE = "M";

	public static final Integer DIRECTION_ONE_WAY = 1;
	public static final Integer DIRECTION_TWO_WAY = 2;

	private Long syncConfigId;
	private String syncConfigCode;
	private String modeType;
	private Integer fetchSize;
	private String flagColumn;
	private Long currentSequence;
	private Integer isLog;

	private SyncTable source;
	private SyncTable destination;

	private String sourceQuerySQL;
	private String sourceUpdateSQL;
	private String sourceDeleteSQL;

	private String destinationQuerySQL;
	private String destinationInsertSQL;
	private String destinationUpdateSQL;
	private String destinationDeleteSQL;

	public SyncConfig(Long syncConfigId, String syncConfigCode) {
		this.syncConfigId = syncConfigId;
		this.syncConfigCode = syncConfigCode;
		this.source = new SyncTable(this);
		this.destination = new SyncTable(this);
	}

	/**
	 * @return the syncConfigId
	 */
	public Long getSyncConfigId() {
		return syncConfigId;
	}

	/**
	 * @param syncConfigId the syncConfigId to set
	 */
	public void setSyncConfigId(Long syncConfigId) {
		this.syncConfigId = syncConfigId;
	}

	/**
	 * @return the syncConfigCode
	 */
	public String getSyncConfigCode() {
		return syncConfigCode;
	}

	/**
	 * @param syncConfigCode the syncConfigCode to set
	 */
	public void setSyncConfigCode(String syncConfigCode) {
		this.syncConfigCode = syncConfigCode;
	}

	/**
	 * @return the modeType
	 */
	public String getModeType() {
		return modeType;
	}

	/**
	 * @param modeType the modeType to set
	 */
	public void setModeType(String modeType) {
		this.modeType = modeType;
	}

	/**
	 * @return the fetchSize
	 */
	public Integer getFetchSize() {
		return fetchSize;
	}

	/**
	 * @param fetchSize the fetchSize to set
	 */
	public void setFetchSize(Integer fetchSize) {
		this.fetchSize = fetchSize;
	}

	public String getFlagColumn() {
		return flagColumn;
	}

	public void setFlagColumn(String flagColumn) {
		this.flagColumn = flagColumn;
	}

	public boolean isLog() {
		return C.TRUE_INTEGER.equals(this.isLog);
	}

	public void setLog(Integer isLog) {
		this.isLog = isLog;
	}

	/**
	 * @return the currentSequence
	 */
	public Long getCurrentSequence() {
		return currentSequence;
	}

	/**
	 * @param currentSequence the currentSequence to set
	 */
	public void setCurrentSequence(Long currentSequence) {
		this.currentSequence = currentSequence;
	}

	/**
	 * @return the source
	 */
	public SyncTable getSource() {
		return source;
	}

	/**
	 * @param source the source to set
	 */
	public void setSource(SyncTable source) {
		this.source = source;
	}

	/**
	 * @return the destination
	 */
	public SyncTable getDestination() {
		return destination;
	}

	/**
	 * @param destination the destination to set
	 */
	public void setDestination(SyncTable destination) {
		this.destination = destination;
	}

	/**
	 * @return the sourceQuerySQL
	 */
	public String getSourceQuerySQL() {
		return sourceQuerySQL;
	}

	/**
	 * @param sourceQuerySQL the sourceQuerySQL to set
	 */
	public void setSourceQuerySQL(String sourceQuerySQL) {
		this.sourceQuerySQL = sourceQuerySQL;
	}

	/**
	 * @return the destinationQuerySQL
	 */
	public String getDestinationQuerySQL() {
		return destinationQuerySQL;
	}

	/**
	 * @param destinationQuerySQL the destinationQuerySQL to set
	 */
	public void setDestinationQuerySQL(String destinationQuerySQL) {
		this.destinationQuerySQL = destinationQuerySQL;
	}

	/**
	 * @return the destinationInsertSQL
	 */
	public String getDestinationInsertSQL() {
		return destinationInsertSQL;
	}

	/**
	 * @param destinationInsertSQL the destinationInsertSQL to set
	 */
	public void setDestinationInsertSQL(String destinationInsertSQL) {
		this.destinationInsertSQL = destinationInsertSQL;
	}

	/**
	 * @return the destinationUpdateSQL
	 */
	public String getDestinationUpdateSQL() {
		return destinationUpdateSQL;
	}

	/**
	 * @param destinationUpdateSQL the destinationUpdateSQL to set
	 */
	public void setDestinationUpdateSQL(String destinationUpdateSQL) {
		this.destinationUpdateSQL = destinationUpdateSQL;
	}

	/**
	 * @return the destinationDeleteSQL
	 */
	public String getDestinationDeleteSQL() {
		return destinationDeleteSQL;
	}

	/**
	 * @param destinationDeleteSQL the destinationDeleteSQL to set
	 */
	public void setDestinationDeleteSQL(String destinationDeleteSQL) {
		this.destinationDeleteSQL = destinationDeleteSQL;
	}

	/**
	 * @return the sourceUpdateSQL
	 */
	public String getSourceUpdateSQL() {
		return sourceUpdateSQL;
	}

	/**
	 * @param sourceUpdateSQL the sourceUpdateSQL to set
	 */
	public void setSourceUpdateSQL(String sourceUpdateSQL) {
		this.sourceUpdateSQL = sourceUpdateSQL;
	}

	/**
	 * @return the sourceDeleteSQL
	 */
	public String getSourceDeleteSQL() {
		return sourceDeleteSQL;
	}

	/**
	 * @param sourceDeleteSQL the sourceDeleteSQL to set
	 */
	public void setSourceDeleteSQL(String sourceDeleteSQL) {
		this.sourceDeleteSQL = sourceDeleteSQL;
	}

	@Override
	public Object clone() {
		SyncConfig copy;
		try {
			copy = (SyncConfig) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
		// the copy gets its statements built anew
		copy.sourceQuerySQL = null;
		copy.sourceUpdateSQL = null;
		copy.sourceDeleteSQL = null;
		copy.destinationQuerySQL = null;
		copy.destinationInsertSQL = null;
		copy.destinationUpdateSQL = null;
		copy.destinationDeleteSQL = null;
		return copy;
	}

}
