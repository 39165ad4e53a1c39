package com.priroza.system.entity;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;

import com.opensymphony.xwork2.ActionContext;

/**
 * The signed-in user kept in the HTTP session, with the privilege codes granted to it and the
 * code-table version its pages last received.
 */
public class SessionUser {

	/**
	 * The session attribute that BaseAction.getSessionUser() reads.
	 */
	public static final String SESSION_KEY = "USER_SESSION_ID_07611239";

	private User user;

	private Set<Short> privileges = new HashSet<Short>();

	private int versionId = 0;

	public SessionUser(User user, Set<Short> privileges) {
		this.user = user;
		if (privileges != null)
			this.privileges = privileges;
	}

	/**
	 * The request of the Struts action running on this thread; null outside a request.
	 */
	private static HttpServletRequest getRequest() {
		ActionContext context = ActionContext.getContext();
		return context == null ? null : (HttpServletRequest) context.get(ServletActionContext.HTTP_REQUEST);
	}

	/**
	 * The user stored in the current request's session; null outside a request or before sign-in.
	 */
	public static SessionUser get() {
		HttpServletRequest request = getRequest();
		HttpSession session = request == null ? null : request.getSession(false);
		return session == null ? null : (SessionUser) session.getAttribute(SESSION_KEY);
	}

	/**
	 * The locale of the current request; null outside a request.
	 */
	public static Locale getLocale() {
		HttpServletRequest request = getRequest();
		return request == null ? null : request.getLocale();
	}

	public boolean hasPrivilege(short privilegeCode) {
		return privileges.contains(privilegeCode);
	}

	public User getUser() {
		return user;
	}

	public String getLogin_id() {
		return user.getLogin_id();
	}

	public int getVersionId() {
		return versionId;
	}

	public void setVersionId(int versionId) {
		this.versionId = versionId;
	}
}
