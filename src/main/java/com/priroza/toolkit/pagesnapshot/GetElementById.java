package com.priroza.toolkit.pagesnapshot;

import java.io.File;
import java.io.IOError;
import java.io.IOException;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.commons.io.FileUtils;

/**
 * 根据节点的id抓取HTML页面生成静态页
 * 
 */
public class GetElementById extends HTMLEditorKit.ParserCallback {

	private StringBuffer out = new StringBuffer();

	private int level = 0;

	private String id = null;

	private boolean isStarted = false;

	private HTML.Tag tag = null;

	private int deep = 0;

	private String filePath;

	/** The system line separator. */
	private static String lineSeparator = System.getProperty("line.separator",
			"\r\n");

	/**
	 * The buffer starts with the text of filePath + ".template", read as GBK, so the captured
	 * element is appended after it.
	 */
	public GetElementById(String element_id, String filePath) throws Exception {
		this.filePath = filePath;
		out.append(FileUtils.readFileToString(
				new File(filePath + ".template"), "gbk"));
		this.id = element_id;
	}

	@Override
	public void handleStartTag(javax.swing.text.html.HTML.Tag tag,
			MutableAttributeSet attributes, int position) {
		// Every start tag is dropped until one carries an id attribute equal to the given id.
		if (!isStarted
				&& attributes.containsAttribute(HTML.Attribute.ID, id) == false) {
			return;
		}
		// Only the first matching tag's type is remembered. Depth counts that type alone, so a div
		// inside the matched div raises deep to 2.
		if (isStarted == false) {
			isStarted = true;
			this.tag = tag;
		}
		if (this.tag == tag) {
			++deep;
		}
		try {
			out.append("<" + tag);
			writeAttributes(attributes);
			out.append(">");
		} catch (IOException ex) {
			System.err.println(ex);
			ex.printStackTrace();
		}

	}

	@Override
	public void handleEndTag(HTML.Tag tag, int position) {
		if (isStarted == false) {
			return;
		}
		if (this.tag == tag) {
			--deep;
		}
		out.append("</" + tag + ">");
		// Depth back at zero means the matched element has closed. The buffer goes to ".temp" in
		// GBK, as the template is read, which is then copied to ".html". The buffer is not cleared,
		// so a later match appends to it and rewrites the file. A failed write ends the run.
		if (deep == 0) {
			isStarted = false;
			try {
				File file = new File(filePath + ".temp");
				FileUtils.copyFile(new File(filePath + ".template"), file);
				FileUtils.writeStringToFile(file, out.toString(), "gbk");
				FileUtils.copyFile(new File(filePath + ".temp"), new File(
						filePath + ".html"));
			} catch (IOException | IllegalArgumentException e) {
				// an Error, because the parser swallows the callback's exceptions
				throw new IOError(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void writeAttributes(AttributeSet attributes) throws IOException {
		Enumeration<Object> e = (Enumeration<Object>) attributes
				.getAttributeNames();

		while (e.hasMoreElements()) {
			Object name = e.nextElement();
			String value = String.valueOf(attributes.getAttribute(name));

			// The parser has decoded entities, so the value is escaped again inside the quotes.
			out.append(" " + name + "=\"" + escape(value) + "\"");
		}
	}

	@Override
	public void handleComment(char[] text, int position) {
		if (isStarted == false) {
			return;
		}
		out.append("<!-- ");
		out.append(text);
		out.append(" -->");
	}

	@Override
	public void handleText(char[] text, int position) {
		if (isStarted == false) {
			return;
		}
		out.append(escape(new String(text)));
	}

	/** Escapes the characters that would end a value or start markup in the written page. */
	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Override
	public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes,
			int position) {
		if (isStarted == false) {
			return;
		}
		if (this.tag == tag) {
			++deep;
		}
		try {
			out.append("<" + tag);
			writeAttributes(attributes);
			out.append(">");
		} catch (IOException ex) {
			System.err.println(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Flush the output.
	 */
	@Override
	public void flush() {
		try {
			while (level-- > 0) {
				out.append(lineSeparator + "</ul>");
			}
		} catch (Exception e) {
			System.err.println(e);
		}
	}

}
