/*
 * Stores attachments through jdbcDao and reads back the stored content of a single one. Queries
 * with no ordering given are sorted by file_id.
 */
package com.priroza.common.service;

import com.priroza.base.BaseServiceImpl;
import com.priroza.common.ArrayOrderList;
import com.priroza.common.ArrayPageList;
import com.priroza.common.entity.File;
import com.priroza.common.entity.FileCriterion;

/**
 * 附件服务实现
 * 
 * 
 */
public class FileServiceImpl extends BaseServiceImpl implements FileService {

	public File create(File file) throws Exception {
		return (File) jdbcDao.insert(file, true);
	}

	public void update(File file) throws Exception {
		// The update, like the insert, passes true to the DAO.
		jdbcDao.update(file, true);
	}

	public void delete(File file) throws Exception {
		jdbcDao.delete(file);
	}

	public void deleteAll(Long[] fileIds) throws Exception {
		FileCriterion criterion = new FileCriterion();

		criterion.setFileIds(fileIds);
		jdbcDao.delete(File.class, criterion);
	}

	public ArrayPageList<File> query(FileCriterion fileCriterion, int pageIndex, int pageSize, ArrayOrderList orderList)
			throws Exception {
		if (orderList == null) {
			orderList = new ArrayOrderList();
			orderList.addAsc("file_id");
		}
		return (ArrayPageList<File>) jdbcDao.query(fileCriterion, pageIndex, pageSize, orderList, File.class);
	}

	public java.io.File get(Long id) throws Exception {

		FileCriterion criterion = new FileCriterion();
		criterion.setFileId(id);
		// Uses the content-only statement SQL_GET_FILE_ONLY with no paging or ordering.
		ArrayPageList<?> result = jdbcDao.query(FileCriterion.SQL_GET_FILE_ONLY, criterion, null, null, null,File.class, true);
		if (result.size() > 0) {
			// Takes the first row's content; returns null when no row matches the id.
			return ((File) result.get(0)).getContent_();
		} else {
			return null;
		}
	}

}
