/*
 * Web endpoints for view definitions, each returning its result as XML. Every action method passes
 * the request values held in this instance's fields to viewBO, or for database names to
 * ConnectionProvider, writes the answer with renderXML and returns null. The setters are how those
 * fields receive their values. ids, paramsAsXml and renderXML come from BaseAction.
 */
package com.priroza.common.web;

import com.priroza.base.BaseAction;
import com.priroza.common.ArrayPageList;
import com.priroza.common.Convertor;
import com.priroza.common.db.ConnectionProvider;
import com.priroza.common.entity.Field;
import com.priroza.common.entity.View;
import com.priroza.common.entity.ViewSO;
import com.priroza.common.entity.VirtualGrid;
import com.priroza.common.service.ViewBO;
import com.opensymphony.xwork2.Preparable;

import java.util.List;
import java.util.Set;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes Spring build a new instance per lookup, so the per-request fields below
 * are not shared between requests.
 */
@Service("common_viewAction")
@Scope("prototype")
public class ViewAction extends BaseAction implements Preparable {

	private static final long serialVersionUID = 8582051849254108462L;

	protected ViewBO viewBO;

	protected View view;

	protected String sql;

	protected Long view_id;

	protected String view_code;

	/**
	 * No setter exists for this flag, so create and update pass true unless a subclass changes it.
	 */
	protected boolean isGenCode = true;

	private ViewSO criterion;

	public String execute() throws Exception {
		return list();
	}

	public String list() throws Exception {
		// The criterion is passed on as bound, including null when no criterion values arrived.
		ArrayPageList<View> pageList = this.viewBO.query(this.criterion);
		this.renderXML(pageList.asXML());
		// The XML is already written to the response, so null is returned and no named result is
		// selected.
		return null;
	}

	public String create() throws Exception {
		VirtualGrid newView = this.viewBO.create(this.paramsAsXml, isGenCode);
		this.renderXML(newView.asXML("已经成功保存！"));
		return null;
	}

	public String update() throws Exception {
		this.viewBO.update(this.paramsAsXml, isGenCode);
		this.renderXML(this.getSuccessUpdateMessage(null).asXML());
		return null;
	}

	public String delete() throws Exception {
		// With no ids, the single bound view is deleted; with ids, the batch delete by ids is used
		// instead.
		if (ids == null) {
			this.viewBO.delete(this.view);
		} else {
			this.viewBO.deleteAll(ids);
		}
		this.renderXML(this.getSuccessDeleteMessage().asXML());
		return null;
	}

	public String getUIMetaData() throws Exception {
		this.renderXML(this.viewBO.getUIMetaData(view_id, view_code).asXML());
		return null;
	}

	public String getEditFormMetaData() throws Exception {
		this.renderXML(this.viewBO.getEditFormMetaData(view_code).asXML());
		return null;
	}

	public String getFieldsBySql() throws Exception {
		List<Field> fields = this.viewBO.getFieldsBySql(sql);
		// The fragment is wrapped in a root element so the response forms one XML document.
		this.renderXML("<root>" + Convertor.list2Xml(fields, "fields").asXML() + "</root>");
		return null;
	}

	public String getDbNames() throws Exception {
		Set<String> dbNames = ConnectionProvider.getDbNames();
		// Database names come from the static ConnectionProvider registry rather than from viewBO.
		this.renderXML("<root>" + Convertor.set2Options(dbNames, "dbNames").asXML() + "</root>");
		return null;
	}

	public String getTables() throws Exception {
		List<View> views = this.viewBO.getTables(view_code);
		this.renderXML("<root>" + Convertor.list2Xml(views, "views").asXML() + "</root>");
		return null;
	}

	public String sync() throws Exception {
		// This prints the thread name and renders nothing.
		System.out.println(Thread.currentThread().getName() + " - end action~~~");
		return null;
	}

	@Override
	public void prepare() throws Exception {
	}

	/**
	 * @return the view
	 */
	public View getView() {
		return view;
	}

	/**
	 * @param view the view to set
	 */
	public void setView(View view) {
		this.view = view;
	}

	public ViewSO getCriterion() {
		return criterion;
	}

	public void setCriterion(ViewSO criterion) {
		this.criterion = criterion;
	}

	/**
	 * @param viewService the viewService to set
	 */
	public void setViewBO(ViewBO viewService) {
		this.viewBO = viewService;
	}

	/**
	 * @return the sql
	 */
	public String getSql() {
		return sql;
	}

	/**
	 * @param sql the sql to set
	 */
	public void setSql(String sql) {
		this.sql = sql;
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
