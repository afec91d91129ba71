package com.talnora.interfaces.common;

import android.content.Context;

import com.talnora.sdk.entrance.entity.EfunEntity;

public abstract class BaseTask<E extends EfunEntity> {

	/**
	 * 执行任务的入口
	 * 
	 * @param context
	 * @param entity
	 */
	public void execute(Context context, E entity) {
		// The hooks always run in this order. If doTask throws, afterTask is skipped.
		init(context, entity);
		doTask(context, entity);
		afterTask(context, entity);
	}

	/**
	 * 初始化任务
	 * 
	 * @param context
	 * @param entity
	 */
	protected void init(Context context, E entity) {
	}

	/**
	 * 任务后续操作
	 * 
	 * @param context
	 * @param entity
	 */
	protected void afterTask(Context context, E entity) {
	}

	/**
	 * 具体任务实现
	 * 
	 * @param context
	 * @param entity
	 */
	public abstract void doTask(Context context, E entity);
}
