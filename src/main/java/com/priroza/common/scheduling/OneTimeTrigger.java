package com.priroza.common.scheduling;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.springframework.scheduling.Trigger;
import org.springframework.scheduling.TriggerContext;

/**
 * Fires once, initialDelay milliseconds after the scheduler first asks. It then returns null,
 * which ends the schedule.
 */
public class OneTimeTrigger implements Trigger {
    private final TimeUnit timeUnit;
    private volatile long initialDelay = 0;

    public OneTimeTrigger(long initialDelay) {
        this(initialDelay, null);
    }

    public OneTimeTrigger(long initialDelay, TimeUnit timeUnit) {
        this.timeUnit = (timeUnit != null ? timeUnit : TimeUnit.MILLISECONDS);
        // The delay is stored in milliseconds. For example, (5, SECONDS) stores 5000, and a null
        // unit means milliseconds.
        this.initialDelay = this.timeUnit.toMillis(initialDelay);
    }

    /**
     * Specify the delay for the initial execution.
     * It will be evaluated in terms of this trigger's {@link TimeUnit}.
     * If no time unit was specified, the default is milliseconds.
     * @see java.util.concurrent.TimeUnit
     */
    public void setInitialDelay(long initialDelay) {
        this.initialDelay = this.timeUnit.toMillis(initialDelay);
    }

    public Date nextExecutionTime(TriggerContext triggerContext) {
        // lastScheduledExecutionTime is null only before the first run.
        if (triggerContext.lastScheduledExecutionTime() == null) {
        	return new Date(System.currentTimeMillis()+initialDelay);
		}
        return null;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OneTimeTrigger)) {
            return false;
        }
        OneTimeTrigger other = (OneTimeTrigger) obj;
        // Equality uses only the millisecond delay, so (1, SECONDS) equals (1000).
        return (this.initialDelay == other.initialDelay);
    }

    @Override
    public int hashCode() {
        return (int) (41 * initialDelay);
    }
}
