/*
 * Takes a snapshot of a sheet's merged regions and hands out the ones lying wholly inside a given
 * rectangle, with their rows rebased to the rectangle's first row.
 */
package com.priroza.report.parser.excel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;

public class MergedRegion {
    List<CellRangeAddress> all = new LinkedList<CellRangeAddress>();
    
    public MergedRegion(Sheet sheet) {
        int last = sheet.getNumMergedRegions();
        for (int i = 0; i < last; i++)
            all.add(sheet.getMergedRegion(i));
    }
    
    public List<CellRangeAddress> getRegions(int firstRow, int lastRow, 
            int firstCol, int lastCol) {
        List<CellRangeAddress> result = new ArrayList<CellRangeAddress>();
        // Walking from the end lets remove(i) drop a match without skipping the next entry, so
        // each region is returned at most once, in reverse sheet order. Only rows are rebased: a
        // region at rows 5-6 asked for with firstRow 4 comes back as rows 1-2.
        for (int i = all.size() - 1; i >= 0; i--) {
            CellRangeAddress adr = all.get(i);
            if (adr.getFirstRow() >= firstRow 
                    && adr.getFirstColumn() >= firstCol
                    && adr.getLastRow() <= lastRow
                    && adr.getLastColumn() <= lastCol) {
                CellRangeAddress a = all.remove(i).copy();
                a.setFirstRow(a.getFirstRow() - firstRow);
                a.setLastRow(a.getLastRow() - firstRow);
                
                result.add(a);
            }
        }
        return result;
    }

}
