/*
 * Wraps at most one AlertDialog per instance for detail messages. Each ShowDialog call first
 * dismisses the previous dialog, so two never stack; callers close the current one with
 * CloseDialog.
 */
package com.brinolio.web.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * 明细对话框（基金份额、交易、分红明细）。
 * 按钮的点击只交给传入的监听器，对话框由监听器调用CloseDialog()关闭。
 */
public class MyDialog {

	private Activity activity;
	private AlertDialog dialog;

	public MyDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 显示对话框
	 * @param title 标题
	 * @param message 内容
	 * @param okListener "确定"按钮的监听器，为null时点击直接关闭
	 * @param secondListener "取消"按钮的监听器，为null时只有"确定"一个按钮
	 */
	public void ShowDialog(String title, String message, View.OnClickListener okListener,
			View.OnClickListener secondListener) {
		CloseDialog();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		// Null listeners leave the platform's default behaviour, where a click dismisses the
		// dialog. A listener attached later replaces that behaviour and must close the dialog
		// itself.
		builder.setPositiveButton("确定", null);
		if (secondListener != null) {
			builder.setNegativeButton("取消", null);
		}
		dialog = builder.create();
		dialog.show();
		// 按钮在show之后才存在，这时换上调用者的监听器
		if (okListener != null) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(okListener);
		}
		if (secondListener != null) {
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(secondListener);
		}
	}

	/**
	 * 关闭对话框
	 */
	public void CloseDialog() {
		// Does nothing when no dialog has been created yet or the current one is already hidden.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
