/*
 * Provides create, update, delete and paged query for data dictionary entries through jdbcDao. The
 * class used for bulk delete and for query is catalogType when it is set, otherwise Catalog. When
 * the caller passes no ordering, query sorts by level, then index, then id.
 */
package com.priroza.common.service;

import com.priroza.base.BaseServiceImpl;
import com.priroza.common.ArrayOrderList;
import com.priroza.common.ArrayPageList;
import com.priroza.common.entity.Catalog;
import com.priroza.common.entity.CatalogCriterion;

/**
 * 数据字典实现
 * 
 * 
 */
public class CatalogServiceImpl extends BaseServiceImpl implements CatalogService {
	/**
	 * When null, deleteAll and query fall back to Catalog.class; a subclass can set it to map rows
	 * to another type.
	 */
	protected Class<?> catalogType;

	public Catalog create(Catalog catalog) throws Exception {
		return (Catalog) jdbcDao.insert(catalog);
	}

	public void update(Catalog catalog) throws Exception {
		jdbcDao.update(catalog);
	}

	public void delete(Catalog catalog) throws Exception {
		jdbcDao.delete(catalog);
	}

	public void deleteAll(Long[] catalogIds) throws Exception {
		CatalogCriterion criterion = new CatalogCriterion(); 
		
		criterion.setCatalogIds(catalogIds);
		if (catalogType == null) {
			jdbcDao.delete(Catalog.class, criterion);
		} else {
			jdbcDao.delete(catalogType, criterion);
		}
	}

	public ArrayPageList<Catalog> query(CatalogCriterion catalogCriterion, int pageIndex, int pageSize,
			ArrayOrderList orderList) throws Exception {
		// The default order applies only to a null list; an empty list passed in is used as given.
		if (orderList == null) {
			orderList = new ArrayOrderList();
			orderList.addAsc("level_");
			orderList.addAsc("index_");
			orderList.addAsc("catalog_id");
		}
		if (catalogType == null) {
			return (ArrayPageList<Catalog>) jdbcDao.query(catalogCriterion, pageIndex, pageSize, orderList, Catalog.class);
		} else {
			return (ArrayPageList<Catalog>) jdbcDao.query(catalogCriterion, pageIndex, pageSize, orderList, catalogType);
		}
	}

}
