/*
 * Base class for scheduled jobs. run() resolves the task log service and opens a
 * ConnectionProvider in init. It skips the run when the latest log for this config is "R" or "C",
 * writes a new "R" log, then calls the subclass's execute. Afterwards it closes the log as "S"
 * while the status is still "R", as "B" otherwise, or as "F" on an exception. destroy always runs
 * last and releases the connections. During execute, subclasses can put a "remark" in the shared
 * TaskContext, call updateStatus to save progress, and call isCanceled to check for a cancel
 * request.
 */
package com.priroza.common.scheduling;

import com.priroza.common.U;
import com.priroza.common.cache.CodeHelper;
import com.priroza.common.db.ConnectionProvider;
import com.priroza.system.entity.TaskConfig;
import com.priroza.system.entity.TaskLog;
import com.priroza.system.entity.TaskLogCriterion;
import com.priroza.system.service.TaskLogService;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class RunnableTask implements Runnable {

	private Log log = LogFactory.getLog(getClass());

	private TaskConfig taskConfig;
	private TaskLog taskLog;
	private TaskLogService taskLogService;
	private TaskContext context;
	protected ConnectionProvider connectionProvider;
	
	@Override
	public void run() {
		if (log.isDebugEnabled()) {
			// setTaskConfig must have been called before run. A null config throws here, outside
			// the try block.
			log.debug(taskConfig.getCode_() + " will be Run!");
		}
		try {
			init();

			// This check needs the service resolved by init, so it must come after init.
			if (isRunning()) {
				log.error("Warning:" + taskConfig.getCode_() + " is Running! This task will be Cancel");
				return;
			}
			// A context is created when none was set, so that logStart's lookup of "app_id" has a
			// map to read from.
			if (context == null) {
				context = new TaskContext();
			}
			logStart();
			execute();
			
			// isCanceled replaces taskLog with the stored row. So if the status was changed to "C"
			// elsewhere and execute checked it, the run is recorded as "B" with the context's
			// remark instead of "S".
			if("R".equals(taskLog.getTask_status())){
				logEnd();
			}else{
				logBreakDown();
			}			
		} catch (Exception e) {
			log.error("task " + taskConfig.getCode_() + " got some trouble! ", e);
			// If writing the failure log itself fails, the original exception is rethrown wrapped.
			// That happens, for example, when init fails before logStart, because taskLog is still
			// null.
			try {
				logException(e);
			} catch (Exception le) {
				throw new RuntimeException(e);
			}
			
		}finally{
			// Cleanup happens in every case, including the early return taken when another run is
			// still active.
			destroy();
		}
	}

	abstract public void execute() throws Exception;

	public void init() throws Exception{
		// The bean is fetched by name on each run, which replaces any service passed in through
		// setTaskLogService.
		taskLogService = (TaskLogService) CodeHelper.getAppContext().getBean("taskLogService");

		connectionProvider = new ConnectionProvider();
	}
	
	public void destroy(){
		taskLogService = null;
		if (connectionProvider != null)
			connectionProvider.closeAllConnection();		
		connectionProvider = null;
		taskLog = null;
	}
	
	/**
	 * Queries a one-row first page of logs for this config and returns null when the config has no
	 * log yet.
	 */
	public TaskLog findLastTask() throws Exception{
		TaskLogCriterion criterion = new TaskLogCriterion();
		criterion.setTask_config_id(taskConfig.getTask_config_id());
		List<TaskLog> list = taskLogService.query(criterion, 1, 1, null);
		if(list.size()==0){
			return null;
		}
		return list.get(0);
	}
	
	public void reloadTaskLog() throws Exception{
		TaskLogCriterion criterion = new TaskLogCriterion();
		criterion.setTask_log_id(taskLog.getTask_log_id());
		List<TaskLog> list = taskLogService.query(criterion, 1, 1, null);
		// This throws if the log row can no longer be found.
		this.taskLog = list.get(0);
	}
	
	private boolean isRunning() throws Exception {
		TaskLog last = findLastTask();
		if(last==null){
			return false;
		}else{
			String status = last.getTask_status();
			// "C" blocks a new start too, so a run that was asked to cancel keeps later runs out
			// until its log moves to another status.
			return "R".equals(status)||"C".equals(status);
		}
	}
	
	/**
	 * This reads from the database on every call, so subclasses can poll it between units of work.
	 */
	public boolean isCanceled() throws Exception {
		reloadTaskLog();
		return "C".equals(taskLog.getTask_status());
	}
	
	private void logStart() throws Exception {
		this.taskLog = new TaskLog();
		this.taskLog.setTask_config_id(this.taskConfig.getTask_config_id());
		this.taskLog.setStart_on(U.currentTimestamp());
		this.taskLog.setUpdate_on(this.taskLog.getStart_on());
		this.taskLog.setTask_status("R");
		// "app_id" comes from the context and is stored as null when the command params do not set
		// it.
		this.taskLog.setApp_id((String)this.context.get("app_id"));
		this.taskLogService.create(this.taskLog);
	}
	
	private void logEnd() throws Exception {
		this.taskLog.setEnd_on(U.currentTimestamp());
		this.taskLog.setUpdate_on(this.taskLog.getEnd_on());
		this.taskLog.setTask_status("S");
		this.taskLogService.update(this.taskLog);
	}
	
	
	private void logBreakDown() throws Exception {
		this.taskLog.setEnd_on(U.currentTimestamp());
		this.taskLog.setUpdate_on(this.taskLog.getEnd_on());
		this.taskLog.setTask_status("B");
		this.taskLog.setRemark_((String)this.context.get("remark"));
		this.taskLogService.update(this.taskLog);
	}
	
	private void logException(Exception e) throws Exception {
		this.taskLog.setEnd_on(U.currentTimestamp());
		this.taskLog.setUpdate_on(this.taskLog.getEnd_on());
		this.taskLog.setTask_status("F");
		String message = e.getMessage();
		// Example: a 3000-character message is stored as its first 2500 characters.
		if(message != null && message.length()>2500){
			this.taskLog.setRemark_(message.substring(0,2500));
		}else{
			this.taskLog.setRemark_(message);
		}
		this.taskLogService.update(this.taskLog);
	}
	
	/**
	 * Saves a progress timestamp and the context's current "remark" mid-run without changing the
	 * status.
	 */
	public void updateStatus() throws Exception{
		this.taskLog.setUpdate_on(U.currentTimestamp());
		this.taskLog.setRemark_((String)this.context.get("remark"));
		this.taskLogService.update(this.taskLog);
	}
	
	public TaskConfig getTaskConfig() {
		return taskConfig;
	}

	public void setTaskConfig(TaskConfig taskConfig) {
		this.taskConfig = taskConfig;
	}

	public TaskContext getContext() {
		return context;
	}

	public void setContext(TaskContext context) {
		this.context = context;
	}
	
	public void setTaskLogService(TaskLogService taskLogService) {
		this.taskLogService = taskLogService;
	}
	
	public TaskLog getTaskLog() {
		return taskLog;
	}
}
