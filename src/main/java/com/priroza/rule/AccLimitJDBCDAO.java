/*
 * Loads the limit rows of one rule from ACC_LIMIT, joined with ACC_FACTOR on the factor code, and
 * turns each row into a RuleLimit bean. The rule id is the query's one bound parameter, and rows
 * come back in ascending limit id order, which is the order RuleTree.build adds them in.
 */
package com.priroza.rule;

import com.priroza.common.db.ConnectionProvider;
import com.priroza.rule.entity.RuleLimit;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class AccLimitJDBCDAO{
    /**
     * An id with no matching rows gives an empty list; SQL and property-setting errors propagate
     * to the caller.
     */
    public List<RuleLimit> findByRuleId(String ruleId) throws Exception {
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT L.*, F.FACTOR_TYPE ");
        sql.append("   FROM ACC_LIMIT L, ACC_FACTOR F");
        sql.append("  WHERE L.CAL_OBJECT_TYPE = 'R' ");
        sql.append("    AND L.FACTOR_CD = F.FACTOR_CD ");
        sql.append("    AND L.CAL_OBJECT_ID = ? ");
        sql.append("  ORDER BY LIMIT_ID ");
        // runs on the default connection; each column fills the RuleLimit property of its name,
        // LIMIT_ID the id
        ConnectionProvider connectionProvider = new ConnectionProvider();
        try {
            PreparedStatement ps = connectionProvider.getDefaultConnection().prepareStatement(sql.toString());
            ps.setString(1, ruleId);
            ResultSet rs = ps.executeQuery();
            ResultSetMetaData meta = rs.getMetaData();
            List<RuleLimit> result = new ArrayList<RuleLimit>();
            while (rs.next()) {
                RuleLimit limit = new RuleLimit();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    // Lowercasing lets a column such as PRO_LIMIT_NODE_ID match the bean property
                    // pro_limit_node_id.
                    String name = meta.getColumnName(i).toLowerCase();
                    // Null columns are skipped, so the bean keeps its default, such as 0 for a
                    // short or null for a Long.
                    if (rs.getObject(i) != null) {
                        BeanUtils.setProperty(limit, "limit_id".equals(name) ? "id" : name, rs.getObject(i));
                    }
                }
                result.add(limit);
            }
            ps.close();
            return result;
        } finally {
            // Runs on success and on failure, so connections are released even when the query or a
            // property copy throws.
            connectionProvider.closeAllConnection();
        }
    }
}
