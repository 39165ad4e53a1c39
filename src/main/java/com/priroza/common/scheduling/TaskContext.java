/*
 * String-keyed map that carries a task's parameters, such as the parsed command params and the
 * sync mode, into a RunnableTask.
 */
package com.priroza.common.scheduling;

import java.util.HashMap;

public class TaskContext extends HashMap<String, Object>{

	private static final long serialVersionUID = 8415171042735727229L;

}
