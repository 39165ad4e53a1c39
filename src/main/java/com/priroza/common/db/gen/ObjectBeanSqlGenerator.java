/*
 * Generates SQL for a JavaBean by reflecting over the fields declared on its own class (inherited
 * fields are not seen), reading values through getters and mapping fields to columns with JPA
 * @Column, @Id, @Transient and @GeneratedValue plus the @Comparison and @Versionable annotations.
 * getWhere builds a query filter, getInsert and getUpdate build statements, and getIdWhere builds
 * the key condition. For a versionable bean, insert and update also write audit values
 * (created/updated on and by, version_id) into both the SQL and the bean, and getIdWhere can add a
 * version_id check. Because getUpdate overwrites version_id on the bean, getIdWhere(true) must run
 * before getUpdate for the check to use the old version.
 */
package com.priroza.common.db.gen;

import com.priroza.base.BaseEntity;
import com.priroza.base.annotations.Comparison;
import com.priroza.base.annotations.Versionable;
import com.priroza.common.U;
import com.priroza.common.db.SqlUtils;
import com.priroza.common.exception.BusinessException;
import com.priroza.system.entity.SessionUser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.annotations.GenericGenerator;

/** <pre>
 * 类ObjectBeanSqlGenerator.java的实现描述：用于生成JavaBean的相关sql语句
 *  （注意在对象的Field上添加注解而不是在Method上）
 * 支持jpa的注解。
 * <pre>
 */
public class ObjectBeanSqlGenerator extends SqlGenerator {
    private Object bean;

    public ObjectBeanSqlGenerator(Object bean) {
        this.bean = bean;
    }

    /**
     * A null bean gives an empty WHERE. Static fields and fields without a readable property are
     * skipped, and a failing getter becomes a BusinessException.
     */
    @Override
    public WHERE getWhere() {
        WHERE where = new WHERE();
        if (bean == null) return where;
        Field[] descriptors = bean.getClass().getDeclaredFields();
        Field field = null;
        for (int i = 0; i < descriptors.length; i++) {
            field = descriptors[i];
            String fieldName = field.getName();
            if (Modifier.isStatic(field.getModifiers())) continue;
            if (!PropertyUtils.isReadable(bean, fieldName)) continue;
            Object fieldValue = null;
            try {
                fieldValue = PropertyUtils.getProperty(bean, fieldName);
            } catch (Exception e) {
                throw new BusinessException(e);
            }
            if (fieldValue == null) continue;
            Comparison comparison = field.getAnnotation(Comparison.class);
            // Null values never filter; an empty string filters only when the field has
            // @Comparison.
            if (comparison == null && "".equals(fieldValue)) continue;

            if (where.sql.length() == 0) where.sql.append(" WHERE ");
            else where.sql.append(" AND ");
            Column column = field.getAnnotation(Column.class);
            String leftExp = null;
            String rightExp = "?";
            String operator = null;
            List<Object> params = null;

            if (column == null) leftExp = fieldName;
            else leftExp = column.name();

            boolean isCollection = false;
            if (fieldValue instanceof Collection) isCollection = true;
            // Default operators follow the value type: like for String, in for a Collection or
            // array, = otherwise; an @Comparison operator then replaces it while keeping the
            // placeholder shape already chosen. Case-ignoring comparisons wrap both column and
            // placeholder in toLower.
            if (fieldValue instanceof String) {
                operator = "like";
                if (comparison != null && comparison.isCaseIgnore()) {
                    leftExp = toLower(leftExp);
                    rightExp = toLower(rightExp);
                }
            } else if (isCollection || (fieldValue instanceof Object[])) {
                operator = "in";
                Object[] values = null;
                if (isCollection) values = ((Collection) fieldValue).toArray(new Object[0]);
                else values = (Object[]) fieldValue;
                params = new ArrayList<Object>(values.length);
                for (int j = 0; j < values.length; j++) {
                    params.add(values[j]);
                    if (j != 0) rightExp += ",?";
                }
                if (values.length == 0) params.add(null); // "in (?)" with null matches no row
                rightExp = "(" + rightExp + ")";
            } else { //default
                operator = "=";
            }
            if (comparison != null) operator = comparison.operator();

            where.sql.append(" " + leftExp + " " + operator);
            // "is null" and "is not null" take no placeholder and no parameter, so the field's
            // value only decides whether the condition appears.
            if (!"is null".equals(operator) && !"is not null".equals(operator)) where.sql.append(" " + rightExp + " ");
            if (params == null) { //not Collection and  not Array
                // The check uses the final operator, so any value compared with like is wrapped
                // when it has no '%': "abc" binds as "%abc%", while "ab%" is bound unchanged.
                if ("like".equals(operator)) {
                    if (String.valueOf(fieldValue).indexOf('%') < 0) {
                        where.params.add("%" + fieldValue + "%");
                    } else {
                        where.params.add(fieldValue);
                    }
                } else if (!"is null".equals(operator) && !"is not null".equals(operator)) {
                    where.params.add(fieldValue);
                }
            } else {
                where.params.addAll(params);
                params = null;
            }
        }
        return where;
    }

    @Override
    public INSERT getInsert() throws Exception {
        String tableName = getTableName();
        String columnName = null;
        INSERT create = new INSERT();
        StringBuffer first = new StringBuffer();
        StringBuffer second = new StringBuffer();

        Field[] descriptors = bean.getClass().getDeclaredFields();
        for (Field field : descriptors) {
            Transient transn = field.getAnnotation(Transient.class);
            if (transn != null) continue;
            if (Modifier.isStatic(field.getModifiers())) continue;

            Object fieldValue = PropertyUtils.getProperty(bean, field.getName());
            Id id = field.getAnnotation(Id.class);
            if (fieldValue == null && id == null) continue;

            if (first.length() == 0) {
                first.append("INSERT INTO " + tableName + " (");
                second.append("VALUES(  ?");
            } else {
                first.append(" , ");
                second.append(" , ?");
            }
            Column column = field.getAnnotation(Column.class);
            if (column != null) columnName = column.name();
            else columnName = field.getName();
            first.append(columnName);
            // A null id is filled in by kind: without @GeneratedValue it comes from getId with the
            // table and column names; SEQUENCE outside MySQL takes the next value of the sequence
            // named by @GenericGenerator, or else by the generator attribute; every other case
            // binds null and records the field in autoIdName so the database supplies the key.
            if (id != null && fieldValue == null) {
                GeneratedValue generatorValue = field.getAnnotation(GeneratedValue.class);
                GenericGenerator gg = field.getAnnotation(GenericGenerator.class);
                Object idValue = null;
                if (generatorValue == null) {
                    //对于注解 @ID 
                    idValue = getId(id, tableName, columnName);
                } else {
                    if (SqlUtils.DB_TYPE_MYSQL != dao.getDbType() && generatorValue.strategy() == GenerationType.SEQUENCE) {
                        idValue = dao.getNextValue(gg == null ? generatorValue.generator() : gg.name());
                    } else if (generatorValue.strategy() == GenerationType.AUTO) {
                        idValue = null;
                        create.autoIdName = field.getName();
                        //交由数据库生成主键
                    } else {
                        idValue = null;
                        create.autoIdName = field.getName();
                        //交由数据库生成主键
                    }
                }
                // A generated id is written back to the bean so the caller can read the new key.
                if (idValue != null) {
                    fieldValue = idValue;
                    BeanUtils.setProperty(bean, field.getName(), idValue);
                }
            }
            // A parameter is added even when it is null, keeping one value per listed column; an
            // AUTO id plus name "x" gives "(id , name ) VALUES(  ? , ? )" with params null, "x".
            create.params.add(fieldValue);
        }
        addVersionInfo(first, second, create.params);

        first.append(" ) ");
        second.append(" ) ");

        create.sql.append(first).append(second);
        return create;
    }

    @Override
    public UPDATE getUpdate() throws Exception {
        //排除和包含
        Set<String> exclusions = null;
        Set<String> inclusions = null;
        if (bean instanceof BaseEntity) {
            exclusions = ((BaseEntity) bean).getExclusions();
            inclusions = ((BaseEntity) bean).getInclusions();
        }

        UPDATE update = new UPDATE();
        Object fieldValue;
        Field[] descriptors = bean.getClass().getDeclaredFields();
        for (Field field : descriptors) {
            Transient transn = field.getAnnotation(Transient.class);
            if (transn != null) continue;
            if (Modifier.isStatic(field.getModifiers())) continue;
            Id id = field.getAnnotation(Id.class);
            if (id != null && inclusions == null) continue;

            String fieldName = field.getName();
            if (exclusions != null && exclusions.contains(fieldName)) continue;
            if (inclusions != null && !inclusions.contains(fieldName)) continue;
            fieldValue = PropertyUtils.getProperty(bean, fieldName);
            if (update.sql.length() == 0) update.sql.append("UPDATE " + getTableName() + " SET ");
            else update.sql.append(" , ");
            Column column = field.getAnnotation(Column.class);
            if (column != null) update.sql.append(column.name());
            else update.sql.append(fieldName);
            update.sql.append("=? ");
            update.params.add(fieldValue);
        }
        addVersionInfo(update);
        return update;
    }

    /**
     * Sets updated_on, updated_by and version_id on the bean and in the SET list, with version_id
     * taking the timestamp's milliseconds; a bean lacking any of these properties causes a
     * BusinessException.
     */
    private void addVersionInfo(UPDATE update) {
        if (isUnVersionable()) return;
        //set updated_on,set updated_by,set version_id
        try {
            Timestamp ts = U.currentTimestamp();
            String loginId = SessionUser.get().getLogin_id();
            PropertyUtils.setProperty(bean, "updated_on", ts);
            update.sql.append(", ").append("updated_on").append("=? ");
            update.params.add(ts);
            PropertyUtils.setProperty(bean, "updated_by", loginId);
            update.sql.append(", ").append("updated_by").append("=? ");
            update.params.add(loginId);

            PropertyUtils.setProperty(bean, "version_id", ts.getTime());
            update.sql.append(", ").append("version_id").append("=? ");
            update.params.add(ts.getTime());
        } catch (Exception e) {
            throw new BusinessException(e);
        }
    }

    /**
     * Five placeholders are appended at once, then the columns created_on, created_by, updated_on,
     * updated_by and version_id with parameters in that same order; one timestamp serves all of
     * them.
     */
    private void addVersionInfo(StringBuffer first, StringBuffer second, List<Object> params) {
        if (isUnVersionable()) return;
        //set created_by,set updated_by,set created_on,set updated_on,set version_id
        try {
            Timestamp ts = U.currentTimestamp();
            String loginId = SessionUser.get().getLogin_id();

            second.append(" ,? ,? ,? ,? ,? ");

            PropertyUtils.setProperty(bean, "created_on", ts);
            first.append(" ,").append("created_on");
            params.add(ts);
            PropertyUtils.setProperty(bean, "created_by", loginId);
            first.append(" ,").append("created_by");
            params.add(loginId);

            PropertyUtils.setProperty(bean, "updated_on", ts);
            first.append(" ,").append("updated_on");
            params.add(ts);
            PropertyUtils.setProperty(bean, "updated_by", loginId);
            first.append(" ,").append("updated_by");
            params.add(loginId);

            PropertyUtils.setProperty(bean, "version_id", ts.getTime());
            first.append(", ").append("version_id");
            params.add(ts.getTime());
        } catch (Exception e) {
            throw new BusinessException(e);
        }
    }

    /**
     * Appends to a condition that already exists and binds the bean's current version_id, so it
     * must run before any update sets a new one.
     */
    protected void addVersionInfo(WHERE where) {
        if (isUnVersionable()) return;
        //check version
        where.sql.append(" and ").append("version_id").append("=? ");
        try {
            where.params.add(PropertyUtils.getProperty(bean, "version_id"));
        } catch (Exception e) {
            throw new BusinessException(e);
        }
    }

    @Override
    public Boolean isUnVersionable() {
        // 操作类型为100时不做版本控制
        if ((bean instanceof BaseEntity) && ((BaseEntity) bean).getOperate() == BaseEntity.OPERATE_UPDATE_UNVERSION) return true;
        return bean.getClass().getAnnotation(Versionable.class) == null;
    }

    @Override
    public String getTableName() {
        return getTableName(bean.getClass());
    }

    @Override
    public WHERE getIdWhere(boolean isVersionable) {
        WHERE where = null;
        Field[] descriptors = bean.getClass().getDeclaredFields();
        for (Field field : descriptors) {
            Id id = field.getAnnotation(Id.class);
            if (id == null) continue;
            try {
                Object value = BeanUtils.getProperty(bean, field.getName());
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
            Column column = field.getAnnotation(Column.class);
            if (column != null) where.sql.append(column.name());
            else where.sql.append(field.getName());
            where.sql.append(" = ? ");

            // The version check is added only when asked for and the bean is versionable.
            if (isVersionable) addVersionInfo(where);
            break;
        }
        return where;
    }

    /**
     * Lets one generator be reused for another bean.
     */
    public void setBean(Object bean) {
        this.bean = bean;
    }
}
