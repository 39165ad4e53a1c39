/*
 * Stores each object's attribute values for a view as code/value rows, using SQL statements held
 * on the View. getUIMetaData loads a view's form metadata and, for an existing object, fills each
 * field's default from getAll. create replaces all of an object's rows and then inserts one row
 * per submitted entry. ViewBO must be injected through setViewBO before any of these methods is
 * called.
 */
package com.priroza.common.service;

import com.priroza.base.BaseServiceImpl;
import com.priroza.common.cache.CodeHelper;
import com.priroza.common.entity.Field;
import com.priroza.common.entity.View;
import com.priroza.common.entity.VirtualEditForm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * operate实现
 * 
 * 
 */
public class AttributesTemplateServiceImpl extends BaseServiceImpl implements AttributesTemplateService {
	/**
	 * view Business Object
	 */
	private ViewBO viewBO;

	public VirtualEditForm getUIMetaData(Long bizid, String viewCode) throws Exception {
		VirtualEditForm form = viewBO.getEditFormMetaData(viewCode);
		// With a null bizid the form comes back with the defaults from the metadata left
		// untouched.
		if (bizid != null) {
			Map<String, String> defaultValues = getAll(bizid, form.getView());

			List<Field> fields = form.getFields();
			for (Field f : fields) {
				String value = defaultValues.get(f.getCode_());
				// A field with no stored row gets an empty string rather than null, so every field
				// ends up with a non-null default.
				f.setDefault_(value == null ? "" : value);
			}
		}
		return form;
	}

	/**
	 * before_sql_3 (the delete) runs once with bizid, the same statement deleteAll runs, then
	 * before_sql_2 runs once per form entry; before_sql_1 is the select of getAll.
	 */
	public void create(Long bizid, Map<String, String[]> form,Long viewId) throws Exception {
		View view = viewBO.get(viewId);
		
		// Deleting first means attributes absent from the submitted form are removed rather than
		// kept.
		jdbcDao.execute(view.getBefore_sql_3(), new Object[] { bizid });
		for (Map.Entry<String, String[]> attr : form.entrySet()) {
			// Only the first element of each value array is written.
			jdbcDao.execute(view.getBefore_sql_2(), new Object[] { bizid, attr.getKey(), attr.getValue()[0] });
		}
	}

	public void deleteAll(Long bizid, Long viewId) throws Exception {
		View view = viewBO.get(viewId);
		jdbcDao.execute(view.getBefore_sql_3(), new Object[] { bizid });
	}

	/**
	 * @param bizid
	 * @param view
	 * @return
	 * @throws Exception
	 */
	public Map<String, String> getAll(Long bizid, View view) throws Exception {
		Map<String, String> result = new HashMap<String, String>();

		// getAll builds its own JdbcTemplate over the "dataSource" bean from the application
		// context, not over jdbcDao.
		JdbcTemplate t = new JdbcTemplate();
		t.setDataSource((DataSource) CodeHelper.getAppContext().getBean("dataSource"));

		List<Map<String, Object>> attrs = t.queryForList(view.getBefore_sql_1(), new Object[] { bizid });
		for (Map<String, Object> attr : attrs) {
			// Rows are keyed by column code_; a later row with the same code overwrites an earlier
			// one.
			result.put((String) attr.get("code_"), (String) attr.get("value_"));
		}
		return result;
	}

	public void setViewBO(ViewBO viewBO) {
		this.viewBO = viewBO;
	}

}
