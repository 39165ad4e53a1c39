package com.priroza.common.service;

import com.priroza.common.ArrayOrderList;
import com.priroza.common.ArrayPageList;
import com.priroza.common.entity.File;
import com.priroza.common.entity.FileCriterion;

/**
 * 附件服务接口
 * 
 * 
 */
public interface FileService {

	/**
	 * 查询附件
	 * 
	 * @param fileCriterion
	 * @return
	 */
	public ArrayPageList<File> query(FileCriterion fileCriterion, int pageIndex, int pageSize, ArrayOrderList orderList)
			throws Exception;

	/**
	 * 添加附件
	 * 
	 * @param file
	 * @return
	 */
	public File create(File file) throws Exception;

	/**
	 * 更新附件
	 * 
	 * @param file
	 */
	public void update(File file) throws Exception;

	/**
	 * 删除附件
	 * 
	 * @param file
	 */
	public void delete(File file) throws Exception;
	
	/**
	 * 删除附件
	 * @param fileIds
	 * @throws Exception
	 */
	public void deleteAll(Long[] fileIds) throws Exception; 
	
	/**
	 * 获得附件
	 * @param id
	 * @throws Exception
	 */
	public java.io.File get(Long id)throws Exception;
}
