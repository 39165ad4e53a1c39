/*
 * Declares paged querying, creation, update, single delete and delete-by-id-array for
 * SyncRecordBackup records, each allowed to throw any Exception.
 */
package com.priroza.common.service;

import com.priroza.common.ArrayOrderList;
import com.priroza.common.ArrayPageList;
import com.priroza.common.entity.SyncRecordBackup;
import com.priroza.common.entity.SyncRecordBackupCriterion;

public interface SyncRecordBackupService {
	
	/**
	 * Results come back as an ArrayPageList of SyncRecordBackup for the requested page, filtered
	 * by the criterion and sorted by the order list.
	 */
	public ArrayPageList<SyncRecordBackup> query(SyncRecordBackupCriterion criterion, int pageIndex, int pageSize,
			ArrayOrderList orderList) throws Exception;

	public SyncRecordBackup create(SyncRecordBackup syncRecordBackup) throws Exception;

	public void update(SyncRecordBackup syncRecordBackup) throws Exception;

	public void delete(SyncRecordBackup syncRecordBackup) throws Exception;

	public void deleteAll(Long[] ids) throws Exception;
		
}
