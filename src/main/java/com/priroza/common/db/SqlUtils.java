/*
 * Picks database-specific SQL by an int type code for Oracle, DB2 or MySQL; any other code leaves
 * the SQL unchanged. Paging strings come from Hibernate dialects and getLimitParams supplies their
 * bind values, while getCountSql derives a row-count query from a select.
 */
package com.priroza.common.db;

import org.hibernate.dialect.DB2Dialect;
import org.hibernate.dialect.MySQL5Dialect;
import org.hibernate.dialect.Oracle9Dialect;

/** <pre>
 * 类SqlUtils.java的实现描述：主要用于根据不同的数据库生成不同的sql语句
 * <pre>
 */
public class SqlUtils {
    public static final int  DB_TYPE_ORACLE = 0;
    public static final int  DB_TYPE_DB2    = 2;
    public static final int  DB_TYPE_MYSQL  = 5;

    /**
     * Passing true asks the dialect for its offset-aware form, so the result carries two paging
     * placeholders whose values come from getLimitParams.
     */
    public static String getLimitString(int type, String sql) {
        if (type == DB_TYPE_ORACLE) return new Oracle9Dialect().getLimitString(sql, true);
        else if (type == DB_TYPE_DB2) return new DB2Dialect().getLimitString(sql, true);
        else if (type == DB_TYPE_MYSQL) return new MySQL5Dialect().getLimitString(sql, true);
        return sql;
    }

    public static String getUnlockRead(int type, String sql) {
        if (type == DB_TYPE_ORACLE) return (sql);
        else if (type == DB_TYPE_DB2) return (sql + " with ur ");
        else if (type == DB_TYPE_MYSQL) return (sql);
        return sql;
    }

    public static StringBuffer getUnlockRead(int type, StringBuffer sql) {
        if (type == DB_TYPE_ORACLE) return (sql);
        else if (type == DB_TYPE_DB2) return sql.append(" with ur ");
        else if (type == DB_TYPE_MYSQL) return (sql);
        return sql;
    }

    /**
     * With pageIndex 3 and pageSize 10, Oracle gets {30, 20} (upper row bound, then lower) and
     * MySQL gets {20, 10} (offset, then count); page 1 starts at offset 0.
     */
    public static int[] getLimitParams(int type, int pageIndex, int pageSize) {
        if (type == DB_TYPE_ORACLE) return new int[] {pageIndex * pageSize, (pageIndex - 1) * pageSize };
        else if (type == DB_TYPE_DB2) return null;
        else if (type == DB_TYPE_MYSQL) return new int[] { (pageIndex - 1) * pageSize, pageSize };
        return null;
    }

    public static String getFetchFirstXRowsSql(int type, String sql, int size) {
        if (type == DB_TYPE_ORACLE) return "select * from (" + sql + ") a where rownum<=" + size;
        else if (type == DB_TYPE_DB2) {
            sql += " fetch first " + size + " rows only with ur";
        } else if (type == DB_TYPE_MYSQL) return sql + " limit " + size;
        return sql;
    }

    /**
     * Oracle and DB2 write into a new buffer, but MySQL appends to and returns the caller's own
     * buffer.
     */
    public static StringBuffer getFetchFirstXRowsSql(int type, StringBuffer sql, int size) {
        StringBuffer result = new StringBuffer();
        if (type == DB_TYPE_ORACLE) return result.append("select * from (").append(sql).append(") a where rownum<=").append(size);
        else if (type == DB_TYPE_DB2) {
            return result.append(sql).append(" fetch first ").append(size).append(" rows only with ur");
        } else if (type == DB_TYPE_MYSQL) return sql.append(" limit ").append(size);
        return sql;
    }

    /**
     * Starts after the 7 characters of "select " and skips any "from " that comes after a nested
     * select, then keeps the text from the outer from up to the character before the first "order
     * by"; e.g. "select a,(select max(b) from t2) from t1 order by a" gives "SELECT COUNT(*) from
     * t1".
     */
    public static String getCountSql(String sql) {
        String tempSql = sql.toLowerCase().trim();
        int beginPos = 7;
        int nextFormPos = tempSql.indexOf("from ", beginPos);
        int nextSelectPos = tempSql.indexOf("select ", beginPos); //考虑子查询的情况
        while (nextSelectPos > 0 && nextFormPos > nextSelectPos) {
            beginPos = nextFormPos + 4;
            nextFormPos = tempSql.indexOf("from ", beginPos);
            nextSelectPos = tempSql.indexOf("select ", beginPos);
        }
        int endPos = tempSql.indexOf("order by");
        if (endPos > 0) return "SELECT COUNT(*) " + sql.trim().substring(nextFormPos, endPos - 1);
        else return "SELECT COUNT(*) " + sql.trim().substring(nextFormPos);
    }
}
