/*
 * Contract for writing a string value into a report cell.
 */
package com.priroza.report.parser.excel;

public interface ICellRender {
    public void  setValue(Report report, Cell cell, String value);
}
