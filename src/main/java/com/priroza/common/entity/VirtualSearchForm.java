/*
 * Not persisted; holds a search form's View and Field list, which VirtualGrid.asXML reads to emit
 * the searchForm section.
 */
package com.priroza.common.entity;

import java.util.ArrayList;
import java.util.List;

public class VirtualSearchForm {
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
	 * Replaces the list and casts each element to Field, failing on any element that is not a
	 * Field.
	 */
	public void addFields(List<Object> fields) {
		this.fields = new ArrayList<Field>(fields.size());
		for (Object object : fields) {
			this.fields.add((Field) object);
		}
	}

}
