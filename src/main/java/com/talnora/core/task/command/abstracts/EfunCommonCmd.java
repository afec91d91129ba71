package com.talnora.core.task.command.abstracts;

/** A command with a typed result. */
public abstract class EfunCommonCmd<T> extends EfunCommand {
    public abstract T getResult();
}
