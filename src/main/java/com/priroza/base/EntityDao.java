/*
 * Generic data access contract: fetch one by key, list all, create, and update or delete returning
 * an int.
 */
package com.priroza.base;

import java.io.Serializable;
import java.util.List;

public interface EntityDao<T> {

	public T get(Serializable s);
	
	public List<T> getAll();
	
	public Object create(Object entity) throws Exception;
	
	public int update(Object entity) throws Exception;
	
	public int delete(Object entity) throws Exception;
	
}
