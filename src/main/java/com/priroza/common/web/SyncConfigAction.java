/*
 * Struts action for sync config records. Request parameters bind into syncConfig and criterion,
 * and BaseAction supplies paging and ids. Each method calls SyncConfigService and writes an XML
 * reply to the response directly. It returns null so no view is rendered.
 */
package com.priroza.common.web;

import com.priroza.base.BaseAction;
import com.priroza.common.ArrayPageList;
import com.priroza.common.entity.SyncConfig;
import com.priroza.common.entity.SyncConfigCriterion;
import com.priroza.common.service.SyncConfigService;
import com.opensymphony.xwork2.Preparable;

public class SyncConfigAction extends BaseAction implements Preparable {

	private static final long serialVersionUID = 8582051849254108462L;

	private SyncConfigService syncConfigService;
	
	private SyncConfig syncConfig;
	
	private SyncConfigCriterion criterion;
	
	
	/**
	 * A request with no method named lists.
	 */
	public String execute() throws Exception {
		return list();
	}

	public String list() throws Exception {
		// The result is paged with the inherited pageIndex and pageSize and sent back as XML.
		ArrayPageList<SyncConfig> pageList = syncConfigService.query(criterion, pageIndex,pageSize,null);
		renderXML(pageList.asXML());
		return null;
	}

	public String create() throws Exception {
		// The reply message uses the object returned by the service.
		Object newSyncConfig = syncConfigService.create(syncConfig);
		renderXML(getSuccessCreateMessage(newSyncConfig).asXML());
		return null;
	}

	public String update() throws Exception {
		syncConfigService.update(syncConfig);
		renderXML(getSuccessUpdateMessage(syncConfig).asXML());
		return null;
	}

	public String delete() throws Exception {
		// With no ids, the bound syncConfig alone is deleted. Otherwise all given ids are deleted
		// and syncConfig is ignored.
		if (ids == null) {
			syncConfigService.delete(syncConfig);
		} else {
			syncConfigService.deleteAll(ids);
		}
		renderXML(getSuccessDeleteMessage().asXML());
		return null;
	}
	
	/**
	 * Nothing is prepared before binding.
	 */
	public void prepare() throws Exception {
		
	}
	
	public void setSyncConfigService(SyncConfigService syncConfigService) {
		this.syncConfigService = syncConfigService;
	}

	public SyncConfig getSyncConfig() {
		return syncConfig;
	}

	public void setSyncConfig(SyncConfig syncConfig) {
		this.syncConfig = syncConfig;
	}

	public SyncConfigCriterion getCriterion() {
		return criterion;
	}

	public void setCriterion(SyncConfigCriterion criterion) {
		this.criterion = criterion;
	}

	
}
