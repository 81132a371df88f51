/*
 * Stand-in for the Hpplay (Lebo) TV-cast SDK, which is not to be had here; see README.
 */
package com.hpplay.task;

import android.os.Handler;
import android.os.Looper;

import com.hpplay.callback.ExecuteResultCallBack;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A task of the link: execute() runs off the main thread, and its result reaches the callback on
 * the main thread. A task that takes longer than its timeout (seconds) gives false with
 * ERROR_TIMEOUT, one that fails gives false with ERROR_FAILED.
 */
public abstract class CallbackTask {
    public static final int ERROR_TIMEOUT = 1;
    public static final int ERROR_FAILED = 2;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final ExecuteResultCallBack callBack;
    private final int timeout;

    protected CallbackTask(ExecuteResultCallBack callBack, int timeout) {
        this.callBack = callBack;
        this.timeout = timeout;
    }

    public abstract Object execute();

    public int getTimeout() {
        return timeout;
    }

    public void start() {
        final Future<Object> result = EXECUTOR.submit(new Callable<Object>() {
            @Override
            public Object call() {
                return execute();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object value;
                int error = 0;
                try {
                    value = result.get(timeout, TimeUnit.SECONDS);
                } catch (TimeoutException e) {
                    result.cancel(true);
                    value = false;
                    error = ERROR_TIMEOUT;
                } catch (Exception e) {
                    value = false;
                    error = ERROR_FAILED;
                }
                final Object done = value;
                final int code = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) callBack.onResultDate(done, code);
                    }
                });
            }
        });
    }
}
