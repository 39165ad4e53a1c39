/*
 * Wraps one POI Workbook and a current Sheet. load reads a classpath resource and picks the .xls
 * format for that suffix and the XML format for anything else. openSheet selects the current sheet
 * by name or by index, and saveTo writes the workbook and closes the given stream.
 */
package com.priroza.report.parser.excel;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 *提供对Excel文档的基本操作。
 *
 * 
 */
public class Book{

	protected Workbook workbook;
	
	protected Sheet sheet;
	
	public void load(String bookName) throws Exception {
		// Resolved by the class loader, so bookName is a classpath path rather than a file path.
		InputStream is = getClass().getClassLoader().getResourceAsStream(bookName);
		if (is == null) {
			throw new Exception("Workbook can't be found");
		}
		
		if (bookName.endsWith(".xls")) {
			this.workbook = new HSSFWorkbook(is,false);
		} else {
			this.workbook = new XSSFWorkbook(is);
		}
		is.close();
	}

	public Sheet openSheet(String sheetName) {
		sheet = this.workbook.getSheet(sheetName);
		return sheet;
	}

	public Sheet openSheet(int sheetIndex) {
		sheet = this.workbook.getSheetAt(sheetIndex);
		return sheet;
	}

	public void saveTo(OutputStream stream) throws Exception {
		this.workbook.write(stream);
		stream.close();
	}

	public Workbook getWorkbook() {
		return workbook;
	}

	public void setWorkbook(HSSFWorkbook workbook) {
		this.workbook = workbook;
	}

	public Sheet getSheet() {
		return sheet;
	}

	public void setSheet(HSSFSheet sheet) {
		this.sheet = sheet;
	}

}
