/*
 * Receives a command back once its execute step has run, on the main thread.
 */
package com.talnora.core.task;

import com.talnora.core.task.command.abstracts.EfunCommand;

public interface EfunCommandCallBack {
    void cmdCallBack(EfunCommand command);
}
