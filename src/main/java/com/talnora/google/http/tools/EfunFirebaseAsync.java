/*
 * Runs doBackground on a new thread and delivers onPreExecute and onPostExcute on the thread that
 * constructed the task, through a Handler bound to that thread's Looper. run posts message 1
 * before the work and message 2 with the result after it. Because both messages go to the same
 * queue in order, onPreExecute always runs before onPostExcute.
 */
package com.talnora.google.http.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Firebase异步方法
 */
public abstract class EfunFirebaseAsync implements Runnable {
    private MyHandler handler;
    public EfunFirebaseAsync() {
        // Looper.myLooper() is null on a thread without a Looper, so the task must be constructed
        // on a looper thread such as the main thread.
        handler = new MyHandler(Looper.myLooper(), this);
    }

    /**
     * 开始执行
     */
    public void excute() {
        // Each call starts another thread running this same task, so calling it twice runs
        // doBackground twice.
        new Thread(this).start();
    }

    /**
     * 预执行
     */
    public abstract void onPreExecute();

    /**
     * 结束执行
     */
    public abstract void onPostExcute(String result);

    @Override
    public void run() {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 1;
            handler.sendMessage(msg);
        }

        String result = doBackground();
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    /**
     * 执行中
     */
    public abstract String doBackground();

    /**
     * 目前处理方式 1.在执行中 2.在完成后
     */
    class MyHandler extends Handler {
        private EfunFirebaseAsync efunFirebaseAsync;

        public MyHandler(Looper mLooper, EfunFirebaseAsync efunFirebaseAsync) {
            super(mLooper);
            this.efunFirebaseAsync = efunFirebaseAsync;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    efunFirebaseAsync.onPreExecute();
                    break;
                case 2:
                    Object obj = msg.obj;
                    // A null or empty result is passed on as null, so subclasses see either
                    // non-empty text or null.
                    if (obj != null && obj.toString() != null && !"".equals(obj.toString()))
                        efunFirebaseAsync.onPostExcute(obj.toString());
                    else
                        efunFirebaseAsync.onPostExcute(null);
                    break;
            }
        }
    }
}
