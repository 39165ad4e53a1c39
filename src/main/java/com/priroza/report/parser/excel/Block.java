/*
 * Builds a tree of template rows and nested list blocks from an Excel template and renders it into
 * a Report. The constructor reads settings from the first cell of its first row, pulls the block's
 * remaining rows from the shared Template, turns rows marked for the next depth into child Blocks,
 * and records the merged regions it covers. render writes the rows once, or once per element of a
 * list from the context with that element exposed as "$item", then copies the merged regions onto
 * the written rows.
 */
package com.priroza.report.parser.excel;

import com.priroza.common.exception.BusinessException;
import com.priroza.report.comparator.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.ss.util.CellRangeAddress;

public class Block {
	private Log log = LogFactory.getLog(getClass());

	/*
	 * 列表数据在context中的引用名,对应模板参数list-name-{deep}
	 */
	private String name;

	/*
	 * 对名为name的Model,property为空时直接取context中的列表,否则为数据来源属性名称
	 */
	private String property;

	/*
	 * 当前Block渲染的数据列表,来自context.get(name)或其property属性
	 */
	private List<Object> entitys;

	/*
	 * 当前Block包含的模板行数量(含子Block的行)
	 */
	private int size = 1;

	/*
	 * 当前Model的Template,是Parser下Template的一个引用
	 */
	private Template template;

	/*
	 * 当前Model的Report,是Parser下Report的一个引用
	 */
	private Report report;

	/*
	 * 当前Model包含的模版行,如果是子Model的开始行，则sub为其一个子Model,类型为Block，否则为原始模版的一行,类型为Row
	 */
	private List<Object> templateRowOrBlocks = null;

	/*
	 * 当前Model是否应该按list方式渲染
	 */
	private boolean isListBlock = false;

	private Map<String, String> params = null;

	private List<CellRangeAddress> cellRangeAddresses = null;

	private int firstRowNum = 0;
	
	private short lastColNum = 0;

	/**
	 * 当前Model的Template,开始行与结束行必须在同一个区域（可以函盖多个Model,但不能在Model之间开始与结束）
	 * 
	 * @param firstRow
	 */
	public Block(org.apache.poi.ss.usermodel.Row firstRow, Template template, int deep) {

		// Without a first row the block stays empty, and render only adds one report row.
		if (firstRow == null)
			return;

		this.firstRowNum = firstRow.getRowNum();
		this.lastColNum=firstRow.getLastCellNum();
		this.template = template;
		Integer size = null;
		this.params = ExcelUtil.getParams(firstRow.getCell(0));
		if (params != null) {
			this.name = params.get("list-name-" + deep);
			this.property = params.get("list-property-" + deep);
			size = getBlockSize(this.params, deep);
		}

		// 只有同时有size与list-name或list-property属性后,才被是列表类型的Block
		if (size != null) {
			// The number of template rows the block covers, including rows owned by child blocks;
			// without block-size-{deep} it stays 1.
			this.size = size.intValue();
			this.isListBlock = (this.name != null || this.property != null);
		}

		// 取出本块包含的同级别block或row
		this.templateRowOrBlocks = new ArrayList<Object>(this.size);
		int i = 0;
		// Every row after the first comes from template.nextRow(), so the constructor consumes
		// this block's rows from the shared cursor. A child pulls its own rows and advances i by
		// its size: a child of size 3 at position 1 in a block of size 4 brings i to 4.
		while (i < this.size) {
			org.apache.poi.ss.usermodel.Row _row = (i == 0 ? firstRow : this.template.nextRow());
			Object subBlockSize = ExcelUtil.getParam(_row.getCell(0),
					"block-size-" + (deep + 1));
			if (subBlockSize == null) {
				this.templateRowOrBlocks.add(_row);
				i++;
			} else {
				Block subBlock = new Block(_row, template, deep + 1);
				// Overrides the child's own list-name so that its list is read from the element
				// this block is currently rendering.
				subBlock.setName("$item");
				this.templateRowOrBlocks.add(subBlock);
				i += subBlock.size;
			}
			
			//取出最后一列的序号
			if (this.lastColNum < _row.getLastCellNum()) {
				this.lastColNum = _row.getLastCellNum();
			}
		}
		//取出block范围内的合并单元格
		this.cellRangeAddresses = this.template.getMergedRegion().getRegions(this.firstRowNum,
				this.firstRowNum + this.size - 1,
				(short) 0, lastColNum);
	}

	public List<org.apache.poi.ss.usermodel.Row> render(Map<String, Object> context, Report report) {
		this.report = report;

		if (this.templateRowOrBlocks == null) {
			this.report.createRow();
			return null;
		}

		if (this.isListBlock) {

			try {
				if (this.property == null)
					this.entitys = (List<Object>) context.get(name);
				else
					this.entitys = (List<Object>) PropertyUtils.getProperty(
							context.get(name), property);
			} catch (Exception e) {
				throw new BusinessException(e);
			}
			if (this.entitys == null)
				return null;

			// order-asc goes through Boolean.valueOf, so any value other than "true" passes false.
			if (params.get("order-property") != null) {
				Collections.sort(this.entitys, new PinyinComparator(params.get("order-property"),
										Boolean.valueOf(params.get("order-asc")).booleanValue(), params.get("order-code-name"), params.get("order-column-name")));
			}

			for (int i = 0; i < this.entitys.size(); i++) {
				Object bean = this.entitys.get(i);
				int firstRowNum = this.report.lastRowNumber() + 1;
				for (Object rowOrBlock : templateRowOrBlocks) {
					// Reset before every child because a child block rendering its own list
					// replaces "$item" with its own elements.
					context.put("$item", bean);
					if (rowOrBlock instanceof Block)
						((Block) rowOrBlock).render(context, report);
					else
						render((org.apache.poi.ss.usermodel.Row) rowOrBlock, context);
				}
				
				renderRegion(firstRowNum);
			}
		} else {
			int firstRowNum = this.report.lastRowNumber() + 1;
			for (Object rowOrBlock : templateRowOrBlocks) {
				if (rowOrBlock instanceof Block)
					((Block) rowOrBlock).render(context, report);
				else
					render((org.apache.poi.ss.usermodel.Row) rowOrBlock, context);
			}
			
			renderRegion(firstRowNum);
		}	
		return null;
	}

	/*
	 * 渲染Block中包含的合并单元格
	 */
	private void renderRegion(int firstRow){
		for (int i = 0; i < this.cellRangeAddresses.size(); i++) {
			// Each pass copies the stored region and shifts the copy by the starting report row,
			// leaving the template regions unchanged.
			CellRangeAddress address = (cellRangeAddresses.get(i)).copy();
			address.setFirstRow(address.getFirstRow() + firstRow);
			address.setLastRow(address.getLastRow() + firstRow);
			this.report.sheet.addMergedRegion(address);
		}
	}
	
	public Integer getBlockSize(Map<String, String> params, int deep) {
		String sizeAsString = params.get("block-size-" + deep);
		if (sizeAsString == null)
			return null;
		return Integer.valueOf(sizeAsString);
	}

	/**
	 * Wraps the template row in the parser's Row together with the current report and renders it
	 * with the context.
	 */
	public List<org.apache.poi.ss.usermodel.Row> render(org.apache.poi.ss.usermodel.Row _row,
			Map<String, Object> context) {
		new com.priroza.report.parser.excel.Row(_row, this.report)
				.render(context);
		return null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}
}
