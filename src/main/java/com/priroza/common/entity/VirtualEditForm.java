/*
 * Not persisted; pairs a View with its Field list and renders both as XML under a module element.
 */
package com.priroza.common.entity;

import com.priroza.common.Convertor;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class VirtualEditForm {
	private View view;
	private List<Field> fields;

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
	 * Replaces any existing list with a new one and casts each element to Field, so a non-Field
	 * element raises ClassCastException and a null argument raises NullPointerException.
	 */
	public void addFields(List<Object> fields) {
		this.fields = new ArrayList<Field>(fields.size());
		for (Object object : fields) {
			this.fields.add((Field) object);
		}
	}

	public String asXML() {
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("module");
		try {
			root.add(Convertor.object2Xml(this.getView(), "view"));
			root.add(Convertor.list2Xml(this.getFields(), "fields"));
		} catch (Exception e) {
			// On any failure an error message element is appended, and children added before the
			// failure stay in the output.
			root.addElement("message").addText("Conver grid to xml error!" + e.toString());
		}
		return root.asXML();
	}
}
