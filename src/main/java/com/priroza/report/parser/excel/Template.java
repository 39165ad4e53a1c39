/*
 * Input side of the parser. load picks the sheet named "Template", or else the first sheet, and
 * takes a snapshot of its merged regions. nextBlock then walks down from the top, starting a Block
 * at each next row.
 */
package com.priroza.report.parser.excel;

public class Template extends Book {

    private int currentRowNumber = 0;
 
    private MergedRegion mergedRegion;

    public Block nextBlock() {
        if (currentRowNumber <= (sheet.getLastRowNum())) {

            return new Block(nextRow(), this, 0);
        }
        return null;
    }

    public org.apache.poi.ss.usermodel.Row nextRow() {
        // A row never created in the sheet comes back null, and the cursor still advances.
        return sheet.getRow(currentRowNumber++);
    }

 
    @Override
    public void load(String bookName) throws Exception {
        super.load(bookName);

        sheet = workbook.getSheet("Template");

        if (sheet == null)
            sheet = workbook.getSheetAt(0);

        if (sheet == null)
            throw new Exception("Template(Sheet) can't be found");

        mergedRegion = new MergedRegion (sheet);

    }

    public MergedRegion getMergedRegion() {
        return mergedRegion;
    }


}
