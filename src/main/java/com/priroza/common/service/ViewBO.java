/*
 * Stores and reads screen metadata: a grid view that may link to an edit-form view and a
 * search-form view, each owning an ordered list of fields. create and update take one XML document
 * with grid, editForm and searchForm sections. They write the sub-views first so their ids can be
 * stored on the grid, then write each view's fields through createFields. The get and query
 * lookups feed getUIMetaData, which assembles a VirtualGrid from the grid and its linked forms and
 * fills combo and radio options through setOptions. FieldBO must be injected through setFieldBO
 * before any method that reads or deletes fields.
 */
package com.priroza.common.service;

import com.priroza.base.BaseServiceImpl;
import com.priroza.common.ArrayPageList;
import com.priroza.common.C;
import com.priroza.common.Convertor;
import com.priroza.common.GenCode;
import com.priroza.common.cache.CodeHelper;
import com.priroza.common.db.ConnectionProvider;
import com.priroza.common.entity.Field;
import com.priroza.common.entity.View;
import com.priroza.common.entity.ViewSO;
import com.priroza.common.entity.VirtualEditForm;
import com.priroza.common.entity.VirtualGrid;
import com.priroza.common.entity.VirtualSearchForm;
import com.priroza.common.exception.BusinessException;

import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@SuppressWarnings({"unchecked", "rawtypes"})
@Service("viewBO")
@Scope("prototype")
@Transactional
public class ViewBO extends BaseServiceImpl {

	// Reads and deletes field rows by view id; set only through setFieldBO.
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

	public VirtualGrid create(String viewAsXML, boolean isGenCode) throws Exception {
		VirtualGrid result = new VirtualGrid();
		Element element = parseXml(viewAsXML).getRootElement();
		View gridView = (View) Convertor.xml2Object(element.element("grid").element("view"), View.class);
		
		// View codes must be unique across all types, since getByCode ignores type; a clash aborts
		// before anything is inserted.
		if (this.getByCode(gridView.getCode_()) != null) {
			throw new BusinessException("E0101010003");
		}
		
		List<Object> list = Convertor.xml2List(element.element("editForm").element("fields"), Field.class);
		// The edit form is created only when its XML section lists at least one field; it copies
		// the grid's code, name and index and gets type E.
		if (null != list && list.size() != 0) {
			View view = (View) Convertor.xml2Object(element.element("editForm").element("view"), View.class);
			view.setType_("E");
			view.setCode_(gridView.getCode_());
			view.setName_(gridView.getName_());
			view.setIndex_(gridView.getIndex_());
			view = (View) this.jdbcDao.insert(view);
			
			// The insert returns the stored view, whose id is set on the grid so the later grid
			// insert records the link.
			gridView.setEdit_view_id(view.getId());
			this.createFields(list, view.getId());
			
			result.setEditForm(new VirtualEditForm());
			result.getEditForm().setView(view);
			result.getEditForm().addFields(list);
		}
		
		list = Convertor.xml2List(element.element("searchForm").element("fields"), Field.class);
		if (null != list && list.size() != 0) {
			View view = (View) Convertor.xml2Object(element.element("searchForm").element("view"), View.class);
			view.setType_("S");
			view.setCode_(gridView.getCode_());
			view.setName_(gridView.getName_());
			view.setIndex_(gridView.getIndex_());
			view = (View) this.jdbcDao.insert(view);
			gridView.setSearch_view_id(view.getId());
			this.createFields(list, view.getId());
			
			result.setSearchForm(new VirtualSearchForm());
			result.getSearchForm().setView(view);
			result.getSearchForm().addFields(list);
		}
		
		// The grid goes in last so it already carries the edit and search view ids, and its fields
		// are written only once its own id exists.
		gridView.setType_("G");
		gridView = (View) this.jdbcDao.insert(gridView);
		list = Convertor.xml2List(element.element("grid").element("fields"), Field.class);
		this.createFields(list, gridView.getId());

		result.setView(gridView);
		result.addFields(list);
		// Code generation works from the VirtualGrid just built rather than reloading it from the
		// database.
		if (isGenCode) {
			new GenCode(result).generate();
		}
		
		return result;
	}

	public void update(String viewAsXML, boolean isGenCode) throws Exception {
		Element element = parseXml(viewAsXML).getRootElement();
		View gridView = (View) Convertor.xml2Object(element.element("grid").element("view"), View.class);
		// Type and code are excluded from the grid update so their stored values stay; a new
		// sub-view takes its code from the parsed grid instead.
		gridView.addExclusions("type_");
		gridView.addExclusions("code_");
		
		List<Object> list = Convertor.xml2List(element.element("editForm").element("fields"), Field.class);
		if (null != list && list.size() != 0) {
			View view = (View) Convertor.xml2Object(element.element("editForm").element("view"), View.class);
			view.setName_(gridView.getName_());
			view.setIndex_(gridView.getIndex_());

			// A sub-view with an id is updated and its old fields deleted; one without an id is
			// inserted as type E and linked to the grid. Either way its fields are then re-created
			// from the XML, so they are rebuilt rather than merged.
			if (view.getId() != null) {
				view.addExclusions("type_");
				view.addExclusions("code_");
				this.jdbcDao.update(view);
				this.fieldBO.deleteByViewId(view.getId());
			} else {
				view.setType_("E");
				view.setCode_(gridView.getCode_());
				view = (View) this.jdbcDao.insert(view);
				gridView.setEdit_view_id(view.getId());
			}
			
			this.createFields(list, view.getId());
		}
		
		list = Convertor.xml2List(element.element("searchForm").element("fields"), Field.class);
		if (null != list && list.size() != 0) {
			View view = (View) Convertor.xml2Object(element.element("searchForm").element("view"), View.class);
			view.setName_(gridView.getName_());
			view.setIndex_(gridView.getIndex_());

			if (view.getId() != null) {
				view.addExclusions("type_");
				view.addExclusions("code_");
				this.jdbcDao.update(view);
				this.fieldBO.deleteByViewId(view.getId());
			} else {
				view.setType_("S");
				view.setCode_(gridView.getCode_());
				view = (View) this.jdbcDao.insert(view);
				gridView.setSearch_view_id(view.getId());
			}
			
			this.createFields(list, view.getId());
		}
		
		// The grid is updated after the sub-views so any newly assigned edit or search view id is
		// saved with it; its fields are then replaced the same way.
		this.jdbcDao.update(gridView);
		this.fieldBO.deleteByViewId(gridView.getId());
		
		list = Convertor.xml2List(element.element("grid").element("fields"), Field.class);
		this.createFields(list, gridView.getId());
		if (isGenCode) {
			// Unlike create, code generation reloads the full metadata from the database, so
			// linked sub-views whose XML sections were empty are still included.
			new GenCode(this.getUIMetaData(gridView.getId(), null)).generate();
		}
	}

	/**
	 * 为指定View插入字段记录，并按顺序设置序号
	 */
	private void createFields(List<Object> list, Long viewId) throws Exception {
		// Example: three fields get index_ 1, 2 and 3 in list order; ids are cleared so each
		// insert creates a new row even if the XML carried old ids.
		int i = 1;
		for (Object element: list) {
			Field f = (Field) element;
			f.setId(null);
			f.setView_id(viewId);
			f.setIndex_(i++);
			this.jdbcDao.insert(f);
		}
	}

	/**
	 * 新建一条记录
	 */
	public View create(View view) throws Exception {
		return (View) this.jdbcDao.insert(view, true);
	}
	
	/**
	 * 更新一条记录
	 */
	public void update(View view) throws Exception {
		this.jdbcDao.update(view);
	}
	
	/**
	 * 删除一条记录
	 */
	public void delete(View view) throws Exception {
		this.jdbcDao.delete(view);
	}

	/**
	 * 根据id删除多条记录
	 */
	public void deleteAll(Long[] ids) throws Exception {
		// Each grid contributes three ids: its own, its edit view's and its search view's.
		// Example: id 5 with edit view 6 and search view 7 gives {5, 6, 7}. An unknown id aborts
		// the call before anything is deleted.
		List<Long> viewIdList = new ArrayList<Long>(3);
		for (Long id : ids) {
			View view = this.get(id);
			if (view == null) {
				throw new BusinessException("E0101010003");
			}
			viewIdList.add(view.getId());
			viewIdList.add(view.getEdit_view_id());
			viewIdList.add(view.getSearch_view_id());
		}
		Long[] ids4FieldDel = viewIdList.toArray(new Long[0]);
		// Fields are removed by view id first, then the views themselves, using the same id list.
		this.fieldBO.deleteByViewIds(ids4FieldDel);
		
		ViewSO criterion = new ViewSO();
		criterion.setIds(ids4FieldDel);
		this.jdbcDao.delete(View.class, criterion);
	}
	
	/**
	 * 根据条件查询对象列表
	 */
	public ArrayPageList<View> query(ViewSO viewCriterion) {
		if (viewCriterion == null) {
			viewCriterion = new ViewSO();
		}
		// Every query is sorted ascending by index_, and the ordering is added to the caller's
		// criterion object itself.
		viewCriterion.addAsc("index_");
		return (ArrayPageList<View>) this.jdbcDao.query(viewCriterion, View.class);
	}

	/**
	 * 根据id查询对象
	 */
	public View get(Long viewId) throws Exception {
		// Looks up by view id without paging and returns the first match or null.
		ViewSO viewCriterion = new ViewSO();
		viewCriterion.setView_id(viewId);
		viewCriterion.setPageIndex(ArrayPageList.PAGEINDEX_NO_PAGE);
		ArrayPageList<View> views = this.query(viewCriterion);
		if (views.size() > 0) {
			return views.get(0);
		}
		return null;
	}

	/**
	 * 根据view code查询对象，查询类型为"G"
	 */
	public View get(String viewCode) throws Exception {
		ViewSO viewCriterion = new ViewSO();
		viewCriterion.setCode_(viewCode);
		// Restricted to type G so the code finds the grid and not the edit or search view that
		// create gives the same code.
		viewCriterion.setType_("G");
		viewCriterion.setPageIndex(ArrayPageList.PAGEINDEX_NO_PAGE);
		ArrayPageList<View> views = this.query(viewCriterion);
		if (views.size() > 0) {
			return views.get(0);
		}
		return null;
	}
	
	/**
	 * 根据view code和type查询对象
	 */
	public View get(String viewCode, String type) throws Exception {
		ViewSO viewCriterion = new ViewSO();
		viewCriterion.setCode_(viewCode);
		viewCriterion.setType_(type);
		viewCriterion.setPageIndex(ArrayPageList.PAGEINDEX_NO_PAGE);
		ArrayPageList<View> views = this.query(viewCriterion);
		if (views.size() > 0) {
			return views.get(0);
		}
		return null;
	}

	/**
	 * 根据View Code获取第一个View，不限View Type
	 */
	public View getByCode(String code) throws Exception {
		// Uses a View entity as the criterion, with no type filter and no order list. When several
		// views share a code, whichever row the DAO returns first is used.
		View viewCriterion = new View();
		viewCriterion.setCode_(code);
		ArrayPageList<View> views = (ArrayPageList<View>) this.jdbcDao.query(viewCriterion, ArrayPageList.PAGEINDEX_NO_PAGE, -1, null, View.class);
		if (views.size() > 0) {
			return views.get(0);
		}
		return null;
	}
	
	// Builds unsaved Field objects from the column metadata of a SQL query: code is the
	// lower-cased column name, name is the column label, and index follows column position from 1.
	public List<Field> getFieldsBySql(String sql) throws Exception {
		ResultSetMetaData metaData = this.jdbcDao.getMetaData(sql);
		int len = metaData.getColumnCount();
		List<Field> result = new ArrayList<Field>(len);
		for (int i = 1; i <= len; i++) {
			Field field = new Field();
			result.add(field);
			field.setIndex_(i);
			field.setCode_(metaData.getColumnName(i).toLowerCase());
			field.setName_(metaData.getColumnLabel(i));
			field.setType_(metaData.getColumnType(i));
			// NUMERIC is narrowed by scale: NUMERIC(10,0) becomes BIGINT and NUMERIC(10,2) becomes
			// DOUBLE; CHAR is folded into VARCHAR.
			if (Types.NUMERIC == field.getType_()) {
				if (metaData.getScale(i) == 0) {
					field.setType_(Types.BIGINT);
				} else {
					field.setType_(Types.DOUBLE);
				}
			} else if (Types.CHAR == field.getType_()) {
				field.setType_(Types.VARCHAR);
			}
			// Only columns reported as nullable count as nullable, so unknown nullability maps to
			// false; no column is marked as primary key.
			field.setIs_nullable(metaData.isNullable(i) == ResultSetMetaData.columnNullable ? C.TRUE_INTEGER : C.FALSE_INTEGER);
			field.setIs_primary_key(C.FALSE_INTEGER);
		}
		return result;
	}
	
	// Lists each TABLE visible on the named database's connection as a View whose table_name is
	// schema.table; the provider's connections are closed in finally.
	public List<View> getTables(String dbName) throws Exception {
		List<View> result = new ArrayList();
		String[] types = {"TABLE"};
		ConnectionProvider connectionProvider = null;
		try {
			connectionProvider = new ConnectionProvider();
			ResultSet resultSet = connectionProvider.getConnection(dbName).getMetaData().getTables(null, null, "%", types);
			while (resultSet.next()) {
	            // In JDBC getTables results, column 3 is TABLE_NAME and column 2 is TABLE_SCHEM.
	            String tableName = resultSet.getString(3);
	            String tableSchema = resultSet.getString(2);
	            View view = new View();
	            view.setTable_name(tableSchema + "." + tableName);
	            result.add(view);
			}
		} finally {
			connectionProvider.closeAllConnection();
		}
		return result;
	}
	
	/**
	 * 根据ViewId或ViewCode获取页面元数据
	 */
	public VirtualGrid getUIMetaData(Long viewId, String viewCode) throws Exception {
		VirtualGrid result = new VirtualGrid();

		// A non-null viewId wins; otherwise the code is looked up as a type G view.
		View view = (viewId != null ? this.get(viewId) : this.get(viewCode));
		if (view == null) {
			throw new BusinessException("E0101010003");
		}
		result.setView(view);
		// The field lookup below needs an id, so when only a code was given the id is taken from
		// the view found.
		if (viewId == null) {
			viewId = view.getId();
		}
		
		ArrayPageList<Field> fields = this.fieldBO.queryByViewId(viewId);
		if (fields.size() > 0) {
			result.setFields(fields);
			this.setOptions(fields);
		}

		Long editViewId = view.getEdit_view_id();
		Long searchViewId = view.getSearch_view_id();
		// A linked view id whose row is missing leaves that form unset instead of failing.
		if (editViewId != null) {
			view = this.get(editViewId);
			if (null != view) {
				VirtualEditForm editForm = new VirtualEditForm();
				result.setEditForm(editForm);
				editForm.setView(view);
				fields = this.fieldBO.queryByViewId(editViewId);
				if (fields.size() > 0) {
					editForm.setFields(fields);
					this.setOptions(fields);
					// When the grid has no fields of its own, it gets copies of the edit fields
					// carrying only code and name, so result.getFields() is not left null and
					// shares no objects with the edit form.
					if (result.getFields() == null) {
						List<Field> fieldsCopy = new ArrayList<Field>();
						result.setFields(fieldsCopy);
						for (Field f : fields) {
							Field fieldCopy = new Field();
							fieldCopy.setCode_(f.getCode_());
							fieldCopy.setName_(f.getName_());
							fieldsCopy.add(fieldCopy);
						}
					}
				}
			}
		}

		if (searchViewId != null) {
			view = this.get(searchViewId);
			if (null != view) {
				VirtualSearchForm searchForm = new VirtualSearchForm();
				result.setSearchForm(searchForm);
				searchForm.setView(view);
				fields = this.fieldBO.queryByViewId(searchViewId);
				if (fields.size() > 0) {
					searchForm.setFields(fields);
					this.setOptions(fields);
				}
			}
		}
		return result;
	}

	/**
	 * 根据viewCode获取类型为A的“编辑表单”页面元数据
	 */
	public VirtualEditForm getEditFormMetaData(String viewCode) throws Exception {
		VirtualEditForm result = new VirtualEditForm();
		// Looks the code up under type A, not the E type that create gives to grid-linked edit
		// forms.
		View view = this.get(viewCode, "A");
		if (view == null) {
			throw new BusinessException("E0101010003");
		}
		result.setView(view);
		ArrayPageList<Field> fields = this.fieldBO.queryByViewId(view.getId());
		if (fields.size() > 0) {
			result.setFields(fields);
			this.setOptions(fields);
		}
		return result;
	}
	
	// Only ComboBox and Radio fields get options. input_params is split on ':' and its first two
	// parts go to CodeHelper.getMap; for example "a:b" gives getMap("a", "b"). A missing or
	// malformed value is caught and logged, which leaves that field without options and lets the
	// loop continue.
	private void setOptions(List<Field> fields) {
		for (Field field : fields) {
			if (!"ComboBox".equals(field.getInput_type()) && !"Radio".equals(field.getInput_type())) continue;
			try {
				String[] optionParams = field.getInput_params().split(":");
				field.setOptions(CodeHelper.getMap(optionParams[0], optionParams[1]));
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
	}
	
	public void setFieldBO(FieldBO fieldService) {
		this.fieldBO = fieldService;
	}

}
