package com.priroza.report.template.excel;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * ExcelTemplate
 * 
 * This is the excel template
 * 
 */
@Deprecated
public class ExcelTemplate {
    private String name_;

    private HSSFWorkbook workbook;

    private HSSFSheet sheet;

    public ExcelTemplate(String name_) {
        this.name_ = name_;
    }

    /**
     * Loads from the classpath and uses the "Template" sheet, or else the first sheet.
     */
    public void load() throws Exception {
        InputStream is = this.getClass().getClassLoader()
                .getResourceAsStream(name_);
        workbook = new HSSFWorkbook(is);
        is.close();

        if (workbook == null)
            throw new Exception("Workbook can't be found");

        sheet = workbook.getSheet("Template");

        if (sheet == null)
            sheet = workbook.getSheetAt(0);

        if (sheet == null)
            throw new Exception("Template(Sheet) can't be found");

    }

    public void compile(Map<String, Object> context) throws Exception {
        // Must be set before rows are built, because the Cell constructor reads the context.
        this.context = context;

        int lastRowNum = sheet.getLastRowNum();

        for (int rowIndex = 0; rowIndex <= lastRowNum; rowIndex++) {

            HSSFRow _row = sheet.getRow(rowIndex);
            if (_row != null) {
                Row row = new Row(_row, this);
                row.precompile();
                int before = sheet.getLastRowNum();
                row.compile();

                // A list row expands to one row per item and removes itself, so the index moves by
                // the rows added or removed; e.g. a list row at 2 with 3 items fills rows 2-4 and the
                // loop continues at 5, and with no items the row that moved up to 2 is read next.
                rowIndex += sheet.getLastRowNum() - before;
                lastRowNum = sheet.getLastRowNum();
            }

        }

    }

    public void saveTo(OutputStream stream) throws Exception {
        workbook.write(stream);
        // The stream is closed after writing.
        stream.close();
    }

    private Map<String, Object> context = null;

    public HSSFSheet getSheet() {
        return sheet;
    }

    public Map<String, Object> getContext() {
        return context;
    }
}
