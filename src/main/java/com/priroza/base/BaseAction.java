/*
 * Serves as a Struts2 action base that binds paging, id and XML parameter values from the request
 * and writes replies straight to the servlet response instead of through a view. renderList and
 * renderObject pick JSON or XML through isJsonRequest, then hand the text to render, which sets
 * the content type and writes it out. getMessage builds a dom4j reply element holding a message,
 * optional converted data and a version id. The servlet objects come from the current
 * ActionContext, so these helpers work only while a request is being handled.
 */
package com.priroza.base;

import com.priroza.base.web.ResponseMessage;
import com.priroza.common.ArrayPageList;
import com.priroza.common.Convertor;
import com.priroza.common.cache.CodeHelper;
import com.priroza.system.entity.SessionUser;
import com.priroza.util.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.converters.ByteConverter;
import org.apache.commons.beanutils.converters.DoubleConverter;
import org.apache.commons.beanutils.converters.FloatConverter;
import org.apache.commons.beanutils.converters.IntegerConverter;
import org.apache.commons.beanutils.converters.LongConverter;
import org.apache.commons.beanutils.converters.ShortConverter;
import org.apache.commons.beanutils.converters.SqlDateConverter;
import org.apache.commons.beanutils.converters.SqlTimestampConverter;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.impl.LogFactoryImpl;
import org.apache.struts2.ServletActionContext;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class BaseAction extends ActionSupport {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Built from getClass(), so log lines carry the concrete subclass name, not BaseAction.
	 */
	protected Log log = LogFactoryImpl
			.getLog(this.getClass());
	
	/**
	 * Defaults to 1 and the size to the list default when the request supplies no value.
	 */
	protected int pageIndex = 1;
	protected int pageSize = ArrayPageList.PAGE_SIZE_DEFAULT;
	protected Long[] ids;
	protected Long id;

	protected String paramsAsXml;

	protected ArrayPageList<?> entitys;

	public void prepare() throws Exception{
		
	}
	
	
	/**
	 * Like view and form, this only returns the result name "jsp"; the framework picks the page
	 * from that name.
	 */
	public String grid() throws Exception{
		return "jsp";
	}
	
	
	public String view() throws Exception {
		return "jsp";
	}
	

	public String form() throws Exception {
		return "jsp";
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public Long[] getIds() {
		return ids;
	}

	public void setIds(Long[] ids) {
		this.ids = ids;
	}

	public String getParamsAsXml() {
		return paramsAsXml;
	}

	public void setParamsAsXml(String paramsAsXml) {
		this.paramsAsXml = paramsAsXml;
	}

	/**
	 * Because isJsonRequest returns true here, this writes list.asJson() unless a subclass
	 * overrides that check.
	 */
	protected void renderList(ArrayPageList<?> list) {
		if (isJsonRequest()) {
			renderJson(list.asJson());
		} else {
			renderXML(list.asXML());
		}
	}

	/**
	 * outputAttributes narrow only the JSON output; the XML branch writes the full list.
	 */
	protected void renderList(ArrayPageList<?> list,List<String> outputAttributes) {
		if (isJsonRequest()) {
			renderJson(list.asJson(outputAttributes));
		} else {
			renderXML(list.asXML());
		}
	}

	
	/**
	 * With a null messageKey the object is serialized bare; otherwise it is wrapped in a
	 * ResponseMessage keyed by messageKey.
	 */
	protected void renderObject(Object object,Long messageKey) throws Exception{
		if(messageKey == null){
			if (isJsonRequest()) {
				renderJson(GsonUtil.getGson().toJson(object));
			} else {
				renderXML("not-impl");
			}
		}else{
			ResponseMessage msg = new ResponseMessage(object,messageKey);
			if (isJsonRequest()) {
				renderJson(msg.asJson());
			} else {
				renderXML(msg.asXML());
			}
		}
	}
	

	protected void renderObject(Object object, List<String> outputAttributes,Long messageKey) throws Exception{
		if(messageKey == null){
			if (isJsonRequest()) {
				renderJson(GsonUtil.getGson(outputAttributes).toJson(object));
			} else {
				renderXML("not-impl");
			}
		}else{
			ResponseMessage msg = new ResponseMessage(object,messageKey);
			if (isJsonRequest()) {
				renderJson(msg.asJson(outputAttributes));
			} else {
				renderXML(msg.asXML());
			}
		}
	}
	
	
	/**
	 * An IOException is logged and swallowed, so callers cannot tell that the write failed.
	 */
	protected void render(String text, String contentType) {
		if (log.isDebugEnabled()) {
			log.debug("json:" + text);
		}
		HttpServletResponse response = ServletActionContext.getResponse();
		try {
			response.setContentType(contentType);
			response.getWriter().write(text);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
	
	}

	protected void renderText(String text) {
		render(text, "text/plain;charset=UTF-8");
	}

	protected void renderHtml(String text) {
		render(text, "text/html;charset=UTF-8");
	}

	public void renderXML(String text) {
		render(text, "text/xml;charset=UTF-8");
	}

	public void renderJson(String text) {
		render(text, "application/json;charset=UTF-8");
	}

	/**
	 * Passes a null object, so the reply has no data element.
	 */
	protected Element getSuccessDeleteMessage() throws Exception {
		return getMessage(null, "已经成功删除数据！");
	}


	protected Element getSuccessUpdateMessage() throws Exception {
		return getMessage(null, "已经成功更新数据！");
	}
	
	
	
	protected Element getSuccessCreateMessage(Object object) throws Exception {
		return getMessage(object, "已经成功创建数据!");
	}

	protected Element getSuccessUpdateMessage(Object object) throws Exception {
		return getMessage(object, "已经成功更新数据！");
	}

	/**
	 * Returns the root element, not the Document. For example, getMessage(null, "x") yields root
	 * with only message "x" and versionId children; a non-null object adds a data child built by
	 * Convertor.object2Xml.
	 */
	public Element getMessage(Object object, String msg) throws Exception {

		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("root");
		root.addElement("message").addText(msg);
		if (object != null){
			root.addElement("data").add(Convertor.object2Xml(object));
		}
		
		root.addElement("versionId").addText(String.valueOf(CodeHelper.getVersionId()));
		return root;
	}

	public HttpServletRequest getRequest() {

		ActionContext ac = ActionContext.getContext();
		return (HttpServletRequest) ac.get(ServletActionContext.HTTP_REQUEST);
	}

	public HttpServletResponse getResponse() {
		ActionContext ac = ActionContext.getContext();
		return (HttpServletResponse) ac
				.get(ServletActionContext.HTTP_RESPONSE);
	}

	/**
	 * Sets octet-stream and an attachment header with the name in quotes. Call it before any body
	 * is written, since headers cannot change once the response is committed.
	 */
	public HttpServletResponse getDownloadResponse(String downFileName) {
		HttpServletResponse resp = getResponse();
		resp.setContentType("application/octet-stream");
		resp.setHeader("Content-Disposition", "attachment; filename=\""
				+ downFileName + "\"");
		return resp;
	}

	public HttpSession getSession() {

		// HttpServletRequest.getSession() with no argument creates a session if none exists.
		return this.getRequest().getSession();
	}

	/**
	 * Always true, so the XML branches in the render methods run only in subclasses that override
	 * this.
	 */
	protected boolean isJsonRequest() {
		return true;
	}
	
	protected ServletContext getServletContext() {
		ActionContext ac = ActionContext.getContext();
		return (ServletContext) ac
				.get(ServletActionContext.SERVLET_CONTEXT);
	}
	
	
	protected WebApplicationContext getWebApplicationContext() {
		ActionContext ac = ActionContext.getContext();
		ServletContext context = (ServletContext) ac.get(ServletActionContext.SERVLET_CONTEXT);
		return WebApplicationContextUtils.getWebApplicationContext(context);
	}
	
	protected SessionUser getSessionUser(){
		// Returns null when no user is stored under this session key.
		return (SessionUser)this.getSession().getAttribute("USER_SESSION_ID_07611239");
	}
	
	protected Gson getGson(){
		// Builds a new Gson on each call that writes null fields and formats dates with the given
		// pattern.
		return new GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	}
	

	public ArrayPageList<?> getEntitys() {
		return entitys;
	}



	public Long getId() {
		return id;
	}


	public void setId(Long id) {
		this.id = id;
	}
	

	static {
		// ConvertUtils registration is global and runs once, when the class loads. A null default
		// makes blank or unparseable values convert to null for these types rather than raising an
		// error.
		ConvertUtils.register(new ByteConverter(null), Byte.class);
		ConvertUtils.register(new ShortConverter(null), Short.class);
		ConvertUtils.register(new IntegerConverter(null), Integer.class);
		ConvertUtils.register(new LongConverter(null), Long.class);
		ConvertUtils.register(new FloatConverter(null), Float.class);
		ConvertUtils.register(new DoubleConverter(null), Double.class);
		ConvertUtils.register(new SqlTimestampConverter(null), Timestamp.class);
		ConvertUtils.register(new SqlDateConverter(null), java.sql.Date.class);
	}

}
