/*
 * Runs against the started application wherever texts are resolved. BusinessException,
 * ResponseMessage and I18N turn keys into Chinese or English text. ResponseMessage, ArrayPageList
 * and BaseAction.renderObject serialize a Catalog, and Convertor maps XML to objects and back.
 * Code that reads the current request or response gets a hand-built ActionContext first.
 */
package com.priroza.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.priroza.TestSupport;
import com.priroza.base.web.ResponseMessage;
import com.priroza.common.ArrayPageList;
import com.priroza.common.Convertor;
import com.priroza.common.entity.Catalog;
import com.priroza.common.exception.BusinessException;
import com.priroza.common.message.I18N;

import com.opensymphony.xwork2.ActionContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.struts2.ServletActionContext;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Texts from the Message and Resource code tables, and the JSON and XML that actions answer with.
 */
public class OutputTest {

	private static Catalog catalog() {
		Catalog c = new Catalog();
		c.setCatalog_id(5L);
		c.setName_("目录");
		// desc_ is left out of output; the exclusions list itself must not appear in the JSON
		// either, as asserted below.
		c.addExclusions("desc_");
		return c;
	}

	@Test
	public void messagesComeFromTheMessageTableWithTheirParameters() {
		TestSupport.start();
		// A numeric key is looked up in the message table; 101 fills its two placeholders with T
		// and X in that order.
		assertEquals("数据库操作失败", new BusinessException(100L).getMessage());
		assertEquals("T的数据已被修改或删除：X", new BusinessException(101L, "T", "X").getLocalizedMessage());
		// This string argument comes back as the message itself.
		assertEquals("E0000000001", new BusinessException("E0000000001").getMessage());
		assertEquals("已经成功创建数据", new ResponseMessage(null, ResponseMessage.KEY_CREATE_OK).getMessage());

		// The text column is chosen by the locale's language.
		assertEquals("Save", new I18N(Locale.ENGLISH).text("save"));
		assertEquals("保存", new I18N(Locale.CHINA).text("save"));
		assertEquals("en", new I18N(Locale.ENGLISH).getLang());
		assertTrue(new I18N(Locale.US).isEnglish());
		// In English the escaped key "<b>" comes back, not the Chinese second argument, while in
		// Chinese the bold key yields that argument.
		assertEquals("&lt;b&gt;", new I18N(Locale.ENGLISH).html("<b>", "粗"));
		assertEquals("粗", new I18N(Locale.CHINA).text("bold", "粗"));
	}

	@Test
	public void englishWithACountryIsEnglish() {
		TestSupport.start();
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addPreferredLocale(Locale.US);
		// I18N() with no locale reads the current request through ActionContext, so a request that
		// prefers en_US is installed first.
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		ServletActionContext.setRequest(request);
		assertEquals("Save", new I18N().text("save"));
		assertEquals("en", new I18N(Locale.US).getLang());
		// Empty for English.
		assertEquals("", new I18N(Locale.US).getJsType());
	}

	@Test
	public void jsonSkipsJsonSkipFieldsOrKeepsOnlyTheOutputAttributes() throws Exception {
		TestSupport.start();
		// The JSON begins with code, message and data in that order; the message is the update-OK
		// text.
		String json = new ResponseMessage(catalog(), ResponseMessage.KEY_UPDATE_OK).asJson();
		assertTrue(json, json.startsWith("{\"code\":0,\"message\":\"已经成功更新数据\",\"data\":{\"catalog_id\":5,\"name_\":\"目录\""));
		assertFalse(json, json.contains("exclusions"));

		ArrayPageList<Catalog> page = new ArrayPageList<Catalog>();
		page.add(catalog());
		page.setTotal(11);
		page.setPageIndex(2);
		List<String> names = Arrays.asList("name_");
		// With output attributes, each item keeps only name_, while the paging fields pageIndex,
		// total and ver still appear.
		assertEquals("{\"pageIndex\":2,\"total\":11,\"ver\":0,\"list\":[{\"name_\":\"目录\"}]}", page.asJson(names));
		String xml = page.asXML();
		// XML order is total, pageIndex, ver, then the items under datas, each named by its class.
		assertTrue(xml, xml.startsWith("<root><total>11</total><pageIndex>2</pageIndex><ver>0</ver><datas><Catalog>"));
		// Text values are wrapped in CDATA rather than escaped.
		assertTrue(xml, xml.contains("<name_><![CDATA[目录]]></name_>"));

		MockHttpServletResponse response = new MockHttpServletResponse();
		// renderObject writes to the response held in ActionContext, so a mock response is
		// installed first.
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		ServletActionContext.setResponse(response);
		new BaseAction().renderObject(catalog(), names, null);
		assertEquals("{\"name_\":\"目录\"}", response.getContentAsString());
		assertEquals("application/json;charset=UTF-8", response.getContentType());
	}

	@Test
	public void convertorReadsAndWritesObjectsAsXml() throws Exception {
		// Each child of the root becomes one object of the given class, and level_ is converted
		// from text to a number.
		List<Object> list = Convertor.xml2List("<root><Catalog><name_>甲</name_><level_>2</level_></Catalog>"
				+ "<Catalog name_=\"乙\"><name_>ignored</name_></Catalog></root>", Catalog.class);
		assertEquals("甲", ((Catalog) list.get(0)).getName_());
		assertEquals(2, ((Catalog) list.get(0)).getLevel_().intValue());
		// For the second Catalog, the name_ attribute wins over the name_ child element.
		assertEquals("乙", ((Catalog) list.get(1)).getName_());
		try {
			// A document with a DOCTYPE must raise DocumentException instead of being read, so the
			// external entity is never resolved.
			Convertor.xml2List("<!DOCTYPE r [<!ENTITY x SYSTEM \"file:///etc/passwd\">]><r><Catalog><name_>&x;</name_></Catalog></r>", Catalog.class);
			throw new AssertionError("a DOCTYPE was read");
		} catch (org.dom4j.DocumentException expected) {
		}
		// A map's entries become child elements of an element with the given name.
		assertEquals("<Catalog><name_><![CDATA[目录]]></name_></Catalog>",
				Convertor.object2Xml(new HashMap<String, Object>() {
					{
						put("name_", "目录");
					}
				}, "Catalog").asXML());
	}
}
