/*
 * Static helpers for reading a POI cell. getParam and getParams parse the text of the cell's
 * comment with U.parseParams. getCellValue returns the cell's content as a Date, a Double or a
 * String, chosen by the style's data format index and the cell type.
 */
package com.priroza.report.parser.excel;

import com.priroza.common.U;

import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Comment;

public class ExcelUtil {

    
    /**
     * get a param from the cell's comment 
     */
    public static String getParam(Cell _cell, String paramName) {
        // A null map, from a null cell or from a cell without a comment, gives null for every
        // name.
        Map<String, String> params = getParams(_cell);
        if (params == null)
            return null;
        
        return params.get(paramName);
    }
    
    /**
     * get the params parsed from the cell's comment 
     */
    public static Map<String, String> getParams(Cell _cell) {
        if (_cell == null)
            return null;
        
        Comment comment = _cell.getCellComment();
        if (comment == null)
            return null;
        
        // Formatting runs are cleared on the comment's rich text before its plain text is read.
        comment.getString().clearFormatting();
        String paramsAsStr = comment.getString().getString();
        
        return U.parseParams(paramsAsStr);
    }


    /**
     * support number and date data type
     * 
     */
    public static Object getCellValue(Cell cell) {
        if (cell == null)
            return null;
  
       
        // Under format indices 14, 178, 180, 181 and 182, a numeric value, held directly or as a
        // formula's cached result, comes back as a Date; any other content under those formats is
        // read as a string.
        int dataFormat = cell.getCellStyle().getDataFormat();
        if (dataFormat == 14 || dataFormat == 178 || dataFormat == 180|| dataFormat == 181|| dataFormat == 182) { 
            
            if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC || (cell.getCellType() == Cell.CELL_TYPE_FORMULA
                    && cell.getCachedFormulaResultType() == Cell.CELL_TYPE_NUMERIC)){
                return cell.getDateCellValue();
            }else{
                return cell.getStringCellValue();
            }
                
        }else {   
            Object  value = null;
            // A formula cell is read by the type of its cached result.
            if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC || (cell.getCellType() == Cell.CELL_TYPE_FORMULA
                    && cell.getCachedFormulaResultType() == Cell.CELL_TYPE_NUMERIC))
                value = cell.getNumericCellValue();
            else 
                value = cell.getStringCellValue();
            
            return value;
        }
    }  
}
