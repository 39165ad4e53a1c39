/*
 * Reads rows of an .xls workbook as insert parameters for the table named by code. The constructor
 * opens the first sheet and loads field descriptions for "DMP." + code through CodeHelper, each
 * giving a column name, a column index and a validation rule. getInsertSql and read walk the same
 * fields list in the same order, so each record lines up with the placeholders. nextRecord keeps
 * its position in sheetIndex and rowIndex between calls.
 */
package com.priroza.dumper.impl;

import com.priroza.common.cache.CodeHelper;
import com.priroza.common.exception.BusinessException;
import com.priroza.dumper.DumpInf;
import com.priroza.report.parser.excel.ExcelUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.impl.LogFactoryImpl;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * DumpInf的Excel简单实现。 Excel文件的数据导入对应表的导入不实现多表的关系。按照元数据描述进行导入
 *
 */
public class SimpleExcelDump implements DumpInf{
	private Log log = LogFactoryImpl.getLog(getClass());

	private String code;
	
	private Workbook workbook;
	
	private Sheet sheet;

	private List<HashMap> fields;

	private int sheetIndex = 0;

	/**
	 * Starts at 1, so row 0 of every sheet is never read.
	 */
	private int rowIndex = 1;
	
	public SimpleExcelDump(File file,String code){
		this.code=code;
		try {
			workbook = new HSSFWorkbook(new FileInputStream(file));
			sheet = workbook.getSheetAt(0);
		} catch (Exception e) {
			throw new BusinessException(e);
		} 
		fields = (List<HashMap>) CodeHelper.query("DMP." + code, HashMap.class);
	}
	
	public String getDeleteSql() {
		return "delete from " + this.code;
	}

	/**
	 * With fields a and b and code T the result is "insert into T (a, b) values(?, ?)"; a
	 * separator goes before every field but the first.
	 */
	public String getInsertSql() {
		StringBuffer insertBf = new StringBuffer("insert into " + this.code
				+ " (");
		StringBuffer valuesBf = new StringBuffer();
		for (HashMap field : fields) {
			if (valuesBf.length() != 0) {
				insertBf.append(", ");
				valuesBf.append(", ");
			}
			insertBf.append(field.get("name_"));
			valuesBf.append("?");
		}
		return insertBf.append(") values(").append(valuesBf).append(")")
				.toString();
	}

	/**
	 * Rows that are missing or have no cells are skipped, so null means the rows are exhausted.
	 * After the last row of a sheet the next sheet is looked up before the row is returned, so the
	 * next call starts at its row 1; if that lookup throws, the exception is ignored and rowIndex
	 * stays past the end, ending the loop.
	 */
	public List<Object> nextRecord() {
		while (rowIndex <= sheet.getLastRowNum()) {
			List<Object> row = read(sheet.getRow(rowIndex++));
			if (rowIndex > sheet.getLastRowNum()) {
				try {
					sheet = workbook.getSheetAt(++sheetIndex);
					if (sheet != null) {
						rowIndex = 1;
					}
				} catch (Exception e) {
				}
			}
			if (row != null) {
				return row;
			}
		}
		return null;
	}

	private List<Object> read(Row row) {
		if (row == null)
			return null;
		if (row.getFirstCellNum() == row.getLastCellNum())
			return null;
		List<Object> result = new ArrayList<Object>();
		for (HashMap field : fields) {
			// The id entry is a 0-based column number held as a string; error messages turn it
			// into a letter, 2 becoming "C".
			int colIndex=Integer.parseInt((String)field.get("id"));
			Cell cell = row.getCell(colIndex);
			Object value = null;
			if (cell != null) {
				try {
					value = ExcelUtil.getCellValue(cell);
				} catch (Exception e) {
		        	log.error("sheetIndex:" + sheetIndex + ", rowIndex:" + rowIndex + ", cellIndex:"
		        			+ "Can't Read",e);
					throw new BusinessException(1210L, sheetIndex + 1, rowIndex,
							String.valueOf((char)(colIndex+65)));
				}
			}
			// rowIndex has already been advanced, so it equals the 1-based spreadsheet row: row
			// index 4 is reported as 5.
			validate((String)field.get("desc_"), value, colIndex);
			result.add(value);
		}
		return result;
	}

	/**
	 * Rules match as substrings, so "required,isNumber" applies both checks. isNumber parses
	 * String.valueOf(value), so null becomes "null" and fails with 1202.
	 */
	private void validate(String rule, Object value, int cellIndex){
		if (rule == null)
			return;
		if (rule.indexOf("required") > -1) {
			if (value == null) {
				throw new BusinessException(1201L, sheetIndex + 1, rowIndex, String
						.valueOf((char)(cellIndex+65)));
			}
		}
		if (rule.indexOf("isNumber") > -1) {
			try {
				Double.parseDouble(String.valueOf(value));
			} catch (Exception e) {
				throw new BusinessException(1202L, sheetIndex + 1,
						rowIndex, String.valueOf((char)(cellIndex+65)));
			}
		}
	}
	
}
