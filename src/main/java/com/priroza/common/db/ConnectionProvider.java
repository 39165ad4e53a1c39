/*
 * Hands out JDBC connections per database name. For each SessionFactory bean taken from the
 * application context, it opens one Hibernate StatelessSession and caches it by bean name.
 * Repeated calls for the same name reuse that session's connection until closeAllConnection clears
 * the cache.
 */
package com.priroza.common.db;

import com.priroza.common.cache.CodeHelper;

import java.sql.Connection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.hibernate.SessionFactory;
import org.hibernate.StatelessSession;

public class ConnectionProvider {
	private Map<String, StatelessSession> map = new HashMap<String, StatelessSession>();
	/**
	 * A null name or "oracle" maps to the bean sessionFactory; any other name maps to
	 * sessionFactory_ plus the name, so "db2" maps to sessionFactory_db2.
	 */
	public Connection getConnection(String dbName) {
		String factoryName = null;
		if (dbName != null && !"oracle".equals(dbName)) {
			factoryName = "sessionFactory_" + dbName;
		} else {
			factoryName = "sessionFactory";
		}
		StatelessSession session = map.get(factoryName);
		if (session != null) {
			return session.connection();
		}
		SessionFactory sf = (SessionFactory) CodeHelper.getAppContext().getBean(factoryName);
		session = sf.openStatelessSession();
		map.put(factoryName, session);
		return session.connection();
	}

	public static Set<String> getDbNames() {
		Set<String> result = new HashSet<String>();
		result.add("oracle");
		result.add("db2");
		result.add("pos5g");
		return result;
	}
	public Connection getDefaultConnection() {
		return getConnection("oracle");
	}
	/**
	 * Closes every cached session and forgets them, so a later getConnection opens a new one.
	 */
	public void closeAllConnection() {
		for (StatelessSession s : map.values()) {
			s.close();
		}
		map.clear();
	}
}
