/*
 * Replaces the whole content of a table with rows read from an Excel workbook. The short
 * importForm overload takes a connection from ConnectionProvider and releases all of the
 * provider's connections in a finally block. The long overload builds a SimpleExcelDump, runs its
 * delete statement and then one batch of inserts in a single transaction, and rolls back on any
 * failure. A failed batch is reported as BusinessException code 1211 with the row number found by
 * startErrorRowNumber; other failures are wrapped as they are.
 */
package com.priroza.dumper;

import com.priroza.common.db.ConnectionProvider;
import com.priroza.common.exception.BusinessException;
import com.priroza.dumper.impl.SimpleExcelDump;

import java.io.File;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.impl.LogFactoryImpl;

/**
 * 数据文件导入导出工具
 * <ul>
 * <li>importForm - 从文件表单导入数据
 * <li>exportTo - 数据导出到文件
 */
public class DatabaseDumper {
    private Log log = LogFactoryImpl.getLog(getClass());

    /**
     * Holds the reader of the current import; each importForm call replaces it.
     */
    private DumpInf dump = null;

    /**
     * 导入文件表单方法,读取配置文件,得到表单格式与库中对应表名,获得数据后读写到库中
     * 
     * @param file
     *            输入文件
     * @param code
     *            表名编码
     */
    public void importForm(File file, String code) {
    	ConnectionProvider cp=new ConnectionProvider();
        try {
			importForm(file, code, cp.getConnection(null));
		} finally{
			cp.closeAllConnection();
		}
    }

    /**
     * 导入文件表单方法,读取配置文件,得到表单格式与库中对应表名,获得数据后读写到库中
     * 
     * @param file
     *            输入文件
     * @param code
     *            表名编码
     */
    public void importForm(File file, String code, Connection con) {
        this.dump = new SimpleExcelDump(file, code);
        PreparedStatement ps = null;
        try {
            // 打印SQL语句
            if (log.isDebugEnabled()) {
                log.debug(dump.getDeleteSql());
                log.debug(dump.getInsertSql());
            }
            // Auto-commit is switched off so the delete and all inserts commit together, and a
            // rollback also undoes the delete.
            con.setAutoCommit(false);
            ps = con.prepareStatement(dump.getDeleteSql());
            ps.execute();
            ps.close();
            ps = con.prepareStatement(dump.getInsertSql());
            List<Object> params = dump.nextRecord();
            while (params != null) {
                // JDBC parameters are 1-based while the record list is 0-based, so slot i receives
                // element i-1; the descending order does not change the result.
                for (int i = params.size(); i > 0; i--) {
                    ps.setObject(i, params.get(i - 1));
                }
                ps.addBatch();
                params = dump.nextRecord();
            }
            // Every record is added to one batch, so a validation error raised while reading any
            // row reaches the catch and rolls back before anything is inserted.
            ps.executeBatch();
            con.commit();
        } catch (BatchUpdateException be) {
            try {
                //大数量导入用save point是否合适？
                con.rollback();
            } catch (Exception e1) {
                throw new BusinessException(e1);
            }
            log.error(be, be);
            throw new BusinessException(1211L, startErrorRowNumber(be
                    .getUpdateCounts()), be.getMessage());
        } catch (Exception e) {
            try {
                con.rollback();
            } catch (Exception e1) {
                throw new BusinessException(e1);
            }
            log.error(e, e);
            throw new BusinessException(e);
        } finally {
            try {
                if (ps != null)
                    ps.close();
            } catch (SQLException e) {
                log.error(e, e);
            }
        }
    }

    /**
     * Returns the 1-based position of the first statement the driver marked EXECUTE_FAILED, or -1
     * when none is marked; SUCCESS_NO_INFO and non-negative counts are passed over. For counts {1,
     * 1, EXECUTE_FAILED} the result is 3.
     */
    protected int startErrorRowNumber(int[] updateCounts) {
        for (int i = 0; i < updateCounts.length; i++) {
            if (updateCounts[i] < 0 && updateCounts[i] != Statement.SUCCESS_NO_INFO) {
                if (updateCounts[i] == Statement.EXECUTE_FAILED) {
                    return i + 1;
                }
            }
        }
        return -1;
    }

    /**
     * 导出数据到文件
     */
    public void exportTo() {
    }

}
