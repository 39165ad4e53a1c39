/*
 * Singleton that turns TaskConfig rows with status "A" into RunnableTask instances and schedules
 * them on a Spring ThreadPoolTaskScheduler. It keeps one ScheduledFuture per config id. initialize
 * must be called with the web application context first, because scheduling and bean lookups
 * depend on it. Scheduling an id that is already scheduled cancels its previous future first.
 * shutdown stops the executor and drops the scheduler, and a later initialize creates a fresh one.
 */
package com.priroza.common.scheduling;

import com.priroza.common.exception.BusinessException;
import com.priroza.common.task.SyncBatchTask;
import com.priroza.common.task.SyncControlTask;
import com.priroza.system.entity.TaskConfig;
import com.priroza.system.entity.TaskConfigCriterion;
import com.priroza.system.service.TaskConfigService;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.scheduling.Trigger;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.support.PeriodicTrigger;
import org.springframework.util.ErrorHandler;
import org.springframework.web.context.WebApplicationContext;

public class TaskScheduler{

    private Log log     = LogFactory.getLog(this.getClass());
    private static final TaskScheduler instance = new TaskScheduler();
    
    private ThreadPoolTaskScheduler taskScheduler = new ThreadPoolTaskScheduler();
    private WebApplicationContext appContext;
    
    private Map<Long, ScheduledFuture<Object>> scheduledFutures = new Hashtable<Long, ScheduledFuture<Object>>();
    
    public static TaskScheduler getInstance(){
        return instance;
    }
    
    public void initialize(WebApplicationContext appContext){
        // After shutdown the scheduler is null, so this lets initialize build a new one.
        if(taskScheduler == null){
        	taskScheduler = new ThreadPoolTaskScheduler();
        }
        this.appContext = appContext;
        this.taskScheduler.setThreadNamePrefix("SpringCronJob");
        this.taskScheduler.initialize();
        this.taskScheduler.setErrorHandler(new ErrorHandler(){
            public void handleError(Throwable t) {
                log.error("Error Handler for Task Run:", t);
                // RunnableTask.run catches its own exceptions, so this handler mainly sees the
                // wrapper thrown when failure logging fails. The error is rethrown after logging.
                throw new RuntimeException(t);
            }
        });
    }
    
    public void shutdown(){
        if(taskScheduler != null){
            taskScheduler.getScheduledExecutor().shutdown();
            taskScheduler = null;
        }
    }
    
    public void scheduleAll(){
		try {
			TaskConfigService taskConfigService = (TaskConfigService)appContext.getBean("taskConfigService");
			TaskConfigCriterion taskConfigCriterion = new TaskConfigCriterion();
			taskConfigCriterion.setTask_status("A");
			List<TaskConfig> configs = taskConfigService.queryAll(taskConfigCriterion);
			for(TaskConfig config:configs){
				this.schedule(config);
			}
		} catch (Exception e) {
			// schedule(TaskConfig) logs its own failures, so this catch covers the bean lookup and
			// the query, plus exceptions from command-param parsing, which happens outside that
			// method's try block. Such a parsing exception stops scheduling of the remaining
			// configs.
			log.error("schedule all task fail!", e);
		}
    }
    
	public void schedule(Long configId) throws Exception {
		TaskConfigService taskConfigService = (TaskConfigService) appContext.getBean("taskConfigService");
		TaskConfigCriterion taskConfigCriterion = new TaskConfigCriterion();
		taskConfigCriterion.setTask_status("A");
		taskConfigCriterion.setTask_config_id(configId);
		List<TaskConfig> configs = taskConfigService.queryAll(taskConfigCriterion);
		// An id with no active config raises the BusinessException with key E0101020001.
		if(configs.size()==0){
			throw new BusinessException("E0101020001");
		}		
		schedule(configs.get(0));
	}
    
    public void schedule(TaskConfig config){
    	
    	TaskContext context = new TaskContext();
    	String paramsAsStr = config.getCommand_params();
    	// Example: "a=1&b=2" puts a="1" and b="2". "x=1=2" keeps only "1" as the value. A pair
    	// like "a" or "a=" has no second element and throws, which escapes this method because it
    	// happens before the try block.
    	if(!StringUtils.isEmpty(paramsAsStr)){
    		String[] paramsKeyValue = paramsAsStr.split("&");
	    	for(String keyValue:paramsKeyValue){
	    		String []params = keyValue.split("=");
	    		context.put(params[0], params[1]);
	    	}
    	}
    	try{
    		RunnableTask task = null;
	    	String commandType = config.getCommand_type();
	    	String content = config.getCommand_content();
	    	if("J".equals(commandType)){
	    		// Type "J" treats the content as a class name. That class is created through its
	    		// no-argument constructor and must extend RunnableTask.
	    		task = (RunnableTask)Class.forName(content).newInstance();
	    	}else if("S".equals(commandType)){
	    		// Type "S" picks a sync task by a letter or a long name. The SYNC_MODE set here
	    		// overwrites any same-named command param.
	    		if("I".equals(content)||"IncrementInsertSyncTask".equals(content)){
		    		task = new SyncControlTask();
		    		context.put("SYNC_MODE", "I");
	    		}else if("O".equals(content)||"OneByOneSyncTask".equals(content)){
		    		task = new SyncBatchTask();
		    		context.put("SYNC_MODE", "O");
	    		}else if("M".equals(content)||"MoveSync".equals(content)){
		    		task = new SyncControlTask();
		    		context.put("SYNC_MODE", "M");
	    		}
	    	}
	    	// An unknown command type or content leaves task null. The resulting exception is
	    	// caught below and logged, and nothing is scheduled.
	    	task.setTaskConfig(config);
	    	task.setContext(context);
	    	Trigger trigger = null;
	    	
	    	String taskType = config.getTask_type();
	    	// "S" uses the config's cron expression, and "P" repeats every trigger_period seconds
	    	// (for example 300 means every five minutes). Any other type runs once as soon as
	    	// possible.
	    	if("S".equals(taskType)){
	    		trigger = new CronTrigger(config.getCron_sequence());
	    	}else if("P".equals(taskType)){
	    		trigger = new PeriodicTrigger(config.getTrigger_period(), TimeUnit.SECONDS);
	    	}else{
	    		trigger = new OneTimeTrigger(0);
	    	}

	    	schedule(task, trigger);			
		} catch (Exception e) {
			log.error(e, e);
		}
    }
    
    private void schedule(RunnableTask task, Trigger trigger){
    	Long id = task.getTaskConfig().getTask_config_id();
    	// Cancelling first keeps at most one live future per config id.
    	cancel(id);
    	this.scheduledFutures.put(id, (ScheduledFuture<Object>)taskScheduler.schedule(task, trigger));
    }
    
    public ScheduledFuture<Object> getScheduledFutures(Long configId) {
		return scheduledFutures.get(configId);
	}

    public boolean isScheduled(Long configId) {
		return scheduledFutures.containsKey(configId);
	}
    
    public void cancelAll(){
		try {
			// iterate over a copy, cancel() removes entries from the map
			for(Long id:new ArrayList<Long>(scheduledFutures.keySet())){
				cancel(id);
			}
		} catch (Exception e) {
			log.error("schedule all task fail!", e);
		}
    }
    
    public void cancel(Long configId){
    	// cancel(true) may interrupt a run in progress. An unknown id does nothing.
    	ScheduledFuture future = scheduledFutures.get(configId);
    	if(future!=null){
    		future.cancel(true);
    		scheduledFutures.remove(configId);
    	}
    }
    
    @Override
    protected void finalize() throws Throwable {
    	shutdown();
    	super.finalize();
    }
    
}
