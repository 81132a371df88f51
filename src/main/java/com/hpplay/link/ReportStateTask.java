/*
 * Passes connectControl.reportData to Statistics.report when the task runs, and returns null as
 * its result in every case.
 */
package com.hpplay.link;

import com.hpplay.callback.ExecuteResultCallBack;
import com.hpplay.stats.Statistics;
import com.hpplay.task.CallbackTask;

/**
 * 上报状态
 */
class ReportStateTask extends CallbackTask {
    final LinkConnectControl connectControl;

    ReportStateTask(LinkConnectControl connectControl, ExecuteResultCallBack callBack, int timeout) {
        super(callBack, timeout);
        this.connectControl = connectControl;
    }

    @Override
    public Object execute() {
        // reportData is read when the task runs, not when it is built.
        Statistics.report(connectControl.reportData);
        return null;
    }
}
