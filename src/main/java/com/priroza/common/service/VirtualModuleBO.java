/*
 * Runs create, query, update and delete on the database rows behind a grid view, using the
 * metadata kept by ViewBO and FieldBO. Each operation loads the grid view by id (or by code for
 * query) and checks the session user's privilege for that operation. It then reads the field list
 * of the linked edit or search view and converts request strings to the field types with
 * U.convert. Finally it hands the DAO a map of keys and values together with the table name.
 * viewBO and fieldBO must be injected before use.
 */
package com.priroza.common.service;

import com.priroza.base.BaseServiceImpl;
import com.priroza.common.ArrayOrderList;
import com.priroza.common.ArrayPageList;
import com.priroza.common.C;
import com.priroza.common.U;
import com.priroza.common.entity.Field;
import com.priroza.common.entity.View;
import com.priroza.common.entity.VirtualEditForm;
import com.priroza.common.entity.VirtualGrid;
import com.priroza.common.exception.BusinessException;
import com.priroza.system.entity.SessionUser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@SuppressWarnings({ "rawtypes", "unchecked" })
@Service("virtualModuleBO")
@Scope("prototype")
@Transactional
public class VirtualModuleBO extends BaseServiceImpl {
	
	// These offsets are added to a view's privilege code to give the privilege id for each
	// operation.
	private final static short CREATE_OFFSET = 0;
	private final static short QUERY_OFFSET = 1;
	private final static short UPDATE_OFFSET = 2;
	private final static short DELETE_OFFSET = 3;
	
	private ViewBO viewBO;
	private FieldBO fieldBO;

	/**
	 * 解析XML文本，不加载外部实体
	 */
	private static Document parseXml(String text) throws Exception {
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return reader.read(new StringReader(text));
	}

	public VirtualGrid getUIMetaData(Long viewId, String viewCode) throws Exception {
		return this.viewBO.getUIMetaData(viewId, viewCode);
	}

	public VirtualEditForm getEditFormMetaData(String viewCode) throws Exception {
		return this.viewBO.getEditFormMetaData(viewCode);
	}

	private void checkPrivilege(SessionUser user, View view, short offset) {
		if (user == null) {
			throw new BusinessException("E0000000001");
		}
		// The privilege code must parse as a short. Example: code "100" with UPDATE_OFFSET gives
		// 102. A missing user is rejected before the parse.
		short pid = (short) (Short.parseShort(view.getPrivilege_code()) + offset);
		if (!user.hasPrivilege(pid)) {
			throw new BusinessException("E0000000003");
		}
	}
	
	/**
	 * 新建一条记录
	 */
	public Map<String, String[]> create(Map<String, String[]> entity, Long viewId, SessionUser user) throws Exception {
		View view = this.viewBO.get(viewId);
		this.checkPrivilege(user, view, CREATE_OFFSET);
		
		// Fields come from the edit view linked to the grid, not from the grid itself.
		List<Field> fields = this.fieldBO.queryByViewId(view.getEdit_view_id());
		Map<String, Object> entity2Add = new HashMap<String, Object>();
		for (Field field : fields) {
			String code = field.getCode_();
			Integer type = field.getType_();
			Object[] values = entity.get(code);
			// A field absent from the request is skipped. If it is a primary key (any value other
			// than C.ZERO_INTEGER), its code and default_ are passed to the DAO under $PK and
			// $PK_SEQ.
			if (values == null) {
				boolean isPK = !field.getIs_primary_key().equals(C.ZERO_INTEGER);
				if (isPK) {
					entity2Add.put("$PK", code);
					entity2Add.put("$PK_SEQ", field.getDefault_());
				}
				continue;
			}
			// Only the first submitted value of each parameter is used.
			entity2Add.put(code, U.convert((String)values[0], type));
		}

		// The edit view is reloaded to get the table name that is passed under $TABLE.
		view = this.viewBO.get(view.getEdit_view_id());
		entity2Add.put("$TABLE", view.getTable_name());
		return (Map<String, String[]>) this.jdbcDao.insert(entity2Add, true); 
	}
	
	/**
	 * 根据主键更新一条记录
	 */
	public void update(Map<String, String[]> entity, Long viewId, SessionUser user) throws Exception {
		View view = this.viewBO.get(viewId);
		this.checkPrivilege(user, view, UPDATE_OFFSET);
		
		List<Field> fields = this.fieldBO.queryByViewId(view.getEdit_view_id());
		Map<String, Object> entityPK = new HashMap<String, Object>();
		Map<String, Object> entity2Update = new HashMap<String, Object>();
		for (Field field : fields) {
			String code = field.getCode_();
			Integer type = field.getType_();
			Object[] values = entity.get(code);
			// Fields absent from the request are left out, so they are neither updated nor used as
			// keys.
			if (values == null) continue;
			boolean isPK = C.TRUE_INTEGER.equals(field.getIs_primary_key());
			if (isPK) {
				// Key entries carry the operator in the map key; for example, field id with value
				// "7" becomes "id=" mapped to the converted 7.
				entityPK.put(code + "=", U.convert((String)values[0], type));
				continue;
			}
			entity2Update.put(code, U.convert((String)values[0], type));
		}

		view = this.viewBO.get(view.getEdit_view_id());
		entity2Update.put("$TABLE", view.getTable_name());
		// More than one affected row raises a BusinessException; zero rows passes silently.
		if (this.jdbcDao.update(entity2Update, entityPK) > 1) {
			throw new BusinessException("E0101010001");
		}
	}
	
	/**
	 * 根据entitys及viewId删除多条记录
	 */
	public void deleteAll(String entitysAsString, Long viewId, SessionUser user) throws Exception {
		// The XML is parsed before the privilege check, so malformed input fails first.
		Document entitysDoc = parseXml(entitysAsString);

		View view = this.viewBO.get(viewId);
		this.checkPrivilege(user, view, DELETE_OFFSET);

		List<Field> fields = this.fieldBO.queryByViewId(view.getEdit_view_id());
		
		Map<String, Integer> entityPKCode = new HashMap<String, Integer>();
		for (Field field : fields) {
			String code = field.getCode_();
			boolean isPK = C.TRUE_INTEGER.equals(field.getIs_primary_key());
			if (isPK) {
				entityPKCode.put(code, field.getType_());
			}
		}
		
		view = this.viewBO.get(view.getEdit_view_id());
		// One key map is reused for every row, and each row overwrites the same keys.
		Map<String, Object> entityPK = new HashMap<String, Object>();
		// Each HashMap child of the root is one row; for each primary-key code, the text of its
		// child element is converted to the field's type.
		List<Element> elems = entitysDoc.getRootElement().elements("HashMap");
		for (int i=0; i<elems.size(); i++) {
			for (String key : entityPKCode.keySet()) {
				Element element = elems.get(i);
				Object codeValue = U.convert(element.element(key).getText(), entityPKCode.get(key));
				entityPK.put(key + "=", codeValue);
			}
			// Rows are deleted one at a time, and a key that matches more than one record aborts
			// the call.
			if (this.jdbcDao.delete(view.getTable_name(), entityPK) > 1) {
				throw new BusinessException("E0101010002");
			}
		}
	}

	/**
	 * viewId不为空时以viewId为准，否则使用viewCode
	 */
	public ArrayPageList<Map<String, Object>> query(Map<String, String[]> criterion, int pageIndex, int pageSize,
			ArrayOrderList orderList, Long viewId, String viewCode, SessionUser user) throws Exception {
		// A null viewId makes this a code lookup, which finds only type G views.
		View view = (viewId!=null? this.viewBO.get(viewId) : this.viewBO.get(viewCode));
		this.checkPrivilege(user, view, QUERY_OFFSET);
		
		// Search criteria come from the search view's fields, each with its own operator, which
		// defaults to =.
		List<Field> fields = this.fieldBO.queryByViewId(view.getSearch_view_id());
		Map<String, Object> criterion4Query = new HashMap<String, Object>();
		for (Field field : fields) {
			String code = field.getCode_();
			String operator = field.getOperator();
			if (operator == null) operator = "=";
			Integer type = field.getType_();
			// no search field sent at all leaves the criterion null
			String[] params = criterion == null ? null : criterion.get(code);
			if (params == null) continue;
			Object[] values = new Object[params.length];
			for (int i=0; i<values.length; i++) {
				// like values are wrapped in % and not type-converted; other values are converted
				// into an array of their own, as the request's String[] cannot hold them.
				if("like".equals(operator)) {
					values[i] = "%"+params[i]+"%";
				} else {
					values[i] = U.convert(params[i], type);
				}
			}
			// The map key joins code and operator; for example, field name with operator like and
			// input abc gives "name like" mapped to ["%abc%"].
			criterion4Query.put(code + " " + operator, values);
		}
		// The view's before_sql_1 replaces the default select * from the edit view's table.
		String sql = view.getBefore_sql_1();
		if (sql == null) {
			sql = "select * from " + this.viewBO.get(view.getEdit_view_id()).getTable_name();
		}
		return (ArrayPageList<Map<String, Object>>) this.jdbcDao.query(new StringBuffer(sql),
				criterion4Query, pageIndex, pageSize, orderList, HashMap.class);
	}

	/**
	 * 不支持删除单条记录
	 */
	public void delete(Map<String, String[]> entity, SessionUser user) throws Exception {
		// Always throws; deletions go through deleteAll.
		throw new java.lang.NoSuchMethodError("delete method not support");
	}
	
	public void setViewBO(ViewBO viewService) {
		this.viewBO = viewService;
	}

	public void setFieldBO(FieldBO fieldService) {
		this.fieldBO = fieldService;
	}

}
