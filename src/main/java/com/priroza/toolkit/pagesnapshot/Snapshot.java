package com.priroza.toolkit.pagesnapshot;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.text.html.HTMLEditorKit;

/**
 * 页面片段生成静态页面
 * 
 */

public class Snapshot {
	private String type;
	private String website_url;
	private String save_url;
	private String encoding = "gb2312";
	private String element_id = null;

	/**
	 * 页面快照工具
	 * 
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		System.out.println("program start");
		new Snapshot().argsParse(args).visit();
		System.out.println("program end");
	}

	/**
	 * Fewer than two arguments selects the built-in test values. Otherwise args[1] must be "1" or
	 * nothing is set. Then args[0] is the element id, args[2] the URL, args[3] the save path, and
	 * the optional args[4] the encoding.
	 */
	private Snapshot argsParse(String[] args) throws Exception {
		if (args.length < 2) {
			System.out.println("this is test case");
			type = "1";
			website_url = "http://quote.sample-site.example/";
			save_url = "d:/temp/sample-site.example";
			encoding = "utf8";
			element_id = "quote_price_table_1";

			return this;
		}
		if (!"1".equals(args[1])) {
			return this;
		}
		this.element_id = args[0];
		this.type = args[1];
		this.website_url = args[2];
		this.save_url = args[3];
		if (args.length >= 5) {
			this.encoding = args[4];
		}
		return this;
	}

	private void visit() throws Exception {

		HTMLEditorKit.Parser parser = new ParserGetter().getParser();
		URL url = new URL(this.website_url);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		// The static call changes the default for connections created later. This connection's own
		// flag is false, so it does not follow redirects.
		HttpURLConnection.setFollowRedirects(true);
		con.setInstanceFollowRedirects(false);
		con.setConnectTimeout(30000);
		con.connect();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(
					con.getInputStream(), this.encoding));
			// html有各种各样，只抓取一个块或一个div
			HTMLEditorKit.ParserCallback callback = new GetElementById(
					this.element_id, save_url);

			// true makes the parser ignore charset directives in the page, because the reader
			// already decodes with this.encoding.
			parser.parse(br, callback, true);
		} finally {
			if (br != null)
				br.close();
			con.disconnect();
		}
	}

}
