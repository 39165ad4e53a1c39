/*
 * Web endpoints for a module whose grid, form and records are described by a view, chosen by
 * view_id or view_code. The list, create, update and delete methods each first write an event log
 * entry with a fixed event code, the session user and the view id. They then pass the request data
 * and session user to virtualModuleBO and render the outcome as XML. entity and criterion hold
 * request values as name-to-array maps, the same shape used for logging.
 */
package com.priroza.common.web;

import com.priroza.base.BaseAction;
import com.priroza.common.ArrayPageList;
import com.priroza.common.entity.EventLog;
import com.priroza.common.entity.VirtualEditForm;
import com.priroza.common.entity.VirtualGrid;
import com.priroza.common.service.EventLogBO;
import com.priroza.common.service.VirtualModuleBO;
import com.priroza.system.entity.SessionUser;
import com.opensymphony.xwork2.Preparable;

import java.util.Iterator;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service("common_virtualModuleAction")
@Scope("prototype")
public class VirtualModuleAction extends BaseAction implements Preparable {

	private static final long serialVersionUID = 8582051849254108462L;

	private VirtualModuleBO virtualModuleBO;

	private EventLogBO eventLogBO;

	private Long view_id;

	protected String view_code;

	/**
	 * Each key maps to all values sent for that name; a single-valued field is an array of length
	 * one.
	 */
	private Map<String, String[]> entity;

	private Map<String, String[]> criterion;

	public String execute() throws Exception {
		return list();
	}

	public String getUIMetaData() throws Exception {
		VirtualGrid grid = this.virtualModuleBO.getUIMetaData(view_id, view_code);
		this.renderXML(grid.asXML());
		return null;
	}

	public String getEditFormMetaData() throws Exception {
		VirtualEditForm form = this.virtualModuleBO.getEditFormMetaData(view_code);
		this.renderXML(form.asXML());
		return null;
	}

	public String list() throws Exception {
		// The entry is written before the query, so it is recorded even when the query then fails;
		// list passes no entity data.
		this.log("VM0000001", this.getSessionUser(), this.view_id, null);
		ArrayPageList<Map<String, Object>> pageList = this.virtualModuleBO.query(this.criterion, this.pageIndex, this.pageSize,
				null, this.view_id, this.view_code, this.getSessionUser());
		this.renderXML(pageList.asXML());
		return null;
	}

	public String create() throws Exception {
		// Both create and update log the submitted entity map before it reaches the business
		// object.
		this.log("VM0000002", this.getSessionUser(), this.view_id, this.entity);
		Object newEntity = this.virtualModuleBO.create(this.entity, this.view_id, this.getSessionUser());
		this.renderXML(this.getSuccessCreateMessage(newEntity).asXML());
		return null;
	}

	public String update() throws Exception {
		this.log("VM0000003", this.getSessionUser(), this.view_id, this.entity);
		this.virtualModuleBO.update(this.entity, this.view_id, this.getSessionUser());
		this.renderXML(this.getSuccessUpdateMessage(entity).asXML());
		return null;
	}

	public String delete() throws Exception {
		this.log("VM0000004", this.getSessionUser(), this.view_id, this.entity);
		// Deletion works from the raw params request parameter; the entity map is used only for
		// the log entry.
		this.virtualModuleBO.deleteAll(this.getRequest().getParameter("params"), this.view_id, this.getSessionUser());
		this.renderXML(this.getSuccessDeleteMessage().asXML());
		return null;
	}

	/**
	 * Builds biz_data as one string from the entity map, in the map's iteration order. For
	 * example, name=[a] and tags=[x,y] give "{name=a, tags={x,y,}, }". A key with a null or empty
	 * array shows as "null".
	 */
	private void log(String eventId, SessionUser user, Long viewId, Map<String, String[]> entity) {
		EventLog eventLog = new EventLog();
		eventLog.setEvent_type_code(eventId);
		// Without a session user the entry is saved with no user id or name.
		if (user != null) {
			eventLog.setUser_id(user.getUser().getId());
			eventLog.setUser_name(user.getUser().getName_cn());
		}
		eventLog.setBiz_id(viewId);
		if (entity != null) {
			String result = "{";
			for (Iterator iterator = entity.keySet().iterator(); iterator.hasNext();) {
				String key = (String) iterator.next();
				String[] values = entity.get(key);
				String value = null;
				if (values != null && values.length != 0) {
					if (values.length == 1) {
						value = values[0];
					} else {
						value = "{";
						for (String part : entity.get(key)) {
							value += part + ",";
						}
						value += "}";
					}

				}
				result += key + "=" + value + ", ";
			}
			// keep the logged business data within a bounded length
			if (result.length() > 2490) {
				// A shortened string is the first 2490 characters plus " ..." plus the closing
				// brace, so 2495 characters at most.
				result = result.substring(0, 2490) + " ...";
			}
			eventLog.setBiz_data(result + "}");
		}
		// A failure to save the entry is only logged, so the action still goes on to its main
		// work.
		try {
			this.eventLogBO.create(eventLog);
		} catch (Exception e) {
			this.log.error(e, e);
		}
	}

	@Override
	public void prepare() throws Exception {
	}

	/**
	 * @return the view_id
	 */
	public Long getView_id() {
		return view_id;
	}

	/**
	 * @param view_id the view_id to set
	 */
	public void setView_id(Long view_id) {
		this.view_id = view_id;
	}

	/**
	 * @return the entity
	 */
	public Map<String, String[]> getEntity() {
		return entity;
	}

	/**
	 * @param entity the entity to set
	 */
	public void setEntity(Map<String, String[]> entity) {
		this.entity = entity;
	}

	/**
	 * @return the criterion
	 */
	public Map<String, String[]> getCriterion() {
		return criterion;
	}

	/**
	 * @param criterion the criterion to set
	 */
	public void setCriterion(Map<String, String[]> criterion) {
		this.criterion = criterion;
	}

	/**
	 * @param virtualModuleService the virtualModuleService to set
	 */
	public void setVirtualModuleBO(VirtualModuleBO virtualModuleService) {
		this.virtualModuleBO = virtualModuleService;
	}

	/**
	 * @param eventLogBO the eventLogBO to set
	 */
	public void setEventLogBO(EventLogBO eventLogBO) {
		this.eventLogBO = eventLogBO;
	}

	/**
	 * @return the view_code
	 */
	public String getView_code() {
		return view_code;
	}

	/**
	 * @param view_code the view_code to set
	 */
	public void setView_code(String view_code) {
		this.view_code = view_code;
	}
}
