/*
 * Output workbook for a report. load opens a template workbook and strips its preset or first
 * sheet of every row, cell, comment and merged region. createRow then appends rows in order from a
 * counter. The class also holds a cell map and a lazily built font map that renderers share across
 * cells.
 */
package com.priroza.report.parser.excel;

import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;

public class Report extends Book {
    private Map<Cell, Cell> styleMap = new HashMap<Cell, Cell>();
    private Map<String, Font> renderFontMap = null;


    


    /**
     * Next row number for createRow, so lastRowNumber gives -1 before the first row is created.
     */
    private int index = 0;
    public Row createRow() {
        return sheet.createRow(index++);
    }
    public int lastRowNumber() {
        return index - 1;
    }
    
    @Override
    public void load(String bookName) throws Exception {
        
        // A companion resource is preferred: for "sales.xls" it looks for "sales.report.xls" on
        // the classpath and falls back to the given name when that is absent.
        String reportBookName = bookName.replace(".xls", ".report.xls");
        if (getClass().getClassLoader().getResource(reportBookName)==null)
            reportBookName = bookName;
        super.load(reportBookName);
        
        
        if (sheet == null)
            sheet = workbook.getSheetAt(0); 
        if (sheet == null)
            throw new Exception("Template(Sheet) can't be found");  
        
        for (int i = sheet.getLastRowNum(); i >= 0; i--) {
            Row row = sheet.getRow(i);
            if (row != null) {
                for (int j = row.getLastCellNum(); j >= 0; j--) {
                    Cell c = row.getCell(j);
                    if (c != null) {
                        c.removeCellComment();
                        row.removeCell(c);
                    }
                }
                sheet.removeRow(row);
            }
        }
        // Merged regions go too: each block adds its own where it renders them.
        while (sheet.getNumMergedRegions() > 0)
            sheet.removeMergedRegion(0);
        sheet.createRow(0);
    }
    
    

    public Map<Cell, Cell> getStyleMap() {
        return styleMap;
    }
    
    
    /**
     * RichTextRender caches its fonts here by style, so cells of one report reuse the same
     * workbook fonts.
     */
    public Map<String, Font> getRenderFontMap() {
        if (renderFontMap == null)
            renderFontMap = new HashMap<String, Font>();
 
        
        return renderFontMap;
    }

}
