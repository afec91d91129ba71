package com.talnora.core.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;

/**
 * Runs commands off the main thread (on the common pool, where the start waits for background
 * work), then hands each back to its callback on the main thread, also when execute failed (the
 * command's result then tells so).
 */
public class EfunCommandExecute {
    private static final EfunCommandExecute INSTANCE = new EfunCommandExecute();
    private final ExecutorService workers = ForkJoinPool.commonPool();

    public static EfunCommandExecute getInstance() {
        return INSTANCE;
    }

    public void asynExecute(Context context, final EfunCommand command) {
        final Handler main = new Handler(Looper.getMainLooper());
        workers.execute(() -> {
            try {
                command.execute();
            } catch (Exception e) {
                EfunLogUtil.logE("command " + command.getClass().getSimpleName() + " failed", e);
            }
            main.post(() -> {
                if (command.getCallback() != null) {
                    command.getCallback().cmdCallBack(command);
                }
            });
        });
    }
}
