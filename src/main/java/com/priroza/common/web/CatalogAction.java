/*
 * Struts action for catalog records. Request parameters bind through the setters into catalog and
 * catalogCriterion, and BaseAction supplies pageIndex, pageSize and ids. Each action method calls
 * CatalogService and writes an XML reply to the response itself. It returns null, so no result
 * view follows.
 */
package com.priroza.common.web;

import com.priroza.base.BaseAction;
import com.priroza.common.ArrayPageList;
import com.priroza.common.entity.Catalog;
import com.priroza.common.entity.CatalogCriterion;
import com.priroza.common.service.CatalogService;
import com.opensymphony.xwork2.Preparable;

public class CatalogAction extends BaseAction implements Preparable {

	private static final long serialVersionUID = 8582051849254108462L;

	protected CatalogService catalogService;
	
	protected Catalog catalog;

	private Long user_id;

	private Long organization_id;
	
	private CatalogCriterion catalogCriterion;

	/**
	 * A request with no method named lists.
	 */
	public String execute() throws Exception {
		return list();
	}

	public String list() throws Exception {
		// The page is chosen by the inherited pageIndex and pageSize, and the whole page list is
		// sent back as XML.
		ArrayPageList<Catalog> pageList = catalogService.query(catalogCriterion, pageIndex,pageSize,null);
		renderXML(pageList.asXML());
		return null;
	}

	public String create() throws Exception {
		// The reply message is built from the object the service returns, not from the bound
		// catalog.
		Object newCatalog = catalogService.create(catalog);
		renderXML(getSuccessCreateMessage(newCatalog).asXML());
		return null;
	}

	public String update() throws Exception {
		catalogService.update(catalog);
		renderXML(getSuccessUpdateMessage(catalog).asXML());
		return null;
	}

	public String delete() throws Exception {
		// With no ids bound, the single bound catalog is deleted. Otherwise all given ids are
		// deleted and the bound catalog is ignored.
		if (ids == null) {
			catalogService.delete(catalog);
		} else {
			catalogService.deleteAll(ids);
		}
		renderXML(getSuccessDeleteMessage().asXML());
		return null;
	}
	
	/**
	 * Nothing is prepared before binding.
	 */
	public void prepare() throws Exception {
		
	}
	
	public void setCatalogService(CatalogService catalogService) {
		this.catalogService = catalogService;
	}

	public Catalog getCatalog() {
		return catalog;
	}

	public void setCatalog(Catalog catalog) {
		this.catalog = catalog;
	}

	public CatalogCriterion getCatalogCriterion() {
		return catalogCriterion;
	}

	public void setCatalogCriterion(CatalogCriterion catalogCriterion) {
		this.catalogCriterion = catalogCriterion;
	}

	public Long getUser_id() {
		return user_id;
	}

	public void setUser_id(Long user_id) {
		this.user_id = user_id;
	}

	public Long getOrganization_id() {
		return organization_id;
	}

	public void setOrganization_id(Long organization_id) {
		this.organization_id = organization_id;
	}

	
}
