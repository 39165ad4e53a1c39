/*
 * Renders one template cell into one report cell. render first copies the template cell's style,
 * type, data format and constant value, then renderValue reads the template cell's parameters. A
 * formula is copied and evaluated. A property is looked up on an object from the context,
 * optionally translated through code tables and formatted with a MessageFormat pattern. Otherwise
 * the template constant is kept. The result is written directly or passed to an ICellRender named
 * in the parameters.
 */
package com.priroza.report.parser.excel;

import com.priroza.common.cache.CodeHelper;
import com.priroza.common.exception.BusinessException;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

public class Cell {

	private String name;
	private String property;
	private String[] codeNames;
	private String[] columnNames;
	private String template;
	private ICellRender render;

	private org.apache.poi.ss.usermodel.Cell templateCell;

	private org.apache.poi.ss.usermodel.Cell reportCell;

	private Report report;

	public Cell(org.apache.poi.ss.usermodel.Cell templateCell,
			org.apache.poi.ss.usermodel.Cell reportCell, Report report) {
		this.templateCell = templateCell;
		this.reportCell = reportCell;
		this.report = report;
	}

	public void render(Map<String, Object> context) {
		copyStyle(reportCell, templateCell);
		renderValue(context);
	}

	public void copyStyle(org.apache.poi.ss.usermodel.Cell dest,
			org.apache.poi.ss.usermodel.Cell original) {
		// The map ties each template cell to the first report cell that got a clone of its style;
		// later copies share that style instead of creating another.
		Map<org.apache.poi.ss.usermodel.Cell, org.apache.poi.ss.usermodel.Cell> styleMap = report
				.getStyleMap();
		if (styleMap.get(original) == null) {
			dest.setCellStyle(reportCell.getRow().getSheet().getWorkbook()
					.createCellStyle());
			dest.getCellStyle().cloneStyleFrom(original.getCellStyle());
			styleMap.put(original, dest);
		} else
			dest.setCellStyle(styleMap.get(original).getCellStyle());

		dest.setCellType(original.getCellType());
		dest.getCellStyle().setDataFormat(
				original.getCellStyle().getDataFormat());
		if (dest.getCellType() == org.apache.poi.ss.usermodel.Cell.CELL_TYPE_NUMERIC) {
			dest.setCellValue(original.getNumericCellValue());
		} else if (dest.getCellType() == org.apache.poi.ss.usermodel.Cell.CELL_TYPE_STRING) {
			dest.setCellValue(original.getStringCellValue());
		}
	}

	private void renderValue(Map<String, Object> context) {

		Map params = ExcelUtil.getParams(templateCell);
		if (params != null) {
			this.name = (String) params.get("name");
			this.property = (String) params.get("property");
			this.template = (String) params.get("template");
			String codeAsString = (String) params.get("code-name");
			if (codeAsString != null) {
				this.codeNames=codeAsString.split(",");
				// column-name must be present whenever code-name is, and its entries pair with the
				// code names by position.
				this.columnNames=((String)params.get("column-name")).split(",");
			}
			
			String renderAsString=(String)params.get("render");
			if(renderAsString != null){
				try {
					render=(ICellRender)Class.forName(renderAsString).newInstance();
				}catch(Exception e){
					throw new BusinessException(e);
				}
			}
		}
		
		if (templateCell.getCellType() == org.apache.poi.ss.usermodel.Cell.CELL_TYPE_FORMULA) {
			this.reportCell.setCellFormula(templateCell.getCellFormula());
			// evaluateInCell replaces the copied formula with its computed value, and no property
			// lookup follows.
			this.reportCell.getSheet().getWorkbook().getCreationHelper().createFormulaEvaluator().evaluateInCell(this.reportCell);
			return;
		}

		String value = null;
		Double dbValue = null;

		if (this.property != null) {
			try {
				// Without a name the object is "$item", the element a list Block is currently
				// rendering.
				Object obj = context.get(name == null ? "$item" : name);
				Object oValue = getCellValue(obj);
				value = oValue == null ? "" : String.valueOf(oValue);
			} catch (Exception e) {
				// Any failure in lookup or formatting writes "N/A"; a null result writes an empty
				// string.
				value = "N/A";
			}
			// A numeric template cell gets a number only when the text parses as a double;
			// otherwise the text is written.
			if (templateCell.getCellType() == org.apache.poi.ss.usermodel.Cell.CELL_TYPE_NUMERIC) {
				try {
					dbValue = Double.valueOf(value);
				} catch (Exception e) {
					//ignore
				}
			}
		} else {
			if (templateCell.getCellType() == org.apache.poi.ss.usermodel.Cell.CELL_TYPE_NUMERIC) {
				dbValue = templateCell.getNumericCellValue();
			} else {
				value = templateCell.getStringCellValue();
			}
		}

		if(this.render==null){
			if(dbValue==null)
				this.reportCell.setCellValue(value);
			else
				this.reportCell.setCellValue(dbValue.doubleValue());
		}else{
			this.render.setValue(this.report, this, value);
		}
		
	}

	private Object getCellValue(Object bean) throws Exception {
		Object result = bean;
		
		if (this.property==null)
			return result;
		
		// Several comma-separated paths may be given, each walked by dots: "code,owner.name"
		// yields two values, and only the first is used unless a template formats them all.
		String[] properties = this.property.split(",");
		Object[] propertyValues = new Object[properties.length];
		for (int i = 0; i < properties.length; i++) {
			propertyValues[i] = getBeanValue(result, properties[i].split("\\."));
		}
		result = propertyValues[0];

		// 通过代码表转化为显示值
		Object[] params = null;
		if (this.codeNames != null) {
			params = new Object[this.codeNames.length];
			for (int i = 0; i < params.length; i++) {
				// Every code table is looked up with the first property value, and an unknown
				// value 101 shows as "[101]". The first translation becomes the result, and all of
				// them feed the template when one is set.
				Object codeValue = CodeHelper.get(this.codeNames[i],
						this.columnNames[i], propertyValues[0]);
				if (codeValue != null) {
					params[i] = codeValue;
				} else {
					params[i] = "[" + propertyValues[0] + "]";
				}
			}
			result = params[0];
		} else if (this.template != null) {
			params = propertyValues;
		}

		// 应用MessageFormat模板
		if (this.template != null) {
			// For example, the pattern "{0}-{1}" with values "A" and "B" gives "A-B".
			return MessageFormat.format(this.template, params);
		}

		// 将直接返回对象类型
		return result;
	}

	private Object getBeanValue(Object bean, String[] properties)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		for (String p : properties) {
			// Maps are walked by key and other objects by bean property; an exception on the way
			// reaches renderValue and becomes "N/A".
			if (bean instanceof Map) {
				bean = ((Map) bean).get(p);
			} else {
				bean = PropertyUtils.getProperty(bean, p);
			}
		}
		return bean;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}
	
	public org.apache.poi.ss.usermodel.Cell getReportCell() {
		return reportCell;
	}
}
