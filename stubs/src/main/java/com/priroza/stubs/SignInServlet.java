/*
 * STAND-IN for the application's sign-in, which is not part of this code. It checks no password:
 * it puts a SessionUser built from the request into the HTTP session, under the key that
 * BaseAction.getSessionUser() reads, so the actions can be used.
 *   GET /signin?login_id=alice&user_id=1&name_cn=Alice&privileges=1200,1201,1202,1203
 * privileges lists the privilege codes the user holds; the answer is the session id as text.
 */
package com.priroza.stubs;

import com.priroza.system.entity.SessionUser;
import com.priroza.system.entity.User;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SignInServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		User user = new User();
		user.setLogin_id(request.getParameter("login_id"));
		String userId = request.getParameter("user_id");
		user.setId(userId == null ? null : Long.valueOf(userId));
		user.setName_cn(request.getParameter("name_cn"));
		Set<Short> privileges = new HashSet<Short>();
		String codes = request.getParameter("privileges");
		if (codes != null && codes.trim().length() > 0)
			for (String code : codes.split(","))
				privileges.add(Short.valueOf(code.trim()));
		request.getSession().setAttribute(SessionUser.SESSION_KEY, new SessionUser(user, privileges));
		response.setContentType("text/plain;charset=UTF-8");
		response.getWriter().write(request.getSession().getId());
	}
}
