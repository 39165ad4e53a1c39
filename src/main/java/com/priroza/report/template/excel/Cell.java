/*
 * One template cell in the row-expanding template engine. precompile parses the cell comment into
 * params, and a "p" value of the form bean.property says what to write. compile then fills either
 * the cell itself from a context bean or, for a list bean, the row copy that Row inserts just
 * above. It also adds merged regions down a column. The cells of a row are chained through next in
 * column order.
 */
package com.priroza.report.template.excel;

import com.priroza.common.U;

import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.util.CellRangeAddress;

public class Cell {
    private HSSFCell _cell;

    private Row parentRow;

    private boolean isListCell;

    private Map<String, Object> context;
    
    private Cell next;

    private String beanName;

    private String propertyName;

    private boolean isMerge = true;

    private Map<String, String> params;

    public Cell(HSSFCell _cell, Row parentRow) {
        this._cell = _cell;
        this.parentRow = parentRow;
        // The context comes from the template at construction, so ExcelTemplate.compile sets it
        // before any rows are built.
        context = parentRow.getTemplate().getContext();

    }

    /**
     * 
     * Reads the cell's comment parameters once, then removes the comment
     */
    public void precompile() {
        HSSFComment comment = _cell.getCellComment();

        if (comment == null)
            return;

        comment.getString().clearFormatting();
        String paramsAsStr = comment.getString().getString();

        params = U.parseParams(paramsAsStr);

        String templateValue = params.get("p");
        if (templateValue != null) {
            compileBean(templateValue);
        }
        
        // The comment is removed once it has been read, so the row copies made later by Row.insert
        // carry none.
        _cell.removeCellComment();
    }

    public void compile() throws Exception {
        
        if (propertyName != null) {
            compileProperty();
        }

        if (_cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA) {

            _cell.setCellFormula(_cell.getCellFormula());
        }

    }

    public Row getParentRow() {
        return parentRow;
    }

    public void compileBean(String beanPropertyName) {
        // Only the first two dot-separated parts are used: "order.total" gives bean "order" and
        // property "total". A name without a dot fails here.
        String[] names = beanPropertyName.split("\\.");
        beanName = names[0];
        propertyName = names[1];

        isListCell = context.get(beanName) instanceof List;

        if (isListCell) {
            parentRow.setListName(beanName);
            
            // For list cells, merging holds only when an "m" param is present. Its value names the
            // property compared between consecutive items.
            isMerge = params.get("m") != null;

            if (isMerge) {
                parentRow.setMergeStarting(params.get("m"));
            }
            
            
            

        }
    }

    public void compileProperty() throws Exception {
        if (isListCell) {
            // Row.insert places each new copy directly above the template row, so list values go
            // into the cell one row up.
            HSSFCell pCell = getPreviousRowCell();

            if (isMerge) {
                if (parentRow.isMergeStarting()) {
                    setValue(pCell, beanName + "$item", propertyName);
                } else if (parentRow.isMergeEnding()) {

                    // The region runs from the group's first copy down to the copy just inserted
                    // above the template row, in this column only.
                    int firstRow = parentRow.getMergeStartRowNum();
                    int lastRow = _cell.getRow().getRowNum() - 1;
                    int firstCol = _cell.getColumnIndex();
                    int lastCol = firstCol;

                    CellRangeAddress range = new CellRangeAddress(firstRow,
                            lastRow, firstCol, lastCol);
                    _cell.getSheet().addMergedRegion(range);

                }
            } else {
                setValue(pCell, beanName + "$item", propertyName);
            }
        } else {
            setValue(_cell, beanName, propertyName);

        }

    }

    private void setValue(HSSFCell cell, String beanName, String propertyName) {
        String value = null;
        try {
            value = BeanUtils.getProperty(context.get(beanName), propertyName);
        } catch (Exception e) {
            // Any lookup failure, such as a missing bean or property, writes "N/A".
            value = "N/A";
        }
        // When the template cell is numeric, try to write the value as a number
        Double dbValue = null;
        // The template cell's type decides: under a numeric template, "12.5" is written as 12.5,
        // while "N/A" fails to parse and is written as text.
        if (_cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
            try {
                dbValue = new Double(value);
            } catch (Exception e) {}
        }
            
        if (dbValue == null)
            cell.setCellValue(value);
        else 
            cell.setCellValue(dbValue);
    }

    private HSSFCell getPreviousRowCell() {
        int rowNum = _cell.getRow().getRowNum();
        int colNum = _cell.getColumnIndex();

        HSSFRow previousRow = _cell.getSheet().getRow(rowNum - 1);
        if (previousRow == null)
            return null;

        return previousRow.getCell(colNum);
    }

    private HSSFCell getNextRowCell() {
        int rowNum = _cell.getRow().getRowNum();
        int colNum = _cell.getColumnIndex();

        HSSFRow nextRow = _cell.getSheet().getRow(rowNum + 1);
        if (nextRow == null)
            return null;

        return nextRow.getCell(colNum);
    }

    public Cell getNext() {
        return next;
    }

    public void setNext(Cell next) {
        this.next = next;
    }

    public boolean isListCell() {
        return isListCell;
    }

    public boolean isMerge() {
        return isMerge;
    }

    /**
     * Points this wrapper at the cell one row down in the same column, or at null when that row
     * does not exist.
     */
    public void resetToNextRowCell() {
        _cell = getNextRowCell();
    }
}
