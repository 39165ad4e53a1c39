/*
 * Declares no fields or methods and extends only Object.
 */
package com.priroza.common.entity;

public class EventLogCriterion {
	
}
