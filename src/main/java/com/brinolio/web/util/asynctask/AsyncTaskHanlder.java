/*
 * Runs a BasicTaskHelper's doTask on an AsyncTask background thread and reports the outcome to an
 * AsyncTaskCallback on the UI thread. doInBackground passes success or failure to onPostExecute as
 * one of two marker strings, and on success the callback receives the helper's getResult. The
 * helper must be set before execute, either through the three-argument constructor or through
 * setTaskHelper; otherwise every run counts as failed.
 */
package com.brinolio.web.util.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

/**
 * 异步任务处理类，统一管理
 */
public class AsyncTaskHanlder extends AsyncTask<Object, Integer, String> {

	private final String TAG = "AsyncTaskHanlder";

	private final String Task_Done = "Task_Done";
	private final String Task_Failed = "Task_Failed";

	private AsyncTaskCallback _taskCallBack = null;
	private BasicTaskHelper _taskHelper = null;
	private Context _taskContext = null;

	/**
	 * Leaves the helper null, so setTaskHelper must be called before execute.
	 */
	public AsyncTaskHanlder(Context ctx, AsyncTaskCallback callBack) {
		super();
		setContext(ctx);
		setCallBack(callBack);
	}

	public AsyncTaskHanlder(Context ctx, AsyncTaskCallback callBack, BasicTaskHelper taskHelper) {
		super();
		_taskContext = ctx;
		_taskCallBack = callBack;
		_taskHelper = taskHelper;
	}

	public void setContext(Context context) {
		this._taskContext = context;
	}

	public void setCallBack(AsyncTaskCallback callBack) {
		this._taskCallBack = callBack;
	}

	public void setTaskHelper(BasicTaskHelper taskHelper) {
		this._taskHelper = taskHelper;
	}
	
	public BasicTaskHelper getTaskHelper(){
		return _taskHelper;
	}

	@Override
	protected void onPreExecute() {
		if (_taskCallBack != null) {
			_taskCallBack.OnTaskBegin();
		}

		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Object... params) {
		Log.d(TAG, "doInBackground");
		boolean isDone = false;
		// A null Boolean from doTask throws while unboxing inside this try, so it also counts as
		// failure.
		try {
			if (_taskHelper != null) {
				isDone = _taskHelper.doTask(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isDone ? Task_Done : Task_Failed;
	}

	/**
	 * AsyncTask calls this instead of onPostExecute after cancel, so a cancelled task never
	 * reaches OnTaskComplete or OnTaskFailed.
	 */
	@Override
	protected void onCancelled() {
		if (_taskCallBack != null) {
			_taskCallBack.OnTaskCancle();
		}
		if (_taskHelper != null) {
			_taskHelper.cancel();
		}

		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		Log.d(TAG, "onPostExecute result->:" + result);
		if (result.equals(Task_Failed)) {
			if (_taskCallBack != null) {
				_taskCallBack.OnTaskFailed();
			}
		} else {
			if (_taskCallBack != null && _taskHelper != null) {
				_taskCallBack.OnTaskComplete(_taskHelper.getResult());
			}
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

		super.onProgressUpdate(values);
	}

}
