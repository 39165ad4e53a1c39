/*
 * Renders text tagged with <b>, <i> and <u> as an HSSF rich text string. setValue strips the tags
 * to get the plain text, then format walks the tagged text again and applies a font to each run
 * between tags. Fonts come from the report's shared map, one per italic/bold/underline
 * combination.
 */
package com.priroza.report.parser.excel.render;

import com.priroza.report.parser.excel.Cell;
import com.priroza.report.parser.excel.ICellRender;
import com.priroza.report.parser.excel.Report;

import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Workbook;

public class RichTextRender implements ICellRender {
    private static final char  TAG_START = '<';

    private static final char  TAG_END = '>';

    private static final char  TAG_CLOSE  = '/';

    private static final char  TAG_ITALIC  = 'i';

    private static final char  TAG_BOLD = 'b';

    private static final char  TAG_UNDER_LINE = 'u';


    private Workbook workBook = null;

    private  Map<String, Font> fonts = null;
    

    @Override
    public void setValue(Report report, Cell cell, String value) {

        // format and getFont read fonts and workBook, so both must be assigned before format runs.
        fonts = report.getRenderFontMap();
        HSSFRichTextString rts = new HSSFRichTextString(getSimpleText(value));


        workBook = cell.getReportCell().getSheet().getWorkbook();
        format(value, rts);

        cell.getReportCell().setCellValue(rts);
    }

    /**
     * Drops everything from a '<' up to the next '>', so "<b>x</b>y" gives "xy".
     */
    public String getSimpleText(String richText) {
        StringBuffer bf = new StringBuffer();

        int i = 0;
        int len = richText.length();
        boolean isTag = false;

        char c = 'x';
        while (i < len) {
            c = richText.charAt(i++);
            if (c == TAG_START) {
                isTag = true;
                continue;
            } else if (c == TAG_END) {
                isTag = false;
                continue;
            }

            if (isTag)
                continue;

            bf.append(c);
        }

        return bf.toString();

    }

    /**
     * Offsets into rts count only non-tag characters, matching getSimpleText. For "<b>x</b>y", the
     * first tag turns bold on and 'x' makes contentLen 1. The closing tag then applies bold to 0-1
     * and turns bold off. After the loop, 'y' gets the plain font at 1-2.
     */
    public void format(String richText, HSSFRichTextString rts) {
        // Working font that only carries the flags of the open tags; it is not itself applied to
        // text.
        Font font = resetFont(getFont("#blank#"));
        

        int start = 0;
        int contentLen = 0;

        int i = 0;
        int len = richText.length();

        char c = 'x';
        while (i < len) {
            c = richText.charAt(i++);

            if (c == TAG_START) {
                if (contentLen > 0) {
                    applyFont(rts, start, contentLen, font);
                    start += contentLen;
                    contentLen = 0;
                }
                // A tag is read as one letter, optionally after '/'. The character after the
                // letter is skipped as the closing '>', and unknown letters change nothing.
                c = richText.charAt(i++);
                if (c == TAG_CLOSE) {
                    c = richText.charAt(i++);
                    if (c == TAG_ITALIC)
                        font.setItalic(false);
                    else if (c == TAG_BOLD)
                        font.setBoldweight(Font.BOLDWEIGHT_NORMAL);
                    else if (c == TAG_UNDER_LINE)
                        font.setUnderline(Font.U_NONE);
                } else {
                    if (c == TAG_ITALIC)
                        font.setItalic(true);
                    else if (c == TAG_BOLD)
                        font.setBoldweight(Font.BOLDWEIGHT_BOLD);
                    else if (c == TAG_UNDER_LINE)
                        font.setUnderline(Font.U_SINGLE);
                }

                i++; // TAG_END

            } else {
                contentLen++;
            }

        }
        // Text after the last tag gets its run too.
        if (contentLen > 0) {
            applyFont(rts, start, contentLen, font);
        }

    }
    
    private void applyFont(HSSFRichTextString rts, int start, int len, Font font) {
        
        // The key is built from the three flags, so each combination maps to one cached font,
        // which is then set to match.
        String key = font.getItalic() + "#" + font.getBoldweight() + "#" + font.getUnderline();
        Font _font = getFont(key);

        _font.setItalic(font.getItalic());
        _font.setBoldweight(font.getBoldweight());
        _font.setUnderline(font.getUnderline());
        rts.applyFont(start, start + len, _font);
        
    }
    
    
    private Font getFont(String key) {
        Font _font = fonts.get(key);
        if (_font == null) {
            _font = workBook.createFont();
            
            
            fonts.put(key, _font);
        }
        
        return _font;
    }
    
    private Font resetFont(Font font) {
        font.setItalic(false);
        font.setBoldweight(Font.BOLDWEIGHT_NORMAL);
        font.setUnderline(Font.U_NONE);
        return font;
    }

}
