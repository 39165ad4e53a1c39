package com.priroza.db.seq.impl;

import com.priroza.common.db.BaseJDBCDAO;

/**
 * Base of the sequences: they run on the connection given with setConnection (or the session
 * factory's).
 */
public class BaseSequence extends BaseJDBCDAO {

	protected Long getLong(String sql) {
		return getLong(sql, (Object[]) null);
	}

	protected Long getLong(String sql, Object param) {
		return getLong(sql, new Object[] { param });
	}
}
