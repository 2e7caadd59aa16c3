/*
 * Sends one mail through GMailSender as the background work of an AsyncTaskHanlder, returning
 * success as a Boolean and exposing a result string afterwards.
 */
package com.brinolio.web.util;

import android.content.Context;
import android.util.Log;

import com.brinolio.web.util.asynctask.BasicTaskHelper;

/**
 * 发送邮件异步任务类
 */
public class SendMailTaskHelperImpl extends BasicTaskHelper {
	private String TAG = "SendMailTaskHelperImpl";
	private String _result;
	private int _taskType = -1;
	
	/**
	 * The sender account is read from system properties, with built-in defaults used when they are
	 * unset.
	 */
	GMailSender gMailSender = new GMailSender(System.getProperty("brinolio.mail.user", "sender@example.com"),
			System.getProperty("brinolio.mail.password", ""));

	public SendMailTaskHelperImpl(Context context) {
		super(context);
	}

	public void setTaskType(int type) {
		this._taskType = type;
	}

	public int getTaskType() {
		return this._taskType;
	}

	@Override
	public Boolean doTask(Object... obj) {
		Boolean result = false;
		try {
			//
			// obj[0]:subjet
			// obj[1]:body
			// obj[2]:sender
			// obj[3]:recipients
			//
			gMailSender.sendMail((String) obj[0], (String) obj[1], (String) obj[2], (String) obj[3]);
			// An empty string marks success and null marks failure; AsyncTaskHanlder reads this
			// only after a true return, so callbacks see the empty string.
			_result = "";
			result = true;
		} catch (Exception e) {
			Log.e(TAG, "发送邮件出错");
			_result = null;
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Does nothing, so cancelling the task does not interrupt a send already in progress.
	 */
	@Override
	public void cancel() {
	}

	@Override
	public Object getResult() {
		return _result;
	}
}
