package com.priroza.common.service;

import com.priroza.common.entity.View;
import com.priroza.common.entity.VirtualEditForm;

import java.util.Map;

/**
 * 批量operate
 * 
 * 
 */
public interface AttributesTemplateService {

	/**
	 * 获取模版所需的MateData
	 * 
	 * @param bizid
	 * @param viewCode
	 * @return
	 * @throws Exception
	 */
	public VirtualEditForm getUIMetaData(Long bizid, String viewCode) throws Exception;

	/**
	 * 保存某个对象
	 * 
	 * @param entity_id
	 * @param form
	 * @param viewId
	 * @throws Exception
	 */
	public void create(Long entity_id, Map<String, String[]> form,Long viewId) throws Exception;

	/**
	 * 删除一个对象的所有模版属性
	 * 
	 * @param entity_id
	 * @param viewId
	 * @throws Exception
	 */
	public void deleteAll(Long entity_id,Long viewId) throws Exception;

	/**
	 * 获取一个对象的所有模版属性
	 * 
	 * @param entity_id
	 * @param view
	 * @return
	 * @throws Exception
	 */
	public Map<String, String> getAll(Long entity_id, View view) throws Exception;

}
