/*
 * Fills a workbook's first sheet by treating the text of each string cell as a FreeMarker
 * template. The constructor loads the workbook from a classpath resource through WorkbookFactory
 * and sets up the FreeMarker configuration. parser then visits cells from the last row and column
 * back to the first and replaces each string cell's text with the template output. saveTo writes
 * the result and closes the stream.
 */
package com.priroza.report.parser.excel;

import freemarker.ext.beans.BeansWrapper;
import freemarker.template.Configuration;
import freemarker.template.TemplateExceptionHandler;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Locale;

import org.apache.commons.logging.LogFactory;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/*  Sheet的转换处理类，以FreeMarker模板处理单元格中的文本（有批注时优先使用批注）。
*/
public class ExcelFlatParser {
	private Workbook workbook;
	
	private Sheet sheet;
	
	private Configuration fmConfig;

	public ExcelFlatParser(String name_) throws Exception {
		InputStream is = getClass().getClassLoader().getResourceAsStream(name_);
		this.workbook = WorkbookFactory.create(is);
		is.close();
		this.sheet = workbook.getSheetAt(0);
		
		fmConfig = new Configuration();
		fmConfig.setObjectWrapper(BeansWrapper.getDefaultInstance());
		fmConfig.setSetting(Configuration.DATETIME_FORMAT_KEY,
				"yyyy-MM-dd HH:mm:ss.SSS");
		fmConfig.setEncoding(Locale.CHINESE, "UTF-8");
		// With IGNORE_HANDLER, errors during template processing are skipped and output continues;
		// syntax errors still throw from the Template constructor.
		fmConfig
				.setTemplateExceptionHandler(TemplateExceptionHandler.IGNORE_HANDLER);
	}

	public void parser(Object context) throws Exception {

		for (int i = sheet.getLastRowNum(); i >= 0; i--) {
			org.apache.poi.ss.usermodel.Row row = sheet.getRow(i);
			if (row == null)
				continue;

			for (int j = row.getLastCellNum() - 1; j >= 0; j--) {
				org.apache.poi.ss.usermodel.Cell cell = row.getCell(j);
				if (cell == null)
					continue;

				parseCellValue(cell, context);
			}
		}
	}

	private void parseCellValue(org.apache.poi.ss.usermodel.Cell cell,
			Object context) throws Exception {
		// Numeric, formula, blank and other non-string cells are left untouched.
		if (cell.getCellType() != org.apache.poi.ss.usermodel.Cell.CELL_TYPE_STRING) {
			return;
		}

		// Only labels the template in FreeMarker messages, e.g. "cell[2:3]" for row 2 and column
		// 3, both counted from 0.
		String templateName = "cell[" + cell.getRowIndex() + ":"
				+ cell.getColumnIndex() + "]";
		StringReader reader = null;
		StringWriter writer = null;
		String templateString = null;

		try {
			Comment cellComment = cell.getCellComment();
			templateString = (cellComment == null ? cell
					.getStringCellValue() : cellComment.getString().getString());
			// 如有Comment时，优先考虑Comment
			reader = new StringReader(templateString);
			// The comment is removed so that only the processed text remains in the saved cell.
			if (cellComment != null) {
				cell.removeCellComment();
			}
			 
			freemarker.template.Template template = new freemarker.template.Template(templateName, reader, fmConfig);
			writer = new StringWriter();
			template.process(context, writer);
			cell.setCellValue(writer.toString());

		} catch (Exception e) {
			LogFactory.getLog(this.getClass()).error(
					"Template is Wrong:" + templateString);
			// The failing template text is logged, then the exception is rethrown, which stops the
			// walk of the sheet.
			throw e;
		} finally {
			if (reader != null)
				reader.close();
			if (writer != null)
				writer.close();
		}
	}

	public void saveTo(OutputStream stream) throws Exception {
		workbook.write(stream);
		stream.close();
	}
}
