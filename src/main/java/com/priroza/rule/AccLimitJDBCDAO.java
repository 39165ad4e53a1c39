package com.priroza.rule;

import com.priroza.rule.entity.RuleLimit;

import java.util.List;

public class AccLimitJDBCDAO{
    public List<RuleLimit> findByRuleId(String ruleId) throws Exception {
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT L.*, F.FACTOR_TYPE ");
        sql.append("   FROM ACC_LIMIT L, ACC_FACTOR F");
        sql.append("  WHERE L.CAL_OBJECT_TYPE = 'R' ");
        sql.append("    AND L.FACTOR_CD = F.FACTOR_CD ");
        sql.append("    AND L.CAL_OBJECT_ID = ? ");
        // Ordering by LIMIT_ID matters because RuleTree attaches a node only when its parent has
        // already been added.
        sql.append("  ORDER BY LIMIT_ID ");
        // the query is only built, not executed; no limits are loaded
        return null;
    }
}
