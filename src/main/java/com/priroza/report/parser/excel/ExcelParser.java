/*
 * Renders a report from a classpath template. parser loads both the template and the report
 * workbook from the same resource. It then renders each top-level Block into the report until
 * nextBlock returns none, and the results can then be read back.
 */
package com.priroza.report.parser.excel;

import java.util.Map;

public class ExcelParser{
	private String name_;

	private Template template = new Template();

	private Report report = new Report();

	public ExcelParser(String name_) {
		this.name_=name_;
	}
	
	public void parser(Map<String, Object> context) throws Exception{
		this.template.load(this.name_);
		this.report.load(this.name_);
		this.context=context;

		Block block=this.template.nextBlock();
		while(block!=null){
			block.render(context,this.report);
			block=this.template.nextBlock();
		}
	}
	
	public Report getReport() {
		return report;
	}

	private Map<String, Object> context=null;

	public Map<String, Object> getContext() {
		return context;
	}

}
