/*
 * Struts action for sync batch records. Request parameters bind into syncBatch and criterion
 * through the setters, and BaseAction supplies paging and ids. Each method calls SyncBatchService
 * and writes an XML reply straight to the response. It returns null, so no result view is
 * rendered.
 */
package com.priroza.common.web;

import com.priroza.base.BaseAction;
import com.priroza.common.ArrayPageList;
import com.priroza.common.entity.SyncBatch;
import com.priroza.common.entity.SyncBatchCriterion;
import com.priroza.common.service.SyncBatchService;
import com.opensymphony.xwork2.Preparable;

public class SyncBatchAction extends BaseAction implements Preparable {

	private static final long serialVersionUID = 8582051849254108462L;

	private SyncBatchService syncBatchService;
	
	private SyncBatch syncBatch;
	
	private SyncBatchCriterion criterion;
	
	
	/**
	 * A request with no method named lists.
	 */
	public String execute() throws Exception {
		return list();
	}

	public String list() throws Exception {
		// The criterion may be whatever the request bound, and the paged result goes back whole as
		// XML.
		ArrayPageList<SyncBatch> pageList = syncBatchService.query(criterion, pageIndex,pageSize,null);
		renderXML(pageList.asXML());
		return null;
	}

	public String create() throws Exception {
		// The create message is built from the service's returned object.
		Object newSyncBatch = syncBatchService.create(syncBatch);
		renderXML(getSuccessCreateMessage(newSyncBatch).asXML());
		return null;
	}

	public String update() throws Exception {
		syncBatchService.update(syncBatch);
		renderXML(getSuccessUpdateMessage(syncBatch).asXML());
		return null;
	}

	public String delete() throws Exception {
		// With no ids, the bound syncBatch is deleted alone. With ids, all of them are deleted and
		// syncBatch is ignored.
		if (ids == null) {
			syncBatchService.delete(syncBatch);
		} else {
			syncBatchService.deleteAll(ids);
		}
		renderXML(getSuccessDeleteMessage().asXML());
		return null;
	}
	
	/**
	 * Nothing is prepared before binding.
	 */
	public void prepare() throws Exception {
		
	}
	
	public void setSyncBatchService(SyncBatchService syncBatchService) {
		this.syncBatchService = syncBatchService;
	}

	public SyncBatch getSyncBatch() {
		return syncBatch;
	}

	public void setSyncBatch(SyncBatch syncBatch) {
		this.syncBatch = syncBatch;
	}

	public SyncBatchCriterion getCriterion() {
		return criterion;
	}

	public void setCriterion(SyncBatchCriterion criterion) {
		this.criterion = criterion;
	}

	
}
