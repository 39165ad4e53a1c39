/*
 * Runs one pass of batch-based sync for one source database. It reads sourceDbCode and batchDbCode
 * from the task context and opens a connection to the batch database. It builds a
 * SyncBatchServiceImpl on that connection and asks it for syncable batches page by page, ordered
 * from a start id. Each batch is handed to OneByOneSync through a shared SyncContext, and its row
 * is then marked as succeeded or failed.
 */
package com.priroza.common.task;

import com.priroza.common.ArrayPageList;
import com.priroza.common.entity.SyncBatch;
import com.priroza.common.scheduling.RunnableTask;
import com.priroza.common.service.SyncBatchService;
import com.priroza.common.service.SyncBatchServiceImpl;
import com.priroza.datasync.SyncContext;
import com.priroza.datasync.engine.OneByOneSync;

import java.sql.Connection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 对某个数据源按批次的方式同步数据
 * 
 */
public class SyncBatchTask extends RunnableTask {
	protected Log log = LogFactory.getLog(getClass());
	private SyncBatchService syncBatchService;
	/**
	 * At -1 or 4, execute first calls resetToSyncable(null) before it queries any batch.
	 */
	protected int threadId = -1;
	protected String sourceDbCode = null;
	protected String batchDbCode = null;

	public void execute() throws Exception {
		sourceDbCode = (String) super.getContext().get("sourceDbCode");
		batchDbCode = (String) super.getContext().get("batchDbCode");
		// 取批次数据库的连接
		Connection batchConnection = connectionProvider.getConnection(batchDbCode);
		syncBatchService = new SyncBatchServiceImpl(batchConnection);
		// Auto-commit is on while batches run, so each status update is committed by itself. The
		// finally block turns it back off.
		batchConnection.setAutoCommit(true);
		try {
			if (threadId == -1 || threadId == 4) {
				// 将批次重置为可同步
				syncBatchService.resetToSyncable(null);
			}
			// 取可以同步的批次
			Long startId = 0L;
			ArrayPageList<SyncBatch> batches = syncBatchService.querySyncableBatch(startId, threadId);
			if (batches.size() == 0) {// 没有可处理的批次
				return;
			}
			// 对1个批次循环调用
			SyncContext context = new SyncContext();
			// 源数据库代码
			context.put("sourceDbCode", sourceDbCode);
			OneByOneSync sync = new OneByOneSync(connectionProvider);
			while (batches.size() > 0) {
				SyncBatch batch = batches.remove(0);
				// The next page is fetched when the list runs empty, before the current batch
				// runs. It starts one past this batch's id, so batch 57 leads to a query from 58.
				// Once canceled, no page is fetched and the loop ends after this batch.
				if (batches.size() <= 0 && !super.isCanceled()) {// 如果已经处理完本批次，则再查询出批次列表
					startId = batch.getSync_batch_id() + 1;
					batches = syncBatchService.querySyncableBatch(startId, threadId);
				}
				// A failing batch is logged and marked failed, and the loop goes on to the next
				// one.
				try {
					// while循环中，将batch对象放入参数列表
					context.put("batch", batch);
					sync.execute(context);
					// 修改批次记录的状态为成功
					syncBatchService.updateSuccess(batch);
				} catch (Exception e) {// 发生异常
					// 记录错误日志
					log.error("batch[id=" + batch.getSync_batch_id() + "] sync fail!", e);
					// 修改批次记录的状态为失败
					syncBatchService.updateFail(batch, e);
				}
			}
		} finally {
			batchConnection.setAutoCommit(false);
		}
	}
}
