package com.priroza.common;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Performance Utilities log class.
 * <p>
 * format <br>
 * PerformanceLog log = new PerformanceLog();<br>
 * log.start();<br>
 * ...<br>
 * log.end();
 */
public class PerformanceLog {
	private Log log = LogFactory.getLog(this.getClass());

	/**
	 * Zero until start() is called. end() without start() reports milliseconds since the epoch.
	 */
	private long lastTime = 0;

	/**
	 * start record time.
	 */
	public void start() {
		lastTime = System.currentTimeMillis();
	}

	/**
	 * show time difference.
	 */
	public void end() {
		// Logged at error level so the timing shows even when lower levels are off. The value is
		// in milliseconds.
		log.error("Time is used:"
				+ (System.currentTimeMillis() - lastTime));
	}
}
