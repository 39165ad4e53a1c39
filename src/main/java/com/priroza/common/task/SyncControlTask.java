/*
 * Runs incremental sync for one source and sync config, driven by a control record that holds the
 * next id to read. It loads or creates that record and marks it running. It then calls the chosen
 * engine in a loop, passing "start" and reading back "end" through a SyncContext, and saves end+1
 * after every pass. At the end the record is marked S on success or F on failure.
 */
package com.priroza.common.task;

import com.priroza.common.cache.CodeHelper;
import com.priroza.common.entity.SyncControl;
import com.priroza.common.scheduling.RunnableTask;
import com.priroza.common.service.SyncControlService;
import com.priroza.datasync.SyncContext;
import com.priroza.datasync.engine.BaseSync;
import com.priroza.datasync.engine.IncrementInsertSync;
import com.priroza.datasync.engine.MoveSync;

import java.sql.Timestamp;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 按同步控制记录中的当前Id，对某个数据源增量同步数据
 * 
 */
public class SyncControlTask extends RunnableTask {
	protected Log log = LogFactory.getLog(getClass());
	private SyncControlService syncControlService;
	// 同步源
	protected String sourceDbCode = null;
	// 同步对象
	protected String syncConfigCode = null;

	public void execute() throws Exception {
		// The context is read only while sourceDbCode is still null, so values already set on
		// these fields are kept.
		if (sourceDbCode == null) {
			sourceDbCode = (String) super.getContext().get("sourceDbCode");
			syncConfigCode = (String) super.getContext().get("syncConfigCode");
		}
		// The service comes from the Spring context on every run and replaces any value passed to
		// the setter.
		syncControlService = (SyncControlService) CodeHelper.getAppContext().getBean("syncControlService");
		SyncControl control = syncControlService.findByCodeAndTable(sourceDbCode, syncConfigCode);
		// A first run creates the record at id 0 with no errors, already in status R.
		if (control == null) {// 不存在
			control = new SyncControl();
			control.setCurrentLongId(new Long(0L));
			control.setSourceDbCode(sourceDbCode);
			control.setSyncConfigCode(syncConfigCode);
			control.setErrorTimes(new Integer(0));
			control.setStartOn(new Timestamp(System.currentTimeMillis()));
			// S-成功;R-正在运行;F-失败;
			control.setStatus("R");
			syncControlService.create(control);
		} else {
			// A record already in R makes this run return without touching it.
			if ("R".equals(control.getStatus())) {// 正在执行中;则终止执行本线程
				log.error("another sync thread is running,this thread is terminated!");
				return;
			}
			control.setStartOn(new Timestamp(System.currentTimeMillis()));
			control.setEndOn(null);
			control.setStatus("R");
			syncControlService.update(control);
		}
		SyncContext context = new SyncContext();
		Long start = control.getCurrentLongId();
		context.put("start", start);// 起始对象Id
		BaseSync sync = null;
		// "I" selects IncrementInsertSync. Any other value, or none, selects MoveSync.
		if ("I".equals(super.getContext().get("SYNC_MODE"))) {// 增量插入
			sync = new IncrementInsertSync(sourceDbCode, syncConfigCode, connectionProvider);
		} else {// 增量搬移
			sync = new MoveSync(sourceDbCode, syncConfigCode, connectionProvider);
		}
		try {
			// Each pass saves end+1 as the next start before the next pass runs, so a range ending
			// at 99 stores 100. When the engine puts no "end", the loop stops. Cancelling stops
			// the loop after that save.
			while (start != null) {
				sync.execute(context);
				Long end = (Long) context.get("end");
				if (end != null) {
					end+=1;
					control.setCurrentLongId(end);
					syncControlService.update(control);
					context.remove("end");
					if (isCanceled()) {// 如果任务被取消,将下次开始Id重置为null
						start = null;
					} else {
						start = end;
						context.put("start", start);
					}
				} else {
					start = null;
				}
			}
			// 成功状态,并更新控制表
			control.setStatus("S");
			control.setEndOn(new Timestamp(System.currentTimeMillis()));
			syncControlService.update(control);
		} catch (Exception e) {
			log.error("SyncControlTask - ", e);
			control.setErrorTimes(control.getErrorTimes() == null ? 1 : (control.getErrorTimes() + 1));
			control.setStatus("F");
			syncControlService.update(control);
		}
	}

	public void setSyncControlService(SyncControlService syncControlService) {
		this.syncControlService = syncControlService;
	}
}
