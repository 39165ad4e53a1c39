/*
 * String-keyed map of arbitrary objects, given its own type for sync code.
 */
package com.priroza.datasync;

import java.util.HashMap;

public class SyncContext extends HashMap<String, Object> {

	private static final long serialVersionUID = 8415171042735727229L;
}
