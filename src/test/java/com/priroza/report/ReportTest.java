/*
 * Exercises the report toolkit end to end: most tests build an .xls template in memory with POI,
 * put key=value settings in cell comments, write it to the classpath root with save, run a parser
 * or template over plain maps and lists, then read the output back from bytes with reopen and
 * check cells and merged regions. The import test instead writes a data workbook to a temp file,
 * registers column rules in cfg_dict, and checks that DatabaseDumper.importForm loads a file
 * entirely or not at all. The last two tests check DataRefactor's cross-table and column-sum
 * helpers on maps alone.
 */
package com.priroza.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.priroza.TestSupport;
import com.priroza.common.cache.CodeHelper;
import com.priroza.common.exception.BusinessException;
import com.priroza.dumper.DatabaseDumper;
import com.priroza.report.parser.excel.ExcelFlatParser;
import com.priroza.report.parser.excel.ExcelParser;
import com.priroza.report.template.excel.ExcelTemplate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class ReportTest {

	/** A cell with a value and, when params is given, a comment holding them. */
	private static Cell cell(HSSFSheet sheet, int row, int col, Object value, String params) {
		// Reuses an existing row so cells placed on it by earlier calls stay in the sheet.
		org.apache.poi.ss.usermodel.Row r = sheet.getRow(row) == null ? sheet.createRow(row) : sheet.getRow(row);
		Cell c = r.createCell(col);
		// POI numeric cells hold doubles, so an int such as 30 is stored as 30.0.
		if (value instanceof Number)
			c.setCellValue(((Number) value).doubleValue());
		else if (value instanceof String && ((String) value).startsWith("=")) {
			// A leading "=" marks a formula and is stripped, so "=2*2" becomes the formula 2*2.
			c.setCellFormula(((String) value).substring(1));
			// Evaluating now stores the computed result with the formula, so the saved file
			// carries the value as well as the expression.
			sheet.getWorkbook().getCreationHelper().createFormulaEvaluator().evaluateFormulaCell(c);
		} else if (value != null)
			c.setCellValue((String) value);
		// The parsers under test read their per-cell settings from this comment text, one
		// key=value per line.
		if (params != null) {
			// A sheet has one drawing patriarch; reusing it keeps the comments added earlier on
			// this sheet.
			HSSFPatriarch p = sheet.getDrawingPatriarch() == null ? sheet.createDrawingPatriarch() : sheet.getDrawingPatriarch();
			// The anchor only sizes the comment box, from the cell to two columns right and three
			// rows down.
			HSSFComment comment = p.createCellComment(new HSSFClientAnchor(0, 0, 0, 0, (short) col, row, (short) (col + 2), row + 3));
			comment.setString(new HSSFRichTextString(params));
			c.setCellComment(comment);
		}
		return c;
	}

	/** Saves the workbook on the classpath, where the parsers load templates from. */
	private static String save(HSSFWorkbook book, String name) throws Exception {
		// Resolves the classpath root directory from the URL of "/" through a URI, so escaped
		// characters in the path are decoded.
		FileOutputStream out = new FileOutputStream(new File(ReportTest.class.getResource("/").toURI()).getPath() + "/" + name);
		book.write(out);
		out.close();
		return name;
	}

	/**
	 * Reads the first sheet back from the written bytes, so assertions see what a saved file holds
	 * rather than the in-memory objects.
	 */
	private static Sheet reopen(ByteArrayOutputStream out) throws Exception {
		return new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
	}

	/**
	 * Takes alternating keys and values; an odd count fails on pairs[i + 1], and a key that isn't
	 * a String fails the cast.
	 */
	private static Map<String, Object> map(Object... pairs) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2)
			m.put((String) pairs[i], pairs[i + 1]);
		return m;
	}

	@Test
	public void excelParserRendersSortedNestedListsWithLookupsMergesFormulasAndRichText() throws Exception {
		TestSupport.start();
		HSSFWorkbook book = new HSSFWorkbook();
		HSSFSheet sheet = book.createSheet("Template");
		cell(sheet, 0, 0, "订单", null);
		cell(sheet, 0, 2, "", null);
		// The title merge A1:C1 is expected to come through unchanged.
		sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 2));
		// Level-0 list: orders repeats a two-row block, this row plus the lines row below, sorted
		// ascending on name.
		cell(sheet, 1, 0, "", "list-name-0=orders\nblock-size-0=2\norder-property=name\norder-asc=true\nproperty=name");
		// Status is looked up by code: save gives Save, cancel gives Cancel, and an unknown code
		// comes out as [unknown].
		cell(sheet, 1, 1, "", "property=status\ncode-name=Resource_en\ncolumn-name=value_");
		cell(sheet, 1, 2, 0, "property=amount");
		// Formats two properties into one cell, so 李四 and 20 give "李四:20"; the D:E merge is
		// repeated per order, giving D5:E5 and D6:E6 below.
		cell(sheet, 1, 3, "", "property=name,amount\ntemplate={0}:{1}");
		sheet.addMergedRegion(new CellRangeAddress(1, 1, 3, 4));
		// Level-1 block of one row repeated for each order's lines; 王五's empty list yields no line
		// rows.
		cell(sheet, 2, 0, "", "block-size-1=1\nlist-property-1=lines\nproperty=sku");
		cell(sheet, 2, 1, 0, "property=qty");
		// The render turns markup into rich text: "<b>粗</b>体" becomes 粗体 with its first character
		// bold.
		cell(sheet, 2, 2, "", "property=note\nrender=com.priroza.report.parser.excel.render.RichTextRender");
		// A formula after the blocks; it is pushed down to row 7 and read back as 3.
		sheet.createRow(3).createCell(0).setCellFormula("1+2");

		List<Object> orders = new ArrayList<Object>();
		orders.add(map("name", "张三", "status", "save", "amount", 30, "lines", Arrays.asList(map("sku", "Z1", "qty", 3, "note", "<b>粗</b>体"))));
		orders.add(map("name", "李四", "status", "cancel", "amount", 20,
				"lines", Arrays.asList(map("sku", "L1", "qty", 1, "note", "x"), map("sku", "L2", "qty", 2, "note", "<i>y</i>"))));
		orders.add(map("name", "王五", "status", "unknown", "amount", 10, "lines", new ArrayList<Object>()));

		ExcelParser parser = new ExcelParser(save(book, "r1.xls"));
		parser.parser(map("orders", orders));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		parser.getReport().saveTo(out);
		Sheet report = reopen(out);

		// Expected layout: row 1 李四, rows 2 and 3 its lines, row 4 王五 with none, row 5 张三, row 6
		// Z1, row 7 the formula.
		assertEquals("订单", report.getRow(0).getCell(0).getStringCellValue());
		// 李四 (li), 王五 (wang), 张三 (zhang): pinyin order
		assertEquals("李四", report.getRow(1).getCell(0).getStringCellValue());
		assertEquals("Cancel", report.getRow(1).getCell(1).getStringCellValue());
		assertEquals(20d, report.getRow(1).getCell(2).getNumericCellValue(), 0);
		assertEquals("李四:20", report.getRow(1).getCell(3).getStringCellValue());
		assertEquals("L1", report.getRow(2).getCell(0).getStringCellValue());
		// L2's quantity was the int 2 and reads back as the double 2.0.
		assertEquals(2d, report.getRow(3).getCell(1).getNumericCellValue(), 0);
		assertEquals("y", report.getRow(3).getCell(2).getStringCellValue());
		assertEquals("王五", report.getRow(4).getCell(0).getStringCellValue());
		assertEquals("[unknown]", report.getRow(4).getCell(1).getStringCellValue());
		assertEquals("张三", report.getRow(5).getCell(0).getStringCellValue());
		assertEquals("Save", report.getRow(5).getCell(1).getStringCellValue());
		HSSFRichTextString rich = (HSSFRichTextString) report.getRow(6).getCell(2).getRichStringCellValue();
		assertEquals("粗体", rich.getString());
		assertTrue(report.getWorkbook().getFontAt(rich.getFontAtIndex(0)).getBold());
		assertEquals(3d, report.getRow(7).getCell(0).getNumericCellValue(), 0);

		List<String> regions = new ArrayList<String>();
		for (int i = 0; i < report.getNumMergedRegions(); i++)
			regions.add(report.getMergedRegion(i).formatAsString());
		// containsAll rather than equality, so extra merged regions do not fail the test.
		assertTrue(regions.toString(), regions.containsAll(Arrays.asList("A1:C1", "D2:E2", "D5:E5", "D6:E6")));
	}

	@Test
	public void excelParserRendersAPlainBlockHoldingASubBlock() throws Exception {
		HSSFWorkbook book = new HSSFWorkbook();
		HSSFSheet sheet = book.createSheet("Template");
		// A plain block with no list and an empty data map; its text and its sub-block's text are
		// each expected once.
		cell(sheet, 0, 0, "head", "block-size-0=2");
		cell(sheet, 1, 0, "inner", "block-size-1=1");
		ExcelParser parser = new ExcelParser(save(book, "r1plain.xls"));
		parser.parser(map());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		parser.getReport().saveTo(out);
		Sheet report = reopen(out);
		assertEquals("head", report.getRow(0).getCell(0).getStringCellValue());
		assertEquals("inner", report.getRow(1).getCell(0).getStringCellValue());
	}

	@Test
	public void excelFlatParserFillsEachTextCellFromItsTemplate() throws Exception {
		HSSFWorkbook book = new HSSFWorkbook();
		HSSFSheet sheet = book.createSheet();
		// Text cells are templates; ${name} with 世界 gives "Hello 世界!".
		cell(sheet, 0, 0, "Hello ${name}!", null);
		// The comment holds the template used for this cell instead of its shown text: amount 21
		// gives the string "42".
		cell(sheet, 0, 1, "shown to the reader", "${amount * 2}");
		// A numeric cell is expected to come through unchanged as 7.
		cell(sheet, 1, 0, 7, null);
		ExcelFlatParser parser = new ExcelFlatParser(save(book, "r2.xls"));
		parser.parser(map("name", "世界", "amount", 21));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		parser.saveTo(out);
		Sheet result = reopen(out);
		assertEquals("Hello 世界!", result.getRow(0).getCell(0).getStringCellValue());
		assertEquals("42", result.getRow(0).getCell(1).getStringCellValue());
		assertEquals(7d, result.getRow(1).getCell(0).getNumericCellValue(), 0);
	}

	@Test
	public void excelTemplateBindsCellsRepeatsListRowsAndMergesEqualNeighbours() throws Exception {
		HSSFWorkbook book = new HSSFWorkbook();
		HSSFSheet sheet = book.createSheet("Template");
		// p= binds a property path; order.name is a single value, O1.
		cell(sheet, 0, 0, "", "p=order.name");
		// items is a list, so this row repeats for each item; m=grp merges equal neighbours, so
		// g1,g1 becomes A2:A3 while the single g2 gets no merge, one region in all.
		cell(sheet, 1, 0, "", "p=items.grp\nm=grp");
		cell(sheet, 1, 1, "", "p=items.name");
		// The one list row becomes three, so "end" moves from row 2 to row 4.
		cell(sheet, 2, 0, "end", null);
		ExcelTemplate template = new ExcelTemplate(save(book, "r3.xls"));
		template.load();
		template.compile(map("order", map("name", "O1"), "items",
				Arrays.asList(map("grp", "g1", "name", "a"), map("grp", "g1", "name", "b"), map("grp", "g2", "name", "c"))));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		template.saveTo(out);
		Sheet result = reopen(out);
		assertEquals("O1", result.getRow(0).getCell(0).getStringCellValue());
		assertEquals("g1", result.getRow(1).getCell(0).getStringCellValue());
		assertEquals("a", result.getRow(1).getCell(1).getStringCellValue());
		assertEquals("c", result.getRow(3).getCell(1).getStringCellValue());
		assertEquals("g2", result.getRow(3).getCell(0).getStringCellValue());
		assertEquals("end", result.getRow(4).getCell(0).getStringCellValue());
		assertEquals(1, result.getNumMergedRegions());
		assertEquals("A2:A3", result.getMergedRegion(0).formatAsString());
	}

	@Test
	public void excelTemplateRemovesAnEmptyListRowAndFillsTheRowThatMovesUp() throws Exception {
		HSSFWorkbook book = new HSSFWorkbook();
		HSSFSheet sheet = book.createSheet("Template");
		// An empty items list removes this row, and the order.customer row that moves up to row 0
		// is still filled.
		cell(sheet, 0, 0, "", "p=items.name");
		cell(sheet, 1, 0, "", "p=order.customer");
		cell(sheet, 2, 0, "尾", null);
		ExcelTemplate template = new ExcelTemplate(save(book, "r3empty.xls"));
		template.load();
		template.compile(map("order", map("customer", "王芳"), "items", new ArrayList<Object>()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		template.saveTo(out);
		Sheet result = reopen(out);
		assertEquals("王芳", result.getRow(0).getCell(0).getStringCellValue());
		assertEquals("尾", result.getRow(1).getCell(0).getStringCellValue());
	}

	/**
	 * Writes a header row name, qty and data from row 1 into a temp file; null entries are left as
	 * blank cells.
	 */
	private static File xls(Object[]... rows) throws Exception {
		HSSFWorkbook book = new HSSFWorkbook();
		HSSFSheet sheet = book.createSheet();
		cell(sheet, 0, 0, "name", null);
		cell(sheet, 0, 1, "qty", null);
		for (int i = 0; i < rows.length; i++)
			for (int j = 0; j < rows[i].length; j++)
				if (rows[i][j] != null)
					cell(sheet, i + 1, j, rows[i][j], null);
		File file = File.createTempFile("import", ".xls");
		FileOutputStream out = new FileOutputStream(file);
		book.write(out);
		out.close();
		return file;
	}

	@Test
	public void importFormLoadsGoodRowsAndLeavesTheTableAsItWasOnABadOne() throws Exception {
		TestSupport.start();
		JdbcTemplate db = TestSupport.jdbc("dataSource");
		db.execute("create table if not exists imp_test (name_ varchar(50), qty double)");
		// Deleting first lets the test rerun without duplicate rule rows.
		db.update("delete from cfg_dict where domain_ = 'DMP.imp_test' or code_ = 'DMP.imp_test'");
		// The Cache_Sql entry holds a query listing the DMP.imp_test rules; column 0 (name_) is
		// required and column 1 (qty) must be a number.
		db.update("insert into cfg_dict (domain_, code_, name_, desc_, status_, order_) values"
				+ " ('Cache_Sql', 'DMP.imp_test', null, 'select code_ as id, name_, desc_ from cfg_dict where domain_=''DMP.imp_test'' order by code_', 'A', 9),"
				+ " ('DMP.imp_test', '0', 'name_', 'required', 'A', 0), ('DMP.imp_test', '1', 'qty', 'isNumber', 'A', 0)");
		// Reloaded after the inserts; the imports below depend on the new rules.
		CodeHelper.reload();

		new DatabaseDumper().importForm(xls(new Object[] { "a", 1 }, new Object[] { "b", 2.5 }), "imp_test");
		// Integer quantities come back as doubles, so 1 reads as 1.0.
		assertEquals("[{name_=a, qty=1.0}, {name_=b, qty=2.5}]", db.queryForList("select * from imp_test order by name_").toString());

		try {
			new DatabaseDumper().importForm(xls(new Object[] { "c", 3 }, new Object[] { "d", "many" }), "imp_test");
			fail("a text quantity was imported");
		} catch (BusinessException e) {
			// Rows are counted with the header as row 1, so the second data row "d" with text
			// "many" is reported as row 3, column B.
			assertTrue(e.getMessage(), e.getMessage().contains("第1页第3行B列必须是数字"));
		}
		try {
			new DatabaseDumper().importForm(xls(new Object[] { null, 3 }), "imp_test");
			fail("a row without its required name was imported");
		} catch (BusinessException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("第1页第2行A列不能为空"));
		}
		// Still two rows: the valid row "c" from the failed file was not kept either.
		assertEquals(2, (int) db.queryForObject("select count(*) from imp_test", Integer.class));

		// a formula cell gives the value it holds, text included
		new DatabaseDumper().importForm(xls(new Object[] { "=\"e\"&\"f\"", "=2*2" }), "imp_test");
		// Only ef remains, so a successful import replaces the table's earlier rows a and b.
		assertEquals("[{name_=ef, qty=4.0}]", db.queryForList("select * from imp_test").toString());
	}

	@Test
	public void dataRefactorBuildsACrossTableAndSumsColumns() throws Exception {
		List<Object> rows = new ArrayList<Object>();
		rows.add(map("code", "101", "month", "01", "qty", 100L));
		rows.add(map("code", "101", "month", "02", "qty", 200L));
		rows.add(map("code", "102", "month", null, "qty", 5L));
		DataRefactor refactor = new DataRefactor();
		// Groups by code, turning each month into a key holding qty; 101 gives one row with 01=100
		// and 02=200.
		List<?> cross = refactor.convert2crossTable(rows, new String[] { "code" }, "month", "qty");
		assertEquals(2, cross.size());
		Map<?, ?> first = (Map<?, ?>) cross.get(0);
		assertEquals(100L, first.get("01"));
		assertEquals(200L, first.get("02"));
		// A null month is stored under "NA".
		assertEquals(5L, ((Map<?, ?>) cross.get(1)).get("NA"));
		// The missing "03" adds nothing, so 100 + 200 gives 300.
		refactor.catColumnLong((Map) first, new String[] { "01", "02", "03" }, "total");
		assertEquals(300L, first.get("total"));
	}

	@Test
	public void catColumnLongSumsThroughMinusOne() {
		// Negatives add normally: 5 - 6 + 3 = 2.
		Map<String, Object> row = map("a", 5L, "b", -6L, "c", 3L);
		new DataRefactor().catColumnLong(row, new String[] { "a", "b", "c" }, "t");
		assertEquals(2L, row.get("t"));
		row = map("a", -1L);
		// With a single -1 and "b" absent, the total is -1.
		new DataRefactor().catColumnLong(row, new String[] { "a", "b" }, "t");
		assertEquals(-1L, row.get("t"));
	}
}
