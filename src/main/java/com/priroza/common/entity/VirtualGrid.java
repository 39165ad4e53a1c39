/*
 * Builds the XML for a grid screen: asXML places the grid's View and fields under a grid element,
 * adds editForm and searchForm sections only when those forms are set, then adds an optional
 * message. fields2Xml turns each Field into an element through Convertor and rewrites its options
 * block. All three sections use fields2Xml, so a change there alters every section.
 */
package com.priroza.common.entity;

import com.priroza.common.Convertor;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class VirtualGrid {

	private VirtualEditForm editForm;
	private VirtualSearchForm searchForm;
	private View view;
	private List<Field> fields;

	public VirtualEditForm getEditForm() {
		return editForm;
	}

	public void setEditForm(VirtualEditForm editForm) {
		this.editForm = editForm;
	}

	public VirtualSearchForm getSearchForm() {
		return searchForm;
	}

	public void setSearchForm(VirtualSearchForm searchForm) {
		this.searchForm = searchForm;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public List<Field> getFields() {
		return fields;
	}

	public void setFields(List<Field> fields) {
		this.fields = fields;
	}

	/**
	 * Same replace-and-cast behaviour as in VirtualEditForm: the old list is dropped, and each
	 * element must be a Field.
	 */
	public void addFields(List<Object> fields) {
		this.fields = new ArrayList<Field>(fields.size());
		for (Object object : fields) {
			this.fields.add((Field) object);
		}
	}

	public String asXML() {
		return asXML(null);
	}

	public String asXML(String message) {
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("module");
		try {
			Element grid = root.addElement("grid");
			grid.add(Convertor.object2Xml(this.getView(), "view"));
			grid.add(VirtualGrid.fields2Xml(this.getFields()));

			// If a set form has a null fields list, fields2Xml throws; the handler below catches
			// this and appends the error message after whatever was already added.
			if (this.editForm != null) {
				Element edit = root.addElement("editForm");
				edit.add(Convertor.object2Xml(this.getEditForm().getView(), "view"));
				edit.add(VirtualGrid.fields2Xml(this.getEditForm().getFields()));
			}

			if (this.searchForm != null) {
				Element search = root.addElement("searchForm");
				search.add(Convertor.object2Xml(this.getSearchForm().getView(), "view"));
				search.add(VirtualGrid.fields2Xml(this.getSearchForm().getFields()));
			}

			if (message != null) {
				root.addElement("message").addText(message);
			}
		} catch (Exception e) {
			// Conversion errors never escape: the exception text is appended as a message element,
			// so callers receive partial XML plus the error instead of an exception.
			root.addElement("message").addText("Conver grid to xml error!" + e.toString());
		}
		return root.asXML();
	}

	public static Element fields2Xml(List<Field> fields) throws Exception {
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("fields");

		for (Field field : fields) {
			Element e = Convertor.object2Xml(field, null);
			// When options are present, the first existing options child from the generic
			// conversion is removed and the map2Options result is appended, so options end up last
			// among the field's children.
			if (field.getOptions() != null) {
				if (e.element("options") != null) {
					e.remove(e.element("options"));
				}
				Element optionElement = Convertor.map2Options(field.getOptions());
				e.add(optionElement);
			}
			root.add(e);
		}

		return root;
	}
}
