/*
 * Runs tasks on one shared daemon Timer; schedules that fail to parse or schedule are logged, not
 * thrown.
 */
package com.priroza.util;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * 定时器
 * 
 * 
 */
public class TimerTaskUtil {

	private static final Logger log = Logger.getLogger(TimerTaskUtil.class);

	private static Timer timer = new Timer(true);

	private TimerTaskUtil() {
	}

	public static void addTimerTasks(TimerTask task, String schedule) {
		String[] ss = schedule.split(",");
		// Any comma gives more than one part, which is rejected.
		if (1 == ss.length) {
			try {
				int seconds = Integer.parseInt(ss[0]);
				// "5" means a first run after 5000 ms, then every 5000 ms.
				timer.schedule(task, seconds * 1000, seconds * 1000);
			} catch (Exception e) {
				log.error("timer task init failed:" + e);
			}
		} else {
			log.error("error timer task format:" + schedule);
		}
	}
}
