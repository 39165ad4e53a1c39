/*
 * One template row in the row-expanding template engine. precompile wraps each cell and records
 * whether any cell refers to a list in the context. compile then fills a plain row in place. A
 * list row instead gets one copy inserted above it per item, each filled through the cells, and
 * the template row itself is removed at the end. A merge state shared with Cell decides when
 * consecutive items with equal values are merged into one region.
 */
package com.priroza.report.template.excel;

import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

public class Row {
    public static final short MERGE_STATUS_NA = 0;

    public static final short MERGE_STATUS_STARTING = 1;

    public static final short MERGE_STATUS_STARTED = 2;

    public static final short MERGE_STATUS_ENDING = 3;

    private HSSFRow _row;

    private ExcelTemplate template;

    private Cell firstCell;

    private boolean isListRow = false;

    private int listSize = 0;

    private String listName = null;

    private short mergeStatus = MERGE_STATUS_NA;

    /**
     * Property name from the "m" param, used to compare neighbouring items.
     */
    private String mergeRefCol;

    /**
     * Row number of the first copy in the current merge group.
     */
    private int mergeStartRowNum = 0;
    
    public Row(HSSFRow _row, ExcelTemplate template) {
        this._row = _row;
        this.template = template;
        
    }

    /**
     * 
     * Lookup row's type(isListRow) and all cell's templateType only once
     */
    public void precompile() {
        Cell previous = null;
        Cell current = null;

        int lastCellNum = _row.getLastCellNum();
        for (int cellIndex = 0; cellIndex <= lastCellNum; cellIndex++) {

            HSSFCell _cell = _row.getCell(cellIndex);
            if (_cell != null) {
                previous = current;
                current = new Cell(_cell, this);
                current.precompile();

                if (!isListRow && current.isListCell())
                    isListRow = true;

                if (previous != null)
                    previous.setNext(current);

                if (firstCell == null)
                    firstCell = current;

            }

        }

    }

    public void compile() throws Exception {
        if (isListRow) {
            Map<String, Object> c = template.getContext();

            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) c.get(listName);

            listSize = list.size();

            // Trace with items A, A, B, where the two A's are equal on the merge property, and the
            // template at row 2. Item 0 is copied to row 2; status goes from ENDING to STARTING
            // with start 2, and its value is written. Item 1, at row 3, moves to STARTED and then
            // to ENDING because B differs, so the cells merge rows 2-3. Item 2, at row 4, starts a
            // new group.
            for (int i = 0; i < listSize; i++) {
                // The current item is exposed under listName + "$item", the key Cell reads list
                // values from.
                c.put(listName + "$item", list.get(i));
                insert();

                if (isMergeEnding()) {
                    mergeStatus = MERGE_STATUS_STARTING;
                    mergeStartRowNum = _row.getRowNum() - 1;
                } else if (isMergeStarting() || isMergeStarted()) {
                    mergeStatus = MERGE_STATUS_STARTED;

                    if (i + 1 < listSize) {
                        if (!isEqual(list.get(i), list.get(i + 1), mergeRefCol))
                            mergeStatus = MERGE_STATUS_ENDING;
                    } else {
                        mergeStatus = MERGE_STATUS_ENDING;
                    }
                }
                compileCells();

                // A group whose first item differs from the next one ends at once, so the
                // following item opens its own group and no region is merged.
                if (isMergeStarting() && i + 1 < listSize) {

                    if (!isEqual(list.get(i), list.get(i + 1), mergeRefCol))
                        mergeStatus = MERGE_STATUS_ENDING;

                }

            }

            // Removes the template row once all copies exist; with an empty list only this step
            // runs.
            delete();

        } else {

            compileCells();

        }

    }

    private boolean isEqual(Object bean1, Object bean2, String p) {
        try {

            String v1 = BeanUtils.getProperty(bean1, p);
            String v2 = BeanUtils.getProperty(bean2, p);

            // Two null values count as equal, and any exception while reading a property counts as
            // different.
            if (v1 == null && v2 == null)
                return true;
            else if (v1 != null)
                return v1.equals(v2);
            else 
                return v2.equals(v1);
            

        } catch (Exception e) {
            return false;
        }

    }

    private void insert() throws Exception {
        int currentRowNum = _row.getRowNum();

        HSSFSheet _sheet = _row.getSheet();

        // Shifting the template row and everything below it down one row frees its old position
        // for the copy.
        _sheet.shiftRows(currentRowNum, _sheet.getLastRowNum(), 1, true, false);

        HSSFRow newRow = _sheet.getRow(currentRowNum);

        _row = _sheet.getRow(currentRowNum + 1);

        int lastCellNum = _row.getLastCellNum();

        for (int i = 0; i <= lastCellNum; i++) {

            HSSFCell c = _row.getCell(i);
            if (c != null) {

                HSSFCell newC = newRow.createCell(i);

                newC.setCellComment(c.getCellComment());
                newC.setCellStyle(c.getCellStyle());
                newC.setCellType(c.getCellType());
                if (newC.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
                    newC.setCellValue(c.getNumericCellValue());
                else if (newC.getCellType() == HSSFCell.CELL_TYPE_STRING)
                    newC.setCellValue(c.getStringCellValue());

            }

        }

    }

    private void delete() throws Exception {
        int currentRowNum = _row.getRowNum() + 1;

        HSSFSheet _sheet = _row.getSheet();

        // Rows below the template are shifted up over it; when it is the last row, it is removed
        // instead.
        if (currentRowNum <= _sheet.getLastRowNum())
            _sheet.shiftRows(currentRowNum, _sheet.getLastRowNum(), -1, true,
                    false);
        else
            _sheet.removeRow(_row);

    }

    private void compileCells() throws Exception {
        Cell current = firstCell;

        while (current != null) {

            current.compile();

            current = current.getNext();
        }

    }

    public ExcelTemplate getTemplate() {
        return template;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public int getListSize() {
        return listSize;
    }

    public void setMergeStarting(String mergeRefCol) {
        // Each merging cell calls this during precompile, and only the first call sets the
        // reference property. Status becomes ENDING so that compile's first item turns it into
        // STARTING.
        if (mergeStatus == MERGE_STATUS_ENDING)
            return;

        this.mergeRefCol = mergeRefCol;
        mergeStatus = MERGE_STATUS_ENDING;
    }

    public short getMergeStatus() {
        return mergeStatus;
    }

    public int getMergeStartRowNum() {
        return mergeStartRowNum;
    }

    public boolean isMergeStarting() {
        return mergeStatus == MERGE_STATUS_STARTING;
    }

    public boolean isMergeStarted() {
        return mergeStatus == MERGE_STATUS_STARTED;
    }

    public boolean isMergeEnding() {
        return mergeStatus == MERGE_STATUS_ENDING;
    }

}
