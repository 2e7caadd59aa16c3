/*
 * Shows the outcome of a contact-info change request. It turns on a loading indicator in
 * ContactInfoActivity and a progress bar in MyFundActivity for the length of the task, then
 * interprets the raw response. On completion, the result string is checked against two error
 * markers before ModifyContactInfoParser decides success; any parse result other than null counts
 * as success.
 */
package com.brinolio.web.util.asynctask;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.brinolio.web.model.parser.ModifyContactInfoParser;
import com.brinolio.web.ui.R;
import com.brinolio.web.ui.myfund.ContactInfoActivity;
import com.brinolio.web.ui.myfund.MyFundActivity;

public class ModifyContactInfoAsyncTaskCallback implements AsyncTaskCallback {

	private ContactInfoActivity context;
	private MyFundActivity parent;
	private ModifyContactInfoParser modifyContactInfoParser = new ModifyContactInfoParser();

	public ModifyContactInfoAsyncTaskCallback(Context context, MyFundActivity parent) {
		// The cast throws ClassCastException unless context is a ContactInfoActivity.
		this.context = (ContactInfoActivity) context;
		this.parent = parent;
	}

	public void requestTask() {

	}

	public void OnTaskComplete(Object target) {
		context.findViewById(R.id.pb_loading).setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
		// target must not be null. Its string form is compared exactly, so these markers must
		// match the text the task returns character for character.
		if (target.toString().equals("No Connection")) {
			Toast.makeText(context, "没有网络连接，请先开启您的网络连接", Toast.LENGTH_SHORT).show();
		} else if (target.toString().equals("Server Error")) {
			Toast.makeText(context, "服务器故障，请稍后再试", Toast.LENGTH_SHORT).show();
		} else {
			if (modifyContactInfoParser.parse(target.toString()) == null) {
				Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void OnTaskBegin() {
		parent.showUpdateProgressbar(true);// 显示progressBar
		context.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE); // 显示加载进度
	}

	@Override
	public void OnTaskCancle() {
		context.findViewById(R.id.pb_loading).setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
	}

	/**
	 * Called when the helper returned false or threw, so any failure is shown as a network fault.
	 */
	public void OnTaskFailed() {
		context.findViewById(R.id.pb_loading).setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
		Toast.makeText(context, "网络故障，请稍后再试", Toast.LENGTH_SHORT).show();
	}

}
