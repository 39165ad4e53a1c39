/*
 * Renders one template row into the report. render appends a new report row with the template
 * row's height. For each template cell present, it creates the report cell at the same column and
 * passes the given context to this package's Cell, which fills it. The merge fields are read only
 * through getters here.
 */
package com.priroza.report.parser.excel;

import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;

public class Row {
    public static final short MERGE_STATUS_NA = 0;

    public static final short MERGE_STATUS_STARTING = 1;

    public static final short MERGE_STATUS_STARTED = 2;

    public static final short MERGE_STATUS_ENDING = 3;

    private org.apache.poi.ss.usermodel.Row tempplateRow;

    private org.apache.poi.ss.usermodel.Row reportRow;

    private Report report;

    private int listSize = 0;

    private short mergeStatus = MERGE_STATUS_NA;

    
    private int mergeStartRowNum = 0;

    public Row(org.apache.poi.ss.usermodel.Row tempplateRow, Report report) {
        this.tempplateRow = tempplateRow;
        this.report = report;

    }

    public void render(Map<String, Object> context) {
        int lastCellNum = tempplateRow.getLastCellNum();


        // Report rows come from Report's counter, so they appear in the order render is called,
        // whatever the template row numbers are.
        reportRow = report.createRow();
        reportRow.setHeight(tempplateRow.getHeight());
        
        // Missing template cells are skipped, which leaves gaps at the same columns of the report
        // row.
        for (int cellIndex = 0; cellIndex <= lastCellNum; cellIndex++) {
            Cell templateCell = tempplateRow.getCell(cellIndex);
            if (templateCell != null) {
                Cell reportCell = reportRow.createCell(cellIndex);

                com.priroza.report.parser.excel.Cell cell = new com.priroza.report.parser.excel.Cell(
                        templateCell, reportCell, report);

                cell.render(context);
            }
        }

    }

 

    public org.apache.poi.ss.usermodel.Row getTempplateRow() {
        return tempplateRow;
    }

    public org.apache.poi.ss.usermodel.Row getReportRow() {
        return reportRow;
    }

    public int getListSize() {
        return listSize;
    }
 

    public short getMergeStatus() {
        return mergeStatus;
    }

    public int getMergeStartRowNum() {
        return mergeStartRowNum;
    }

    /**
     * Each predicate compares mergeStatus with one of the MERGE_STATUS constants.
     */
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
