/*
 * UI callbacks that AsyncTaskHanlder calls at each stage of a background task.
 */
package com.brinolio.web.util.asynctask;

/**
 * 异步任务回调接口类
 */
public interface AsyncTaskCallback {
	
	public void requestTask();
	
	public void OnTaskBegin();

	public void OnTaskComplete(Object target);

	public void OnTaskFailed();
	
	public void OnTaskCancle();
}
