/*
 * Base for the work that AsyncTaskHanlder runs: doTask runs in the background, getResult is read
 * after a true return, and cancel is called when the task is cancelled.
 */
package com.brinolio.web.util.asynctask;

import android.content.Context;

/**
 * 异步任务处理Helper虚类
 */
public abstract class BasicTaskHelper {
	protected Context _context = null;

	public BasicTaskHelper(Context context) {
		this._context = context;
	}

	public abstract Object getResult();

	public abstract Boolean doTask(Object... obj);
	
	public abstract void cancel();
}
