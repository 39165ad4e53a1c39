/*
 * Builds filter, insert, update and primary-key SQL from a Map that stands for one row. Keys
 * beginning with "$" carry metadata ($TABLE, $PK, $PK_SEQ) and are never written as columns; all
 * other keys go into the SQL verbatim. Each method walks the key set, so column order follows the
 * map's iteration order, and parameters are added in the same order as their placeholders.
 */
package com.priroza.common.db.gen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MapBeanSqlGenerator extends SqlGenerator {
    private Map<String, Object> bean;

    public MapBeanSqlGenerator(Map<String, Object> bean) {
        this.bean = bean;
    }

    /**
     * No operator is added between key and placeholder, so a key must carry its own, such as
     * "status =" or "id in"; key "id in" with {1, 2} yields " WHERE  id in (?,?) " and params 1,
     * 2. Null values are skipped.
     */
    @Override
    public WHERE getWhere() {
        WHERE where = new WHERE();
        Iterator<String> iterator = bean.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.startsWith("$")) continue;
            Object fieldValue = bean.get(key);
            if (fieldValue == null) continue;
            if (where.sql.length() == 0) where.sql.append(" WHERE ");
            else where.sql.append(" AND ");

            String rightExp = "?";
            List<Object> params = null;

            if (fieldValue instanceof Object[]) {
                Object[] values = (Object[]) fieldValue;
                params = new ArrayList<Object>(values.length);
                for (int i = 0; i < values.length; i++) {
                    params.add(values[i]);
                    if (i != 0) rightExp += ",?";
                }
                if (values.length == 0) params.add(null); // "in (?)" with null matches no row
                rightExp = "(" + rightExp + ")";
            }
            where.sql.append(" " + key + " " + rightExp + " ");
            if (params == null) where.params.add(fieldValue);
            else where.params.addAll(params);

        }
        return where;
    }

    @Override
    public INSERT getInsert() throws Exception {
        // When $PK is set, the next value of the sequence named by $PK_SEQ is put into the map
        // first, so it becomes an inserted column and the caller's map keeps the new id.
        String pkName = (String) bean.get("$PK");
        if (pkName != null) {
            Long idValue = dao.getNextValue((String) bean.get("$PK_SEQ"));
            bean.put(pkName, idValue);
        }
        String tableName = (String) bean.get("$TABLE");
        INSERT create = new INSERT();
        StringBuffer first = new StringBuffer();
        StringBuffer second = new StringBuffer();

        Iterator<String> iterator = bean.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.startsWith("$")) continue;
            Object fieldValue = bean.get(key);
            // Null values are left out of the insert, unlike in getUpdate.
            if (fieldValue == null) continue;
            if (first.length() == 0) {
                first.append("INSERT INTO " + tableName + " (");
                second.append("VALUES(  ?");
            } else {
                first.append(" , ");
                second.append(" , ?");
            }
            first.append(key);
            create.params.add(fieldValue);
        }
        first.append(" ) ");
        second.append(" ) ");

        create.sql.append(first).append(second);
        return create;
    }

    /**
     * Only the SET part is built; every non-metadata key except the $PK column is written, null
     * values included, so a null sets that column to NULL.
     */
    @Override
    public UPDATE getUpdate() throws Exception {
        UPDATE update = new UPDATE();
        Object fieldValue;
        String tableName = (String) bean.get("$TABLE");
        String pk = (String) bean.get("$PK");
        Iterator<String> iterator = bean.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.startsWith("$")) continue;
            if (key.equals(pk)) continue;
            fieldValue = bean.get(key);
            if (update.sql.length() == 0) update.sql.append("UPDATE " + tableName + " SET ");
            else update.sql.append(" , ");
            update.sql.append(key);
            update.sql.append(" = ? ");
            update.params.add(fieldValue);
        }
        return update;
    }

    /**
     * Returns null when $PK is missing or its value is null; isVersionable is not used. With $PK
     * "id" and id 7 the result is " WHERE id = ? " with param 7.
     */
    @Override
    public WHERE getIdWhere(boolean isVersionable) {
        WHERE where = null;
        String id = (String) bean.get("$PK");
        if (id != null) {
            try {
                Object value = bean.get(id);
                if (value == null) return where;
                if (where == null) {
                    where = new WHERE();
                    where.sql.append(" WHERE ");
                }
                where.params.add(value);
            } catch (Exception e) {
                log.error(e, e);
                return where;
            }
            where.sql.append(id + " = ? ");

        }
        return where;
    }

    @Override
    public String getTableName() {
        return (String) bean.get("$TABLE");
    }

    @Override
    public Boolean isUnVersionable() {
        // a map carries no @Versionable
        return true;
    }

    public void setBean(Map<String, Object> bean) {
        this.bean = bean;
    }

}
