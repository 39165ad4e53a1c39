/*
 * Runs task definitions end to end through the TaskScheduler singleton. A row goes into
 * sys_task_config, schedule(id) starts it, and the test polls sys_task_log for the status the run
 * writes. Sync tasks read the definitions that defineSync writes into sync_config and sync_columns
 * and then loads into the SyncConfigLoader singleton. table() rebuilds the source tables on db2
 * and the destination tables on pos5g for each case. Task ids made by schedule() and by the
 * blocking test go into created, and stop() cancels every scheduled run and sets those rows to
 * status C.
 */
package com.priroza.common.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.priroza.TestSupport;
import com.priroza.common.db.ConnectionProvider;
import com.priroza.datasync.SyncConfigLoader;
import com.priroza.datasync.SyncContext;
import com.priroza.datasync.engine.BaseSync;
import com.priroza.datasync.engine.IncrementInsertSync;
import com.priroza.datasync.engine.MoveSync;
import com.priroza.system.entity.TaskConfig;
import com.priroza.util.TimerTaskUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

/**
 * Task definitions run by the scheduler started at start-up, moving rows between the local
 * databases db2 (source) and pos5g (destination).
 */
public class SchedulingTest {
	/**
	 * db holds the configuration, log and batch tables; src and dest are the db2 and pos5g
	 * databases that sync tasks read and write.
	 */
	private static JdbcTemplate db, src, dest;
	/**
	 * Static so that every test adds to one list, which stop() walks after the last test.
	 */
	private static List<Long> created = new ArrayList<Long>();

	@BeforeClass
	public static void start() {
		TestSupport.start();
		db = TestSupport.jdbc("dataSource");
		src = TestSupport.jdbc("dataSource_db2");
		dest = TestSupport.jdbc("dataSource_pos5g");
	}

	@AfterClass
	public static void stop() {
		// Cancels every scheduled run first, then closes the task rows this class created.
		TaskScheduler.getInstance().cancelAll();
		for (Long id : created)
			db.update("update sys_task_config set task_status = 'C' where task_config_id = ?", id);
	}

	private static long lastId(JdbcTemplate t, String sql) {
		return t.queryForObject(sql, Long.class);
	}

	/** A task definition row, scheduled as the application does; returns its id. */
	private static long schedule(String type, String command, String content, String params) throws Exception {
		// content is bound twice, as code_ and as command_content, so the argument order is
		// content, type, command, content, params.
		db.update("insert into sys_task_config (code_, task_type, trigger_period, command_type, command_content, command_params, task_status)"
				+ " values (?, ?, 1, ?, ?, ?, 'A')", content, type, command, content, params);
		// The new row's id is taken as max(task_config_id), which holds only while nothing else
		// inserts a task between the two statements.
		long id = lastId(db, "select max(task_config_id) from sys_task_config");
		created.add(id);
		TaskScheduler.getInstance().schedule(id);
		return id;
	}

	/**
	 * Status of the newest log row for the task, or null while it has none yet.
	 */
	private static String lastStatus(long configId) {
		List<String> s = db.queryForList("select task_status from sys_task_log where task_config_id = ? order by task_log_id desc limit 1",
				String.class, configId);
		return s.isEmpty() ? null : s.get(0);
	}

	private static void awaitStatus(final long configId, final String status) throws Exception {
		// Polls for up to 30 seconds until the newest log row shows the wanted status.
		TestSupport.waitUntil("task log " + status, 30000, new TestSupport.Check() {
			public boolean ok() {
				return status.equals(lastStatus(configId));
			}
		});
	}

	/** A sync definition from source table to destination table: columns name_ and key id. */
	private static void defineSync(String code, String mode, String srcTable, String destTable, String keyRef, int isLog) throws Exception {
		// Clears any earlier definition of this code: its columns first, then its config, then its
		// control row, which holds the progress, so each run starts from nothing.
		db.update("delete from sync_columns where sync_config_id in (select sync_config_id from sync_config where sync_config_code = ?)", code);
		db.update("delete from sync_config where sync_config_code = ?", code);
		db.update("delete from sync_control where sync_config_code = ?", code);
		db.update("insert into sync_config (sync_config_code, source_db_code, dest_db_code, source_db_type, dest_db_type, source_table,"
				+ " dest_table, mode_type, fetch_size, is_log) values (?, 'db2', 'pos5g', 5, 5, ?, ?, ?, 2, ?)", code, srcTable, destTable, mode, isLog);
		long id = lastId(db, "select max(sync_config_id) from sync_config");
		db.update("insert into sync_columns (sync_config_id, line_number, sync_columns_code, is_source, is_pk, ref_columns_code) values"
				+ " (?, 1, 'name_', 1, 0, null), (?, 2, 'id', 1, 1, ?), (?, 3, 'name_', 0, 0, null), (?, 4, 'id', 0, 1, ?)",
				id, id, keyRef, id, id, keyRef);
		// The loader reads the definitions over the default connection, and the provider is closed
		// even when loading fails.
		ConnectionProvider connections = new ConnectionProvider();
		try {
			SyncConfigLoader.getInstance().load(connections.getDefaultConnection());
		} finally {
			connections.closeAllConnection();
		}
	}

	/**
	 * Drops and recreates the table with columns id, name_ and flag; rows is a SQL VALUES list, or
	 * null for an empty table.
	 */
	private static void table(JdbcTemplate t, String name, String rows) {
		t.execute("drop table if exists " + name);
		t.execute("create table " + name + " (id bigint primary key, name_ varchar(50), flag char(1))");
		if (rows != null)
			t.execute("insert into " + name + " values " + rows);
	}

	@Test
	public void javaTaskRunsAndStopsWhenItsLogIsCanceled() throws Exception {
		// The parameter string app_id=test ends up in the log row's app_id column, checked below.
		long id = schedule("O", "J", "com.priroza.common.task.TestTask", "app_id=test");
		awaitStatus(id, "R");
		assertEquals("test", db.queryForObject("select app_id from sys_task_log where task_config_id = ?", String.class, id));
		// Setting the running log row to C makes the task stop; it then writes status B and an end
		// time.
		db.update("update sys_task_log set task_status = 'C' where task_config_id = ?", id);
		awaitStatus(id, "B");
		assertNotNull(db.queryForObject("select end_on from sys_task_log where task_config_id = ?", Object.class, id));
	}

	@Test
	public void aLastRunStillRunningBlocksANewRun() throws Exception {
		// Inserted by hand instead of through schedule(), so that a log row with status R exists
		// before the first run.
		db.update("insert into sys_task_config (code_, task_type, command_type, command_content, task_status)"
				+ " values ('blocked', 'O', 'J', 'com.priroza.common.task.TestTask', 'A')");
		long id = lastId(db, "select max(task_config_id) from sys_task_config");
		created.add(id);
		db.update("insert into sys_task_log (task_config_id, task_status) values (?, 'R')", id);
		TaskScheduler.getInstance().schedule(id);
		final long configId = id;
		// Waits until the scheduled future is done; the log must still hold only the R row
		// inserted above, so the run that was blocked logged nothing.
		TestSupport.waitUntil("the run", 10000, new TestSupport.Check() {
			public boolean ok() {
				return TaskScheduler.getInstance().getScheduledFutures(configId).isDone();
			}
		});
		assertEquals(1, (int) db.queryForObject("select count(*) from sys_task_log where task_config_id = ?", Integer.class, id));
	}

	@Test
	public void aTaskRunWithoutAContextLogsItsRun() throws Exception {
		// The row only gives the run an id to log under; run() is called below on this thread,
		// without the scheduler.
		db.update("insert into sys_task_config (code_, task_type, command_type, command_content, task_status) values ('direct', 'O', 'J', '-', 'C')");
		long id = lastId(db, "select max(task_config_id) from sys_task_config");
		TaskConfig config = new TaskConfig();
		config.setTask_config_id(id);
		config.setCode_("direct");
		RunnableTask task = new RunnableTask() {
			public void execute() {
			}
		};
		task.setTaskConfig(config);
		task.run();
		// A run whose execute() does nothing logs status S.
		assertEquals("S", lastStatus(id));
	}

	@Test
	public void incrementInsertCopiesFlaggedRowsRangeByRange() throws Exception {
		// Ids 1, 2, 3 and 5 are flagged R and id 4 is flagged S; the destination already holds id
		// 2 named "old".
		table(src, "s2_src", "(1,'a','R'),(2,'b','R'),(3,'c','R'),(4,'d','S'),(5,'e','R')");
		table(dest, "s2_dest", "(2,'old',null)");
		defineSync("S2", "I", "s2_src", "s2_dest", "flag", 0);
		long id = schedule("O", "S", "I", "sourceDbCode=db2&syncConfigCode=S2");
		awaitStatus(id, "S");
		// Only rows flagged R are copied, so 4 is absent, and the existing id 2 keeps "old": the
		// copy does not overwrite a row that is already there.
		assertEquals("[1, 2, 3, 5]", dest.queryForList("select id from s2_dest order by id", Long.class).toString());
		assertEquals("old", dest.queryForObject("select name_ from s2_dest where id = 2", String.class));
		// Copied rows get flag S, while id 2, which was already in the destination, gets a
		// lower-case s; row 4 stays S.
		assertEquals("[S, s, S, S, S]", src.queryForList("select flag from s2_src order by id", String.class).toString());
		assertEquals("S", db.queryForObject("select status from sync_control where sync_config_code = 'S2'", String.class));
		// Progress ends at 6, one past the highest source id, 5.
		assertEquals(6L, (long) db.queryForObject("select current_long_id from sync_control where sync_config_code = 'S2'", Long.class));
	}

	@Test
	public void moveCopiesThenDeletesTheSourceRange() throws Exception {
		table(src, "s3_src", "(1,'a','R'),(2,'b','R'),(3,'c','R')");
		table(dest, "s3_dest", null);
		defineSync("S3", "M", "s3_src", "s3_dest", "flag", 0);
		long id = schedule("O", "S", "M", "sourceDbCode=db2&syncConfigCode=S3");
		awaitStatus(id, "S");
		assertEquals("[a, b, c]", dest.queryForList("select name_ from s3_dest order by id", String.class).toString());
		// All three rows were copied and the whole range removed from the source.
		assertEquals(0, (int) src.queryForObject("select count(*) from s3_src", Integer.class));
	}

	@Test
	public void moveLeavesARowNotFlaggedRInTheSource() throws Exception {
		// Row 2 is flagged N, so it is neither copied nor deleted.
		table(src, "s3n_src", "(1,'a','R'),(2,'b','N'),(3,'c','R')");
		table(dest, "s3n_dest", null);
		defineSync("S3N", "M", "s3n_src", "s3n_dest", "flag", 0);
		long id = schedule("O", "S", "M", "sourceDbCode=db2&syncConfigCode=S3N");
		awaitStatus(id, "S");
		assertEquals("[a, c]", dest.queryForList("select name_ from s3n_dest order by id", String.class).toString());
		assertEquals("[b]", src.queryForList("select name_ from s3n_src", String.class).toString());
	}

	@Test
	public void aRefusedDestinationCommitLeavesTheSourceRowsAsTheyWere() throws Exception {
		table(src, "s2f_src", "(1,'a','R')");
		table(dest, "s2f_dest", null);
		defineSync("S2F", "I", "s2f_src", "s2f_dest", "flag", 0);
		table(src, "s3f_src", "(1,'a','R')");
		table(dest, "s3f_dest", null);
		defineSync("S3F", "M", "s3f_src", "s3f_dest", "flag", 0);
		// Connections to pos5g are wrapped in a proxy that throws on commit and passes every other
		// call to the real connection. The proxy unwraps InvocationTargetException so callers see
		// the original SQLException.
		ConnectionProvider refusing = new ConnectionProvider() {
			public Connection getConnection(String dbName) {
				final Connection real = super.getConnection(dbName);
				if (!"pos5g".equals(dbName))
					return real;
				return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if ("commit".equals(method.getName()))
							throw new SQLException("commit refused");
						try {
							return method.invoke(real, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
				});
			}
		};
		try {
			// Both engines run directly with start 0 in their context, and each must let the
			// refused commit surface as an SQLException.
			for (BaseSync sync : new BaseSync[] { new IncrementInsertSync("db2", "S2F", refusing), new MoveSync("db2", "S3F", refusing) }) {
				SyncContext context = new SyncContext();
				context.put("start", 0L);
				try {
					sync.execute(context);
					fail("the destination commit was refused");
				} catch (SQLException e) {
				}
			}
		} finally {
			refusing.closeAllConnection();
		}
		// The increment row keeps its flag R and the move row is not deleted: the source changes
		// only after the destination commit succeeds.
		assertEquals("[R]", src.queryForList("select flag from s2f_src", String.class).toString());
		assertEquals(1, (int) src.queryForObject("select count(*) from s3f_src", Integer.class));
	}

	@Test
	public void aDefinitionThatCannotBeLoadedFailsTheLoad() throws Exception {
		// A definition of a missing table with a '*' column makes loading all definitions throw.
		// The rows are removed in finally so that defineSync's loads in the other tests still
		// succeed.
		db.update("insert into sync_config (sync_config_code, source_db_code, dest_db_code, source_db_type, dest_db_type, source_table,"
				+ " dest_table, mode_type, fetch_size) values ('S23', 'db2', 'pos5g', 5, 5, 'no_such_table', 'no_such_table', 'I', 2)");
		long id = lastId(db, "select max(sync_config_id) from sync_config");
		db.update("insert into sync_columns (sync_config_id, line_number, sync_columns_code, is_source, is_pk) values (?, 1, '*', 1, 0)", id);
		ConnectionProvider connections = new ConnectionProvider();
		try {
			SyncConfigLoader.getInstance().load(connections.getDefaultConnection());
			fail("a definition of a missing table was loaded");
		} catch (Exception e) {
		} finally {
			db.update("delete from sync_columns where sync_config_id = ?", id);
			db.update("delete from sync_config where sync_config_id = ?", id);
			connections.closeAllConnection();
		}
	}

	@Test
	public void aDefinitionKeepsItsOwnProgressBesideOneWhoseCodeItPrefixes() throws Exception {
		table(src, "s2p_src", "(1,'a','R'),(2,'b','R')");
		table(dest, "s2p_dest", null);
		// S2P_HIST begins with S2P. Its progress of 100 must stay as it is, and S2P must use its
		// own control row, or ids 1 and 2, both below 100, would not be copied.
		defineSync("S2P", "I", "s2p_src", "s2p_dest", "flag", 0);
		db.update("delete from sync_control where sync_config_code = 'S2P_HIST'");
		db.update("insert into sync_control (source_db_code, sync_config_code, current_long_id, status) values ('db2', 'S2P_HIST', 100, 'S')");
		long id = schedule("O", "S", "I", "sourceDbCode=db2&syncConfigCode=S2P");
		awaitStatus(id, "S");
		assertEquals("[1, 2]", dest.queryForList("select id from s2p_dest order by id", Long.class).toString());
		assertEquals(100L, (long) db.queryForObject("select current_long_id from sync_control where sync_config_code = 'S2P_HIST'", Long.class));
	}

	@Test
	public void oneByOneInsertsUpdatesDeletesBacksUpAndRetriesFailures() throws Exception {
		// The source has a new id 1 and a changed id 2; the destination has 2 as "before" and 3 as
		// "gone", which the source lacks.
		table(src, "s4_src", "(1,'new',null),(2,'changed',null)");
		table(dest, "s4_dest", "(2,'before',null),(3,'gone',null)");
		defineSync("S4", "O", "s4_src", "s4_dest", "key_number_1", 1);
		// The largest batch id before this test, so the rows added below are exactly those above
		// it.
		long before = lastId(db, "select coalesce(max(sync_batch_id), 0) from sys_sync_batch");
		// Earlier batches still flagged R or F are set to X, so this run handles only the four
		// inserted next.
		db.update("update sys_sync_batch set sync_flag = 'X' where sync_flag in ('R', 'F')");
		// Three batches name ids 1, 2 and 3 of S4; the fourth names a definition that does not
		// exist.
		db.update("insert into sys_sync_batch (sync_config_code, key_number_1, sync_flag) values"
				+ " ('S4', 1, 'R'), ('S4', 2, 'R'), ('S4', 3, 'R'), ('NO_SUCH_DEFINITION', 9, 'R')");
		// No syncConfigCode is given: this task works through the batch rows.
		long id = schedule("O", "S", "O", "sourceDbCode=db2&batchDbCode=oracle");
		awaitStatus(id, "S");
		long first = lastId(db, "select min(sync_batch_id) from sys_sync_batch where sync_batch_id > " + before);

		// Id 1 was inserted, id 2 updated to "changed", and id 3 deleted because the source no
		// longer has it.
		assertEquals("[1, 2]", dest.queryForList("select id from s4_dest order by id", Long.class).toString());
		assertEquals("changed", dest.queryForObject("select name_ from s4_dest where id = 2", String.class));
		// Only the batch for the unknown definition fails, and its one failure is counted.
		assertEquals("[S, S, S, F]", db.queryForList("select sync_flag from sys_sync_batch where sync_batch_id >= ? order by sync_batch_id",
				String.class, first).toString());
		assertEquals(1, (int) db.queryForObject("select times_of_fail from sys_sync_batch where sync_flag = 'F' and sync_batch_id >= ?",
				Integer.class, first));
		// is_log 1 in the definition makes the run back rows up: 6 backup records over the three
		// S4 batches.
		assertEquals(6, (int) db.queryForObject("select count(*) from sys_sync_record_backup where sync_batch_id between ? and ?",
				Integer.class, first, first + 2));
		// The destination-side backup of the second batch holds the row as it was before the
		// update, as name=value pairs in column-definition order: name_, then id.
		assertEquals("name_=before;id=2;", db.queryForObject("select content from sys_sync_record_backup where sync_batch_id = ? and is_source = 0",
				String.class, first + 1));

		// the next run puts the failed batch back in line, and it fails again
		TaskScheduler.getInstance().schedule(id);
		TestSupport.waitUntil("second failure", 30000, new TestSupport.Check() {
			public boolean ok() {
				return db.queryForObject("select count(*) from sys_sync_batch where sync_flag = 'F' and times_of_fail = 2", Integer.class) == 1;
			}
		});
	}

	@Test
	public void triggersFireUntilCanceled() throws Exception {
		// A three-thread pool runs a cron trigger taken from TaskManager and a one-time trigger,
		// while TimerTaskUtil runs two timer tasks on its own.
		ThreadPoolTaskScheduler pool = new ThreadPoolTaskScheduler();
		pool.setPoolSize(3);
		pool.initialize();
		try {
			final AtomicInteger cron = new AtomicInteger(), once = new AtomicInteger(), timer = new AtomicInteger();
			TaskManager manager = new TaskManager();
			// The six-field cron expression includes seconds, so it fires every second.
			manager.addTrigger(new CronTrigger("everySecond", "* * * * * *"));
			pool.schedule(new Runnable() {
				public void run() {
					cron.incrementAndGet();
				}
			}, manager.getTrigger("everySecond"));
			pool.schedule(new Runnable() {
				public void run() {
					once.incrementAndGet();
				}
			}, new OneTimeTrigger(100));
			// The first timer task adds 1 per run and the second adds 1000, so a total of at least
			// 2 but below 1000 after 2.6 s means the first ran at least twice and the second not
			// yet.
			TimerTaskUtil.addTimerTasks(new TimerTask() {
				public void run() {
					timer.incrementAndGet();
				}
			}, "1");
			TimerTaskUtil.addTimerTasks(new TimerTask() {
				public void run() {
					timer.addAndGet(1000);
				}
			}, "1,2");
			Thread.sleep(2600);
			assertTrue(cron.get() >= 2);
			assertEquals(1, once.get());
			assertTrue(timer.get() >= 2 && timer.get() < 1000);

			// After cancelAll, 1.1 s lets any run already under way finish; the count must then
			// hold still for 2 s, and the trigger reports no next time.
			manager.cancelAll();
			Thread.sleep(1100);
			int fired = cron.get();
			Thread.sleep(2000);
			assertEquals(fired, cron.get());
			assertNull(manager.getTrigger("everySecond").nextExecutionTime(null));
		} finally {
			pool.shutdown();
		}
	}
}
