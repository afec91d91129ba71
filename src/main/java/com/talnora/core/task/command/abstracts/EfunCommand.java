package com.talnora.core.task.command.abstracts;

import com.talnora.core.task.EfunCommandCallBack;

import java.io.Serializable;

/** A piece of background work (execute) whose callback gets the command back when it is done. */
public abstract class EfunCommand implements Serializable {
    private transient EfunCommandCallBack callback;

    public abstract void execute() throws Exception;

    public abstract String getResponse();

    public EfunCommandCallBack getCallback() {
        return callback;
    }

    public void setCallback(EfunCommandCallBack callback) {
        this.callback = callback;
    }
}
