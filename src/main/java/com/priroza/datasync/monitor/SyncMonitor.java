package com.priroza.datasync.monitor;

import com.priroza.datasync.engine.BaseSync;

/**
 * Monitors the sync situation; the transfer is not implemented yet.
 */
public class SyncMonitor extends BaseSync {
    /**
     * Empty body: calling transfer on a monitor moves no data and never throws.
     */
    @Override
    public void transfer() throws Exception {
    }
}
