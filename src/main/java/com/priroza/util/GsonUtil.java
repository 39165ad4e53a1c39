package com.priroza.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

/**
 * Gson for responses: JsonSkip fields are left out (or only outputAttributes are written), and
 * dates are written as yyyy-MM-dd HH:mm:ss.
 */
public class GsonUtil {

	public static Gson getGson() {
		return getGson(null);
	}

	public static Gson getGson(List<String> outputAttributes) {
		return new GsonBuilder().setExclusionStrategies(new LossExclusionStrategy(outputAttributes))
				.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	}
}
