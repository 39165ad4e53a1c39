/*
 * Tests SimpleJDBCDAO against the application's data source. Before each test, open() takes a
 * fresh JDBC connection from the started Spring context and gives it to a new DAO, and close()
 * releases it afterwards. The tests cover entity insert, get, update and delete with paged,
 * ordered queries on common_catalog. They also cover MapBean rows addressed by table, key column
 * and sequence, and named SQL kept in a BaseSQLs bean whose braced segments drop out when their
 * parameter is null. Last comes the CodeHelper cache built from cfg_dict. A separate JdbcTemplate
 * seeds and checks rows apart from the DAO under test.
 */
package com.priroza.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.priroza.TestSupport;
import com.priroza.common.ArrayOrderList;
import com.priroza.common.ArrayPageList;
import com.priroza.common.cache.CodeHelper;
import com.priroza.common.entity.Catalog;
import com.priroza.common.entity.CatalogCriterion;
import com.priroza.common.entity.ViewSO;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * SimpleJDBCDAO on the caller's connection, named SQL, and the code-table cache.
 */
public class DaoTest {
	/**
	 * Opened by open() for each test and closed by close(); the DAO only borrows it through
	 * setConnection.
	 */
	private Connection connection;
	private SimpleJDBCDAO dao;
	/**
	 * Seeds rows and reads them back without going through the DAO being tested.
	 */
	private final JdbcTemplate db = TestSupport.jdbc("dataSource");

	@Before
	public void open() throws Exception {
		// Each test gets its own connection and its own DAO, so nothing the DAO holds carries over
		// from one test to the next.
		connection = TestSupport.start().getBean("dataSource", DataSource.class).getConnection();
		dao = new SimpleJDBCDAO();
		dao.setConnection(connection);
	}

	@After
	public void close() throws Exception {
		connection.close();
	}

	/**
	 * Inserts a catalog through the DAO and returns the object insert hands back, whose catalog_id
	 * the tests then use as a key.
	 */
	private Catalog catalog(String name, int level) {
		Catalog c = new Catalog();
		c.setName_(name);
		c.setLevel_(level);
		return (Catalog) dao.insert(c);
	}

	@Test
	public void entityInsertGetUpdateDeleteAndPagedQuery() throws Exception {
		Catalog a = catalog("dao-a", 1);
		Catalog b = catalog("dao-b", 2);
		Catalog c = catalog("dao-c", 3);
		// Inserts made one after another get ids one apart, so if a got id 41 then b must have id
		// 42.
		assertEquals(b.getCatalog_id().longValue(), a.getCatalog_id() + 1);

		// A Catalog with only its id set serves as the key for get.
		Catalog key = new Catalog();
		key.setCatalog_id(a.getCatalog_id());
		assertEquals("dao-a", ((Catalog) dao.get(key)).getName_());

		a.setName_("dao-a2");
		assertEquals(1, dao.update(a));
		assertEquals("dao-a2", ((Catalog) dao.get(key)).getName_());

		CatalogCriterion criterion = new CatalogCriterion();
		criterion.setCatalogIds(new Long[] { a.getCatalog_id(), b.getCatalog_id(), c.getCatalog_id() });
		ArrayOrderList order = new ArrayOrderList();
		order.addDesc("level_");
		// Page 2 with page size 2 over three rows sorted by level_ descending: levels 3 and 2 fill
		// page 1, so page 2 holds only a (level 1), while getTotal still counts all 3.
		ArrayPageList<?> page = dao.query(criterion, 2, 2, order, Catalog.class);
		assertEquals(3, page.getTotal());
		assertEquals(1, page.size());
		assertEquals("dao-a2", ((Catalog) page.get(0)).getName_());

		// Once a is deleted, get by its key returns null, and deleting by the criterion then
		// removes the remaining b and c, which gives 2.
		assertEquals(1, dao.delete(a));
		assertNull(dao.get(key));
		assertEquals(2, dao.delete(Catalog.class, criterion));

		// an empty list of ids matches no row
		criterion.setCatalogIds(new Long[0]);
		assertEquals(0, dao.query(criterion, 1, 10, null, Catalog.class).size());
	}

	@Test
	public void mapBeansTakeTheirKeyFromTheSequenceAndUpdateQueryAndDelete() throws Exception {
		// the table's own inserts count its ids up too: start the sequence past them, as a re-run needs
		db.queryForObject("select setval(common_seq, ?)", Long.class,
				db.queryForObject("select coalesce(max(catalog_id), 1) from common_catalog", Long.class));
		// The MapBean names its table, key column and sequence; after insert, the key appears in
		// the map under catalog_id as a Long.
		MapBean row = new MapBean("common_catalog");
		row.setPrimartyKey("catalog_id");
		row.setSequence("common_seq");
		row.put("name_", "map-row");
		dao.insert(row);
		Long id = (Long) row.get("catalog_id");
		assertTrue(id > 0);

		// Each WHERE name carries its own operator ("catalog_id=") and pairs by position with the
		// values array; the SET columns pair the same way.
		dao.update("common_catalog", new String[] { "desc_" }, new Object[] { "changed" }, new String[] { "catalog_id=" }, new Object[] { id });
		// The keys of this map are column plus operator; the same map serves the query and the
		// delete at the end.
		Map<String, Object> where = new HashMap<String, Object>();
		where.put("catalog_id =", id);
		// HashMap.class as the row type makes each row come back as a map from column name to
		// value.
		ArrayPageList<?> rows = dao.query(new StringBuffer("select name_, desc_ from common_catalog"), where, null, HashMap.class);
		assertEquals("map-row", ((Map<?, ?>) rows.get(0)).get("name_"));
		assertEquals("changed", ((Map<?, ?>) rows.get(0)).get("desc_"));

		// executeSQL takes its WHERE from the criterion
		CatalogCriterion criterion = new CatalogCriterion();
		criterion.setCatalogIds(new Long[] { id });
		// The criterion limits the update to the one new row, so the count is 1.
		assertEquals(1, dao.executeSQL("update common_catalog set level_ = 9", criterion));
		assertEquals(9, (int) db.queryForObject("select level_ from common_catalog where catalog_id = ?", Integer.class, id));
		Map<String, Object> none = new HashMap<String, Object>();
		// An empty array under an "in" key selects no row instead of every row.
		none.put("catalog_id in", new Object[0]);
		assertEquals(0, dao.query(new StringBuffer("select name_ from common_catalog"), none, null, HashMap.class).size());
		assertEquals(1, dao.delete("common_catalog", where));
	}

	@Test
	public void mapBeansUpdateAndDeleteByTheirKey() throws Exception {
		// The row is inserted with plain SQL and its id is read back as the largest catalog_id;
		// the MapBean gets no sequence, only the key column and its value.
		db.update("insert into common_catalog (name_) values ('map-key')");
		MapBean row = new MapBean("common_catalog");
		row.setPrimartyKey("catalog_id");
		row.put("catalog_id", db.queryForObject("select max(catalog_id) from common_catalog", Long.class));
		row.put("name_", "map-key2");
		assertEquals(1, dao.update(row));
		assertEquals("map-key2", db.queryForObject("select name_ from common_catalog where catalog_id = ?", String.class, row.get("catalog_id")));
		assertEquals(1, dao.delete(row));
		assertEquals(0, (int) db.queryForObject("select count(*) from common_catalog where catalog_id = ?", Integer.class, row.get("catalog_id")));
	}

	@Test
	public void namedSqlDropsSegmentsWhoseParameterIsNull() throws Exception {
		// Statements are named "bean:key", and "+" joins two keys, so list+order appends the order
		// text. A {...} segment stays only while its [param] is non-null.
		BaseSQLs sqls = new BaseSQLs();
		Map<String, String> text = new HashMap<String, String>();
		text.put("list", "select * from common_catalog where 1=1 {and name_ like [name_]} {and level_ = [level_]}");
		text.put("order", " order by catalog_id");
		text.put("count", "select count(*) from common_catalog where name_ like [name_]");
		text.put("rename", "update common_catalog set desc_ = [desc_] where name_ = [name_]");
		text.put("views", "select * from cfg_view where 1=1 {and code_ like [code_]}");
		sqls.setSqls(text);
		// The context outlives one test, so the bean is registered only if a run before has not
		// already done so.
		ConfigurableApplicationContext context = (ConfigurableApplicationContext) CodeHelper.getAppContext();
		if (!context.containsBean("testSQLs"))
			context.getBeanFactory().registerSingleton("testSQLs", sqls);
		// A name unique to this run keeps rows left by earlier runs out of the counts.
		String name = "named-" + System.nanoTime();
		catalog(name, 1);
		catalog(name, 2);

		Catalog probe = new Catalog();
		probe.setName_(name);
		// level_ is still null here, so the {and level_ = ...} segment drops and both rows match.
		assertEquals(2, dao.queryName("testSQLs:list+order", probe, Catalog.class).size());
		probe.setLevel_(2);
		// With level_ now 2, the level segment applies and only the level-2 row matches.
		assertEquals(2, ((Catalog) dao.findName("testSQLs:list", probe, Catalog.class)).getLevel_().intValue());
		assertEquals(2L, (long) dao.getName("testSQLs:count", probe, 0L));
		probe.setDesc_("renamed");
		// executeName returns the number of rows changed: both rows carrying this name.
		assertEquals(2, dao.executeName("testSQLs:rename", probe));
		assertEquals(2, (int) db.queryForObject("select count(*) from common_catalog where desc_ = 'renamed' and name_ = ?", Integer.class, name));

		// a search object without paging lists every row
		ViewSO so = new ViewSO();
		so.setPageIndex(null);
		so.setCode_("no-such-view");
		assertEquals(0, dao.queryName("testSQLs:views", so, HashMap.class).size());

		// an empty collection binds one null, and a segment without parameters stays
		Map<String, Object> empty = new HashMap<String, Object>();
		empty.put("ids", new ArrayList<Object>());
		// [ids] with an empty list becomes a single ? bound to null, so "in (?)" stays valid SQL
		// and matches no row.
		SqlParser parser = new SqlParser("id in ([ids]) {and level_ > 0}", empty);
		assertEquals("id in (?) and level_ > 0", parser.parse());
		assertEquals(Collections.singletonList(null), parser.getParams());
	}

	@Test
	public void connectionProviderOpensANewSessionAfterClosingAll() throws Exception {
		// After every connection is closed, asking again for the same name must give an open
		// connection, not a closed one.
		ConnectionProvider provider = new ConnectionProvider();
		try {
			provider.getConnection("db2");
			provider.closeAllConnection();
			assertFalse(provider.getConnection("db2").isClosed());
		} finally {
			// Releases the second connection as well.
			provider.closeAllConnection();
		}
	}

	@Test
	public void codeHelperServesTheTablesLoadedFromCfgDict() throws Exception {
		TestSupport.start();
		// Values are read by domain, column and code; Resource_en and Resource are separate
		// domains that share the code "save".
		assertEquals("Save", CodeHelper.getString("Resource_en", "value_", "save"));
		assertEquals("保存", CodeHelper.getMap("Resource", "value_").get("save"));
		assertEquals("Cancel", ((Map<?, ?>) CodeHelper.getObject("Resource_en", "cancel", HashMap.class)).get("value_"));
		assertEquals(1, CodeHelper.query("Resource_en", "value_", Collections.singleton("Save"), HashMap.class).size());
		// getMessage looks a message up by its numeric id.
		assertEquals("已经成功删除数据", CodeHelper.getMessage(99L));

		// cfg_dict is changed behind the cache, and the new value shows only after that domain is
		// reloaded.
		db.update("update cfg_dict set name_ = 'Keep' where domain_ = 'Resource_en' and code_ = 'save'");
		try {
			CodeHelper.reload("Resource_en");
			assertEquals("Keep", CodeHelper.getString("Resource_en", "value_", "save"));
		} finally {
			db.update("update cfg_dict set name_ = 'Save' where domain_ = 'Resource_en' and code_ = 'save'");
			// Restores the row and reloads every domain, so later tests see the seeded value
			// again.
			CodeHelper.reload();
		}
		assertEquals("Save", CodeHelper.getString("Resource_en", "value_", "save"));
	}

	@Test
	public void codeHelperServesAnAttributeColumnThatOnlySomeRowsHave() throws Exception {
		TestSupport.start();
		// Clears both the data rows and the defining Cache_Sql row that a failed earlier run may
		// have left.
		db.update("delete from cfg_dict where domain_ = 'AttrTest' or code_ = 'AttrTest'");
		// A Cache_Sql row defines the domain AttrTest. Its name_ holds the options string, and its
		// desc_ holds two statements separated by ';'. The first gives rows of code and name_, and
		// the second gives attribute rows of code, attribute name (code_) and value_. Only row a
		// has a desc_, so only a gets a color.
		db.update("insert into cfg_dict (domain_, code_, name_, desc_, status_, order_) values ('Cache_Sql', 'AttrTest', 'isSCM=Y&id=code',"
				+ " 'select code_ as code, name_ from cfg_dict where domain_=''AttrTest'';"
				+ " select code_ as code, ''color'' as code_, desc_ as value_ from cfg_dict where domain_=''AttrTest'' and desc_ is not null', 'A', 9),"
				+ " ('AttrTest', 'a', 'A', 'red', 'A', 0), ('AttrTest', 'b', 'B', null, 'A', 0)");
		try {
			CodeHelper.reload();
			// Arguments are domain, attribute and code: a has color red, and b has no color at
			// all.
			assertEquals("red", CodeHelper.get("AttrTest", "color", "a"));
			assertNull(CodeHelper.get("AttrTest", "color", "b"));
			assertEquals("B", ((Map<?, ?>) CodeHelper.getObject("AttrTest", "b", HashMap.class)).get("name_"));
			// the id column keeps its name beside the key it shares its place with
			for (Map<String, Object> row : CodeHelper.findOptions(CodeHelper.getVersionId()).get("AttrTest"))
				assertTrue(row.toString(), row.containsKey("code"));
		} finally {
			db.update("delete from cfg_dict where domain_ = 'AttrTest' or code_ = 'AttrTest'");
			// Reloading after the delete takes AttrTest out of the cache again.
			CodeHelper.reload();
		}
	}
}
