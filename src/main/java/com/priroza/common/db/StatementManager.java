/*
 * Hands out PreparedStatements for a connection and records each one, so everything prepared on a
 * thread can be closed with one closeAll call. One instance per thread is kept in ThreadContext,
 * and get and closeAll both work on that instance's list.
 */
package com.priroza.common.db;

import com.priroza.common.ThreadContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** <pre>
 * 类StatementManager.java的实现描述：用于集中管理PreparedStatement类型的资源
 * <pre>
 */
public class StatementManager {
    protected Log log = LogFactory.getLog(getClass());

    /**
     * Creates the instance on the thread's first call and stores it under STATEMENT_MANAGER, so
     * later calls on the same thread return the same object.
     */
    public static StatementManager getInstance() {
        ThreadContext tc = ThreadContext.getNotNull();
        StatementManager sm = (StatementManager) tc.get(ThreadContext.STATEMENT_MANAGER);
        if (sm == null) {
            sm = new StatementManager();
            tc.put(ThreadContext.STATEMENT_MANAGER, sm);
        }
        return sm;
    }

    protected List<PreparedStatement> statementsToClose = new LinkedList<PreparedStatement>();

    protected PreparedStatement get(Connection conn, String sql) throws Exception {
        return get(conn, sql, false);
    }

    /**
     * Scrolling statements are scroll-insensitive and read-only; either kind is added to the list
     * before it is returned.
     */
    protected PreparedStatement get(Connection conn, String sql, boolean isScroll) throws Exception {
        PreparedStatement ps = isScroll ? conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
                : conn.prepareStatement(sql);
        statementsToClose.add(ps);
        return ps;
    }

    /**
     * A failing close is logged and remembered rather than thrown at once, so every statement is
     * still attempted; only the last failure is rethrown, wrapped in an Exception.
     */
    protected void closeAll() throws Exception {
        Exception exceptionWillThrow = null;

        // 按创建的逆序关闭
        for (int i = statementsToClose.size() - 1; i >= 0; i--) {
            PreparedStatement ps = statementsToClose.get(i);
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e) {
                    log.error(e, e);
                    // 不直接抛出e，让所有的都close一次
                    exceptionWillThrow = new Exception(e);
                }
            }
        }

        if (exceptionWillThrow != null) {
            throw exceptionWillThrow;
        }
    }

}
