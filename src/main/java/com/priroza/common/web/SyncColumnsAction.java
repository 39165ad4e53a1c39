/*
 * Struts action for sync column records, with the same shape as the other record actions. Request
 * parameters bind into syncColumns and criterion, and BaseAction supplies pageIndex, pageSize and
 * ids. Each method calls SyncColumnsService and renders an XML reply itself. It returns null so no
 * view follows.
 */
package com.priroza.common.web;

import com.priroza.base.BaseAction;
import com.priroza.common.ArrayPageList;
import com.priroza.common.entity.SyncColumns;
import com.priroza.common.entity.SyncColumnsCriterion;
import com.priroza.common.service.SyncColumnsService;
import com.opensymphony.xwork2.Preparable;

public class SyncColumnsAction extends BaseAction implements Preparable {

	private static final long serialVersionUID = 8582051849254108462L;

	private SyncColumnsService syncColumnsService;
	
	private SyncColumns syncColumns;
	
	private SyncColumnsCriterion criterion;
	
	
	/**
	 * A request with no method named lists.
	 */
	public String execute() throws Exception {
		return list();
	}

	public String list() throws Exception {
		// The rows are filtered by the bound criterion and paged by the inherited index and size
		// before being sent as XML.
		ArrayPageList<SyncColumns> pageList = syncColumnsService.query(criterion, pageIndex,pageSize,null);
		renderXML(pageList.asXML());
		return null;
	}

	public String create() throws Exception {
		// The reply carries the object the service returns from create.
		Object newSyncColumns = syncColumnsService.create(syncColumns);
		renderXML(getSuccessCreateMessage(newSyncColumns).asXML());
		return null;
	}

	public String update() throws Exception {
		syncColumnsService.update(syncColumns);
		renderXML(getSuccessUpdateMessage(syncColumns).asXML());
		return null;
	}

	public String delete() throws Exception {
		// With no ids, only the bound syncColumns is deleted. Otherwise every listed id is
		// deleted.
		if (ids == null) {
			syncColumnsService.delete(syncColumns);
		} else {
			syncColumnsService.deleteAll(ids);
		}
		renderXML(getSuccessDeleteMessage().asXML());
		return null;
	}
	
	/**
	 * Nothing is prepared before binding.
	 */
	public void prepare() throws Exception {
		
	}
	
	public void setSyncColumnsService(SyncColumnsService syncColumnsService) {
		this.syncColumnsService = syncColumnsService;
	}

	public SyncColumns getSyncColumns() {
		return syncColumns;
	}

	public void setSyncColumns(SyncColumns syncColumns) {
		this.syncColumns = syncColumns;
	}

	public SyncColumnsCriterion getCriterion() {
		return criterion;
	}

	public void setCriterion(SyncColumnsCriterion criterion) {
		this.criterion = criterion;
	}

	
}
