package com.priroza.common.scheduling;

import java.util.Hashtable;
import java.util.Map;

import org.springframework.scheduling.Trigger;

/**
 * Registry of triggers by code. The map is static, so every instance sees the same entries.
 */
public class TaskManager {

	/**
	 * Hashtable is synchronized and rejects null codes and null triggers.
	 */
	private static Map<String, Trigger> triggers = new Hashtable<String, Trigger>();

	public static org.springframework.scheduling.TaskScheduler taskScheduler;

	/**
	 * @return the trigger registered under the given code
	 */
	public Trigger getTrigger(String code) {
		return triggers.get(code);
	}

	/**
	 * @param trigger
	 *            the trigger to add
	 */
	public void addTrigger(CronTrigger trigger) {
		triggers.put(trigger.getCode(), trigger);
	}

	/**
	 * @param trigger
	 *            the trigger to add
	 */
	public void addTrigger(String code, Trigger trigger) {
		triggers.put(code, trigger);
	}

	/**
	 * An unknown code throws NullPointerException. A trigger that is not a CronTrigger throws
	 * ClassCastException.
	 */
	public void cancel(String code) {
		((CronTrigger) triggers.get(code)).setCanceled(true);
	}

	/**
	 * Every registered trigger must be a CronTrigger, or the loop throws part way through.
	 */
	public void cancelAll() {
		for (Trigger t : triggers.values()) {
			((CronTrigger) t).setCanceled(true);
		}
	}
}
