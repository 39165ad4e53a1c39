package com.priroza.common.scheduling;

import java.util.Date;

import org.springframework.scheduling.TriggerContext;

/**
 * A cron trigger with a code, so TaskManager can find it, that fires no more once canceled.
 */
public class CronTrigger extends org.springframework.scheduling.support.CronTrigger {

	private String code;

	private volatile boolean canceled = false;

	public CronTrigger(String expression) {
		super(expression);
	}

	public CronTrigger(String code, String expression) {
		super(expression);
		this.code = code;
	}

	@Override
	public Date nextExecutionTime(TriggerContext triggerContext) {
		return canceled ? null : super.nextExecutionTime(triggerContext);
	}

	public String getCode() {
		return code;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}
}
