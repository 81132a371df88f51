/*
 * Records a danmu font size on connectControl without contacting the receiver. execute returns
 * false when no device is linked or the size is below 1. Otherwise it stores the size, records a
 * statistics event and returns true.
 */
package com.hpplay.link;

import com.hpplay.callback.ExecuteResultCallBack;
import com.hpplay.stats.Statistics;
import com.hpplay.task.CallbackTask;

/**
 * 设置弹幕字体大小
 */
class DanmuFontSize extends CallbackTask {
    final LinkConnectControl connectControl;
    final int fontSize;

    DanmuFontSize(LinkConnectControl connectControl, ExecuteResultCallBack callBack, int timeout, int fontSize) {
        super(callBack, timeout);
        this.connectControl = connectControl;
        this.fontSize = fontSize;
    }

    @Override
    public Object execute() {
        if (connectControl.linkDevice == null) {
            return false;
        }
        // For example, size 0 is rejected and the stored size is left as it was.
        if (fontSize < 1) {
            return false;
        }
        connectControl.danmuFontSize = fontSize;
        Statistics.onEvent("弹幕文字大小设置", null);
        return true;
    }
}
