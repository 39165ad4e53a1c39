/*
 * Drives the Struts actions with StrutsSpringTestCase, using the application context TestSupport
 * started, so the actions run against the real database and write into a mock response. call()
 * builds a fresh request in the same HTTP session, runs it through the action proxy and returns
 * the body, which most actions fill with XML. signIn() puts a SessionUser into that session for
 * privilege checks, and upload() sets a File on the action before running it. A JdbcTemplate seeds
 * rows and checks what the actions stored. createView() builds a grid over t_vm_person that the
 * view designer and virtual module tests then use.
 */
package com.priroza.common.web;

import com.priroza.TestSupport;
import com.priroza.common.cache.CodeHelper;
import com.priroza.common.entity.File;
import com.priroza.common.entity.VirtualEditForm;
import com.priroza.common.service.AttributesTemplateService;
import com.priroza.system.entity.SessionUser;
import com.priroza.system.entity.User;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionProxy;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.struts2.StrutsSpringTestCase;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * The actions through the real struts.xml and applicationContext.xml, on the local MariaDB.
 */
public class WebActionsTest extends StrutsSpringTestCase {

	/**
	 * Seeds rows and reads back what the actions stored.
	 */
	private final JdbcTemplate db = TestSupport.jdbc("dataSource");

	@Override
	protected void setupBeforeInitDispatcher() throws Exception {
		// The context is assigned before the superclass sets up the dispatcher, so the dispatcher
		// uses the context TestSupport started.
		applicationContext = TestSupport.start();
		super.setupBeforeInitDispatcher();
	}

	@Override
	protected void initSession(ActionContext context) {
		// keep the request's HTTP session (the plug-in would give each action a new one)
		if (context.getSession() == null)
			context.setSession(new HashMap<String, Object>());
	}

	/** One request in the same HTTP session, as a browser sends it. */
	private String call(String uri, String... params) throws Exception {
		// The session is taken from the old request before the request is replaced, so a sign-in
		// survives from one call to the next.
		MockHttpSession session = (MockHttpSession) request.getSession();
		request = new MockHttpServletRequest(servletContext);
		request.setSession(session);
		response = new MockHttpServletResponse();
		// params alternate name and value; a name may appear twice to send two values, as the list
		// calls below do.
		for (int i = 0; i < params.length; i += 2)
			request.addParameter(params[i], params[i + 1]);
		// a new request thread holds no value stack from the one before
		ActionContext.setContext(null);
		getActionProxy(uri).execute();
		return response.getContentAsString();
	}

	private void signIn(String loginId, Integer... privileges) {
		User user = new User();
		user.setId(7L);
		user.setLogin_id(loginId);
		user.setName_cn("测试");
		Set<Short> codes = new HashSet<Short>();
		for (Integer p : privileges)
			codes.add(p.shortValue());
		// The user has id 7 and holds exactly the given privilege codes; the event log check later
		// expects that id.
		request.getSession().setAttribute(SessionUser.SESSION_KEY, new SessionUser(user, codes));
	}

	/** A multipart upload, bound to the action's file as the upload interceptor binds it. */
	private void upload(String uri, File file) throws Exception {
		// The file is set on the action from the proxy before execute, in place of a multipart
		// body.
		ActionProxy proxy = getActionProxy(uri);
		((FileAction) proxy.getAction()).setFile(file);
		proxy.execute();
	}

	private long lastId(String sql) {
		return db.queryForObject(sql, Long.class);
	}

	/**
	 * The first two asserts read what start-up already cached. Then a sync definition W0 and an
	 * active task are inserted, and InitConfigServlet.init runs start-up again, which must load
	 * the one and schedule the other.
	 */
	public void testStartUpLoadsCacheSyncDefinitionsAndSchedulesActiveTasks() throws Exception {
		// start-up ran in TestSupport: the cache holds the seeded messages
		assertEquals("数据库操作失败", CodeHelper.getMessage(100L));
		assertEquals("Save", CodeHelper.getString("Resource_en", "value_", "save"));
		// a definition and an active task added now are taken up by the next start-up
		db.update("insert into sync_config (sync_config_code, source_db_code, dest_db_code, source_db_type, dest_db_type,"
				+ " source_table, dest_table, mode_type, fetch_size) values ('W0', 'db2', 'pos5g', 5, 5, 'w0_src', 'w0_dest', 'O', 10)");
		long configId = lastId("select max(sync_config_id) from sync_config");
		db.update("insert into sync_columns (sync_config_id, line_number, sync_columns_code, is_source, is_pk, ref_columns_code) values"
				+ " (?, 1, 'id', 1, 1, 'key_number_1'), (?, 2, 'id', 0, 1, 'key_number_1')", configId, configId);
		// The task has a daily cron, so the test checks that it is scheduled, not that it ran.
		db.update("insert into sys_task_config (code_, task_type, cron_sequence, command_type, command_content, task_status)"
				+ " values ('W0', 'S', '0 0 3 * * *', 'J', 'com.priroza.common.task.TestTask', 'A')");
		long taskId = lastId("select max(task_config_id) from sys_task_config");
		try {
			new InitConfigServlet().init(new org.springframework.mock.web.MockServletConfig(TestSupport.servletContext()));
			assertNotNull(com.priroza.datasync.SyncConfigLoader.getInstance().getConfig("db2", "W0"));
			assertTrue(com.priroza.common.scheduling.TaskScheduler.getInstance().isScheduled(taskId));
		} finally {
			// Cancels and closes the task and removes the definition, so later start-ups do not
			// take them up.
			com.priroza.common.scheduling.TaskScheduler.getInstance().cancel(taskId);
			db.update("update sys_task_config set task_status = 'C' where task_config_id = ?", taskId);
			db.update("delete from sync_columns where sync_config_id = ?", configId);
			db.update("delete from sync_config where sync_config_id = ?", configId);
		}
	}

	public void testCatalogCreateListUpdateDelete() throws Exception {
		// The create answer echoes the stored catalog as XML with CDATA fields.
		String xml = call("/common/catalog_create.action", "catalog.name_", "根目录", "catalog.level_", "1", "catalog.index_", "1");
		assertTrue(xml, xml.contains("<name_><![CDATA[根目录]]></name_>"));
		long id = lastId("select max(catalog_id) from common_catalog");
		call("/common/catalog_create.action", "catalog.name_", "子目录", "catalog.level_", "2", "catalog.pro_catalog_id", "" + id);
		// The child's id is taken as the parent's id plus one, which relies on consecutive ids.
		long child = id + 1;

		// Two ids with page size 1 give a total of 2, and page 1 holds only the parent.
		xml = call("/common/catalog_list.action", "pageIndex", "1", "pageSize", "1", "catalogCriterion.catalogIds", "" + id,
				"catalogCriterion.catalogIds", "" + child);
		assertTrue(xml, xml.startsWith("<root><total>2</total><pageIndex>1</pageIndex>"));
		assertTrue(xml, xml.contains("根目录") && !xml.contains("子目录"));

		call("/common/catalog_update.action", "catalog.catalog_id", "" + child, "catalog.name_", "改名", "catalog.level_", "2");
		assertEquals("改名", db.queryForObject("select name_ from common_catalog where catalog_id = ?", String.class, child));

		// One delete by catalog.catalog_id and one by the ids parameter; the second answer carries
		// the same text as CodeHelper message 99.
		call("/common/catalog_delete.action", "catalog.catalog_id", "" + child);
		xml = call("/common/catalog_delete.action", "ids", "" + id);
		assertTrue(xml, xml.contains("已经成功删除数据"));
		assertEquals(0, (int) db.queryForObject("select count(*) from common_catalog where catalog_id in (?, ?)", Integer.class, id, child));
	}

	public void testFileUploadDownloadThumbnailAndDelete() throws Exception {
		// A 400x200 JPEG in a temporary file serves as the upload.
		BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		java.io.File upload = java.io.File.createTempFile("upload", ".jpg");
		ImageIO.write(image, "jpg", upload);
		// The current time as reference_id keeps this test's files apart from others.
		String ref = "" + System.currentTimeMillis();

		File file = new File();
		file.setReference_type("test");
		file.setReference_id(Long.valueOf(ref));
		file.setContent_(upload);
		upload("/common/file_create.action", file);
		assertTrue(response.getContentAsString().contains("已经成功创建数据"));
		String id = "" + lastId("select max(file_id) from common_file");
		// the stored upload is no longer open
		for (java.io.File fd : new java.io.File("/proc/self/fd").listFiles())
			assertFalse(fd.getCanonicalPath().equals(upload.getCanonicalPath()));

		String xml = call("/common/file_list.action", "fileCriterion.reference_type", "test", "fileCriterion.fileId", id);
		assertTrue(xml, xml.startsWith("<root><total>1</total>"));

		// The download names file_id, reference_type and reference_id, and must return the
		// uploaded bytes unchanged.
		call("/common/file_downLoadFile.action", "file.file_id", id, "file.reference_type", "test", "file.reference_id", ref);
		assertTrue(Arrays.equals(FileUtils.readFileToByteArray(upload), response.getContentAsByteArray()));

		call("/common/file_downLoadMiniJpg.action", "file.file_id", id, "file.reference_type", "test", "file.reference_id", ref);
		BufferedImage mini = ImageIO.read(new ByteArrayInputStream(response.getContentAsByteArray()));
		// The thumbnail keeps the 2:1 shape: 400x200 scaled to width 120 gives 120x60.
		assertEquals(120, mini.getWidth());
		assertEquals(60, mini.getHeight());
		// the plain download still sends the file itself
		call("/common/file_downLoadFile.action", "file.file_id", id, "file.reference_type", "test", "file.reference_id", ref);
		assertTrue(Arrays.equals(FileUtils.readFileToByteArray(upload), response.getContentAsByteArray()));

		call("/common/file_delete.action", "file_ids", id);
		assertEquals(0, (int) db.queryForObject("select count(*) from common_file where file_id = ?", Integer.class, id));

		// a row stored without content downloads as an empty file
		db.update("insert into common_file (reference_type, reference_id) values ('test', ?)", Long.valueOf(ref));
		call("/common/file_downLoadFile.action", "file.file_id", "" + lastId("select max(file_id) from common_file"),
				"file.reference_type", "test", "file.reference_id", ref);
		assertEquals(0, response.getContentAsByteArray().length);
	}

	/**
	 * Creates a file with "first", then updates the same file_id with a new upload; the download
	 * must return the second content.
	 */
	public void testFileUpdateWithANewUploadStoresItsBytes() throws Exception {
		String ref = "" + System.currentTimeMillis();
		File file = new File();
		file.setReference_type("test");
		file.setReference_id(Long.valueOf(ref));
		file.setContent_(java.io.File.createTempFile("first", ".txt"));
		FileUtils.writeStringToFile(file.getContent_(), "first", "UTF-8");
		upload("/common/file_create.action", file);
		String id = "" + lastId("select max(file_id) from common_file");

		java.io.File second = java.io.File.createTempFile("second", ".txt");
		FileUtils.writeStringToFile(second, "second upload", "UTF-8");
		file.setFile_id(Long.valueOf(id));
		file.setContent_(second);
		upload("/common/file_update.action", file);
		call("/common/file_downLoadFile.action", "file.file_id", id, "file.reference_type", "test", "file.reference_id", ref);
		assertEquals("second upload", response.getContentAsString());
	}

	/**
	 * reference_type takes part in the download path, and "../../etc" would lead out of the
	 * download folder; the action must fail with FileNotFoundException instead of serving a file.
	 */
	public void testDownloadOutsideTheDownloadFolderIsRefused() throws Exception {
		try {
			call("/common/file_downLoadFile.action", "file.file_id", "1", "file.reference_type", "../../etc", "file.reference_id", "1");
			fail("a path out of /temp/download was served");
		} catch (Exception e) {
			assertTrue(e.toString(), e instanceof java.io.FileNotFoundException);
		}
	}

	/**
	 * Create, update, list and delete for sync_config, sync_columns and sys_sync_batch; the sum at
	 * the end is 0 only if all three rows are gone.
	 */
	public void testSyncDefinitionActions() throws Exception {
		call("/common/syncConfig_create.action", "syncConfig.sync_config_code", "W3", "syncConfig.mode_type", "I");
		String config = "" + lastId("select max(sync_config_id) from sync_config");
		call("/common/syncConfig_update.action", "syncConfig.sync_config_id", config, "syncConfig.sync_config_code", "W3", "syncConfig.fetch_size", "20");
		assertEquals(20, (int) db.queryForObject("select fetch_size from sync_config where sync_config_id = ?", Integer.class, config));

		call("/common/syncColumns_create.action", "syncColumns.sync_config_id", config, "syncColumns.sync_columns_code", "id");
		String column = "" + lastId("select max(sync_columns_id) from sync_columns");
		String xml = call("/common/syncColumns_list.action", "criterion.ids", column);
		assertTrue(xml, xml.startsWith("<root><total>1</total>"));
		call("/common/syncColumns_delete.action", "syncColumns.sync_columns_id", column);

		call("/common/syncBatch_create.action", "syncBatch.sync_config_code", "W3", "syncBatch.sync_flag", "R");
		String batch = "" + lastId("select max(sync_batch_id) from sys_sync_batch");
		// Filtering from this batch's id with flag R finds exactly this batch.
		xml = call("/common/syncBatch_list.action", "criterion.start", batch, "criterion.sync_flag", "R");
		assertTrue(xml, xml.startsWith("<root><total>1</total>"));
		call("/common/syncBatch_update.action", "syncBatch.sync_batch_id", batch, "syncBatch.sync_flag", "S");
		assertEquals("S", db.queryForObject("select sync_flag from sys_sync_batch where sync_batch_id = ?", String.class, batch));
		call("/common/syncBatch_delete.action", "ids", batch);
		call("/common/syncConfig_delete.action", "ids", config);
		assertEquals(0, (int) db.queryForObject("select count(*) from sync_config where sync_config_id = ?", Integer.class, config)
				+ db.queryForObject("select count(*) from sys_sync_batch where sync_batch_id = ?", Integer.class, batch)
				+ db.queryForObject("select count(*) from sync_columns where sync_columns_id = ?", Integer.class, column));
	}

	/** A grid of table t_vm_person with edit and search forms; returns the grid's id. */
	private long createView(String code) throws Exception {
		// Recreates t_vm_person and posts three forms in one XML document. The grid lists
		// person_id and name_ under privilege 1200. The edit form covers all four columns, with
		// key person_id defaulting to common_seq and gender as a ComboBox over Resource_en value_.
		// The search form looks up name_ with like and price with >=.
		db.execute("drop table if exists t_vm_person");
		db.execute("create table t_vm_person (person_id bigint primary key, name_ varchar(100), gender varchar(20), price double)");
		String xml = "<root><grid><view><code_>" + code + "</code_><name_>Person</name_><privilege_code>1200</privilege_code>"
				+ "<table_name>t_vm_person</table_name></view><fields><Field><code_>person_id</code_><name_>ID</name_></Field>"
				+ "<Field><code_>name_</code_><name_>Name</name_></Field></fields></grid>"
				+ "<editForm><view><table_name>t_vm_person</table_name></view><fields>"
				+ "<Field><code_>person_id</code_><name_>ID</name_><type_>-5</type_><is_primary_key>1</is_primary_key><default_>common_seq</default_></Field>"
				+ "<Field><code_>name_</code_><name_>Name</name_><type_>12</type_><is_primary_key>0</is_primary_key></Field>"
				+ "<Field><code_>gender</code_><name_>Gender</name_><type_>12</type_><is_primary_key>0</is_primary_key>"
				+ "<input_type>ComboBox</input_type><input_params>Resource_en:value_</input_params></Field>"
				+ "<Field><code_>price</code_><name_>Price</name_><type_>8</type_><is_primary_key>0</is_primary_key></Field></fields></editForm>"
				+ "<searchForm><view><table_name>t_vm_person</table_name></view><fields>"
				+ "<Field><code_>name_</code_><name_>Name</name_><type_>12</type_><operator>like</operator></Field>"
				+ "<Field><code_>price</code_><name_>Price</name_><type_>8</type_><operator>&gt;=</operator></Field></fields></searchForm></root>";
		String answer = call("/common/view_create.action", "paramsAsXml", xml);
		assertTrue(answer, answer.contains("已经成功保存"));
		// The grid's id is read by its type G and its code.
		return lastId("select id from cfg_view where type_ = 'G' and code_ = '" + code + "'");
	}

	public void testViewDesignerCreateMetaDataGenerateAndDelete() throws Exception {
		// Creating the view writes this source file; deleting it first means its presence
		// afterwards proves this run wrote it.
		java.io.File generated = new java.io.File("src/main/build/vmtest/VmPersonAction.java");
		generated.delete();
		String code = "vmtest.p" + System.nanoTime();
		long gridId = createView(code);
		assertTrue(generated.exists());
		assertTrue(FileUtils.readFileToString(generated, "UTF-8").contains("class VmPersonAction"));

		String xml = call("/common/view_getUIMetaData.action", "view_code", code);
		assertTrue(xml, xml.contains("<code_><![CDATA[gender]]></code_>"));
		// gender's ComboBox options come from Resource_en value_, so one option label is Save.
		assertTrue(xml, xml.contains("<options><object><value><![CDATA[") && xml.contains("<label><![CDATA[Save]]></label>"));
		assertTrue(xml, xml.contains("<searchForm>"));

		xml = call("/common/view_list.action", "criterion.code_", code, "criterion.type_", "G");
		assertTrue(xml, xml.startsWith("<root><total>1</total>"));
		xml = call("/common/view_getFieldsBySql.action", "sql", "select person_id, name_ from t_vm_person");
		assertTrue(xml, xml.contains("<code_><![CDATA[name_]]></code_>"));
		// view_getTables takes a database name in view_code and lists that database's tables.
		xml = call("/common/view_getTables.action", "view_code", "pos5g");
		assertTrue(xml, xml.contains("sync_config"));
		assertTrue(call("/common/view_getDbNames.action").contains("pos5g"));

		// an update sends the views back with their ids and replaces the fields
		long editId = lastId("select edit_view_id from cfg_view where id = " + gridId);
		long searchId = lastId("select search_view_id from cfg_view where id = " + gridId);
		// The grid's name People also lands on the edit view. The grid keeps only name_ and the
		// edit view only person_id, so an update replaces the fields rather than adding to them.
		call("/common/view_update.action", "paramsAsXml", "<root><grid><view><id>" + gridId + "</id><edit_view_id>" + editId
				+ "</edit_view_id><search_view_id>" + searchId + "</search_view_id><name_>People</name_><table_name>t_vm_person</table_name>"
				+ "</view><fields><Field><code_>name_</code_></Field></fields></grid><editForm><view><id>" + editId + "</id>"
				+ "<table_name>t_vm_person</table_name></view><fields><Field><code_>person_id</code_><is_primary_key>1</is_primary_key>"
				+ "</Field></fields></editForm><searchForm><view/><fields/></searchForm></root>");
		assertEquals("People", db.queryForObject("select name_ from cfg_view where id = ?", String.class, editId));
		assertEquals("[name_]", db.queryForList("select code_ from cfg_field where view_id = ?", String.class, gridId).toString());
		assertEquals(1, (int) db.queryForObject("select count(*) from cfg_field where view_id = ?", Integer.class, editId));

		// After the delete, a metadata lookup by the code fails with error E0101010003.
		call("/common/view_delete.action", "ids", "" + gridId);
		assertEquals(0, (int) db.queryForObject("select count(*) from cfg_view where code_ = ?", Integer.class, code));
		try {
			call("/common/view_getUIMetaData.action", "view_code", code);
			fail("a deleted view was found");
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("E0101010003"));
		}
	}

	public void testVirtualModuleListCreateUpdateDeleteWithPrivilegesAndEventLog() throws Exception {
		// The module works on the grid's view id; the table is emptied and the event count taken
		// as a baseline.
		String view = "" + createView("vmtest.m" + System.nanoTime());
		db.update("delete from t_vm_person");
		long events = lastId("select count(*) from sys_event_log");
		signIn("alice", 1200, 1201, 1202, 1203);

		// no key sent: it comes from the sequence named by the key field's default_
		call("/common/virtualModule_create.action", "view_id", view, "entity.name_", "Bob", "entity.gender", "M");
		// An explicit person_id of 100 is kept as given.
		call("/common/virtualModule_create.action", "view_id", view, "entity.person_id", "100", "entity.name_", "Carol");
		assertEquals(2, (int) db.queryForObject("select count(*) from t_vm_person", Integer.class));

		String xml = call("/common/virtualModule_list.action", "view_id", view);
		assertTrue(xml, xml.startsWith("<root><total>2</total>"));
		// The search form's like operator matches "aro" within Carol only.
		xml = call("/common/virtualModule_list.action", "view_id", view, "criterion.name_", "aro");
		assertTrue(xml, xml.startsWith("<root><total>1</total>") && xml.contains("Carol"));

		call("/common/virtualModule_update.action", "view_id", view, "entity.person_id", "100", "entity.name_", "Caroline");
		assertEquals("Caroline", db.queryForObject("select name_ from t_vm_person where person_id = 100", String.class));
		// delete takes its keys as XML rows, each a map of column to value.
		call("/common/virtualModule_delete.action", "view_id", view, "params", "<root><HashMap><person_id>100</person_id></HashMap></root>");
		assertEquals(1, (int) db.queryForObject("select count(*) from t_vm_person", Integer.class));

		assertTrue(call("/common/virtualModule_getUIMetaData.action", "view_id", view).contains("<editForm>"));
		// Six events were logged since the baseline, the newest by user 7, the id signIn set.
		assertEquals(events + 6, lastId("select count(*) from sys_event_log"));
		assertEquals(7L, (long) db.queryForObject("select user_id from sys_event_log order by id desc limit 1", Long.class));

		// A user with only 1201 may not create: the call fails with E0000000003 and the table
		// still has one row.
		signIn("bob", 1201);
		try {
			call("/common/virtualModule_create.action", "view_id", view, "entity.name_", "Eve");
			fail("created without the privilege");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("E0000000003"));
		}
		assertEquals(1, (int) db.queryForObject("select count(*) from t_vm_person", Integer.class));
	}

	public void testVirtualModuleListConvertsANumberCriterion() throws Exception {
		String view = "" + createView("vmtest.n" + System.nanoTime());
		// Prices are 9.5, 10 and 12.5. The search form's >= on price, with "10" converted to a
		// number, leaves Even and Dear.
		db.update("insert into t_vm_person (person_id, name_, price) values (1, 'Cheap', 9.5), (2, 'Even', 10), (3, 'Dear', 12.5)");
		signIn("alice", 1201);
		String xml = call("/common/virtualModule_list.action", "view_id", view, "criterion.price", "10");
		assertTrue(xml, xml.startsWith("<root><total>2</total>") && xml.contains("Even") && !xml.contains("Cheap"));
	}

	public void testAttributesTemplateCreateGetAllAndDeleteAll() throws Exception {
		// A view of type A whose before_sql_1, 2 and 3 hold the read, insert and delete statements
		// for t_attr by biz_id; its fields are color and size.
		db.execute("create table if not exists t_attr (biz_id bigint, code_ varchar(50), value_ varchar(200))");
		String code = "attr" + System.nanoTime();
		db.update("insert into cfg_view (code_, name_, type_, before_sql_1, before_sql_2, before_sql_3) values (?, 'Attrs', 'A',"
				+ " 'select code_, value_ from t_attr where biz_id = ?', 'insert into t_attr (biz_id, code_, value_) values (?, ?, ?)',"
				+ " 'delete from t_attr where biz_id = ?')", code);
		long viewId = lastId("select max(id) from cfg_view");
		db.update("insert into cfg_field (view_id, code_, name_, index_) values (?, 'color', 'Color', 1), (?, 'size', 'Size', 2)", viewId, viewId);
		AttributesTemplateService service = (AttributesTemplateService) applicationContext.getBean("attributesTemplateService");

		Map<String, String[]> form = new HashMap<String, String[]>();
		form.put("color", new String[] { "red" });
		service.create(42L, form, viewId);
		form.put("size", new String[] { "XL" });
		// The second create, with both color and size, still leaves two rows, so create replaces
		// the attributes of id 42 instead of adding to them.
		service.create(42L, form, viewId);
		assertEquals(2, (int) db.queryForObject("select count(*) from t_attr where biz_id = 42", Integer.class));

		// getUIMetaData sets each field's default_ to the stored value, with fields in index_
		// order: color, then size.
		VirtualEditForm meta = service.getUIMetaData(42L, code);
		assertEquals("red", meta.getFields().get(0).getDefault_());
		assertEquals("XL", meta.getFields().get(1).getDefault_());
		assertEquals("XL", service.getAll(42L, meta.getView()).get("size"));

		// deleteAll removes the attributes, and getAll then returns an empty map.
		service.deleteAll(42L, viewId);
		assertTrue(service.getAll(42L, meta.getView()).isEmpty());
	}
}
