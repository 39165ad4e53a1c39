package com.priroza.common.service;

import com.priroza.common.ArrayOrderList;
import com.priroza.common.ArrayPageList;
import com.priroza.common.entity.Catalog;
import com.priroza.common.entity.CatalogCriterion;

/**
 * 通用数据字典服务接口
 * 
 * 
 */
public interface CatalogService {

	/**
	 * 查询通用数据字典
	 * 
	 * @param catalogCriterion
	 * @return
	 */
	public ArrayPageList<Catalog> query(CatalogCriterion catalogCriterion, int pageIndex, int pageSize,
			ArrayOrderList orderList) throws Exception;

	/**
	 * 添加通用数据字典
	 * 
	 * @param catalog
	 * @return
	 */
	public Catalog create(Catalog catalog) throws Exception;

	/**
	 * 更新 通用数据字典
	 * 
	 * @param catalog
	 */
	public void update(Catalog catalog) throws Exception;

	/**
	 * 删除通用数据字典
	 * 
	 * @param catalog
	 */
	public void delete(Catalog catalog) throws Exception;
	
	/**
	 * 删除通用数据字典
	 * @param catalogIds
	 * @throws Exception
	 */
	public void deleteAll(Long[] catalogIds) throws Exception; 
}
