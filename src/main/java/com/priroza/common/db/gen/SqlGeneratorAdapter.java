/*
 * Hands out a SQL generator for an entity: any Map goes to a MapBeanSqlGenerator, anything else to
 * an ObjectBeanSqlGenerator. Each kind is created once, given this adapter's dao and cached; later
 * calls pass the new bean to setBean on that same instance, so every caller shares one generator
 * per kind.
 */
package com.priroza.common.db.gen;

import com.priroza.common.db.SimpleJDBCDAO;

import java.util.Map;

public class SqlGeneratorAdapter {

	protected SimpleJDBCDAO dao = null;
	
	private MapBeanSqlGenerator mapGenerator;
	private ObjectBeanSqlGenerator  objectGenerator;
	
	public SqlGeneratorAdapter(SimpleJDBCDAO dao){
		this.dao = dao;
	}
	
	@SuppressWarnings("unchecked")
	public SqlGenerator getInstance(Object entity) {
		if(entity instanceof Map){
			return getMapGenerator(entity);
		} else {
			return getObjectGenerator(entity);
		}
	}
	
	@SuppressWarnings("unchecked")
	public MapBeanSqlGenerator getMapGenerator(Object bean){
		if(mapGenerator == null){
			mapGenerator = new MapBeanSqlGenerator((Map<String, Object>) bean);
			// dao is copied only when the instance is first created.
			mapGenerator.dao = this.dao;
		} else {
			mapGenerator.setBean((Map<String, Object>) bean);
		}
		return mapGenerator;
	}
	
	public ObjectBeanSqlGenerator getObjectGenerator(Object bean){
		if(objectGenerator == null){
			objectGenerator = new ObjectBeanSqlGenerator(bean);
			objectGenerator.dao = this.dao;
		} else {
			objectGenerator.setBean(bean);
		}
		return objectGenerator;
	}
}
