/*
 * Makes the kit's protected getParser public so other classes can obtain its HTML parser.
 */
package com.priroza.toolkit.pagesnapshot;

import javax.swing.text.html.HTMLEditorKit;

/**
 * 获取解析容器的工具类
 */
public class ParserGetter extends HTMLEditorKit {
	private static final long serialVersionUID = 1L;
        
	@Override
	public Parser getParser() {
		return super.getParser();
	}
}
