package com.priroza.common;

import java.util.HashMap;

/**
 * Thread context.
 * 
 * Thread can set context value what you want.
 * 
 * ex: dbAccess can set dataStatementManager into thread context when first open connection.
 * 			then when transation thread can find this dataStatementmanage in current thread context.
 * 			so, dbAccess can also run with transtion in the same statement. 
 *
 */
public class ThreadContext extends HashMap<Short, Object> {
	private static final long serialVersionUID = 1L;

	public static final Short STATEMENT_MANAGER = 0;
	
	/**
	 * Each thread holds its own context, which stays until set() replaces it.
	 */
	private static ThreadLocal<ThreadContext> tl = new ThreadLocal<ThreadContext>();
	
	public static ThreadContext get(){
		return tl.get();
	}
	
	public static void set(ThreadContext context){
		tl.set(context);
	}
	
	/**
	 * Creates and stores the context on first use, so later get() calls on this thread see the
	 * same map. Plain get() may return null.
	 */
	public static ThreadContext getNotNull(){
		ThreadContext t = tl.get();
		if (t == null){
			t = new ThreadContext();
			set(t);
		}
		return t;
	}
	
}
