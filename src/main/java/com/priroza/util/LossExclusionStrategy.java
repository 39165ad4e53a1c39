/*
 * Decides which fields Gson serializes: a non-null, non-empty name list keeps only the listed
 * fields; otherwise fields annotated JsonSkip are dropped. Classes are never skipped.
 */
package com.priroza.util;

import com.priroza.base.annotations.JsonSkip;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.util.List;

/**
 * 重写Json转换时的过滤
 * 
 * 
 */
public class LossExclusionStrategy implements ExclusionStrategy {

	private List<String> outputAttributes = null;

	public LossExclusionStrategy() {
	}

	public LossExclusionStrategy(List<String> outputAttributes) {
		this.outputAttributes = outputAttributes;
	}

	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		return false;
	}

	@Override
	public boolean shouldSkipField(FieldAttributes f) {
		// With a non-empty list, JsonSkip is ignored and only the list decides.
		if (this.outputAttributes != null && this.outputAttributes.size() > 0) {
			if (this.outputAttributes.contains(f.getName())){
				return false;
			}else{
				return true;
			}
		} else {
			JsonSkip skip = f.getAnnotation(JsonSkip.class);
			return skip != null;
		}
	}

}
