/*
 * Two independent flows share this class. An instance built with UpdateInfo compares the server
 * version with the installed versionName; on confirmation it starts UpdateService and shows a
 * progress dialog fed by its broadcasts until progress reaches 100 or the user backs out. An
 * instance built with Report asks for confirmation, downloads the file on an AsyncTask into the
 * download directory on external storage and opens it with openFile, which FileMgrActivity also
 * calls. Each constructor leaves the other flow's fields null, so an instance may only drive the
 * flow matching its constructor.
 */
package com.brinolio.web.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.brinolio.web.model.Report;
import com.brinolio.web.model.UpdateInfo;
import com.brinolio.web.util.httputil.Cons;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 升级管理类：版本检查与升级包下载（交给UpdateService），以及报告文件的下载和打开
 */
public class UpdateManager {

	private static final String TAG = "UpdateManager";
	// UpdateService广播下载进度的Action（extras：progress、percent）
	private static final String ACTION_PROGRESS = "android.intent.action.MY_RECEIVER";

	private Context mContext;
	private UpdateInfo updateInfo;
	private boolean isAuto;// 启动时自动检查为true，只有手动检查才提示"已是最新版本"
	private Report report;

	/**
	 * Shared by both flows: it holds the download-progress dialog in the update flow and the wait
	 * dialog in the report task.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Non-null only while registered. unregisterProgressReceiver sets it to null so that a second
	 * unregister is skipped.
	 */
	private BroadcastReceiver progressReceiver;

	public UpdateManager(Context context, UpdateInfo updateInfo, boolean isAuto) {
		this.mContext = context;
		this.updateInfo = updateInfo;
		this.isAuto = isAuto;
	}

	public UpdateManager(Context context, Report report) {
		this.mContext = context;
		this.report = report;
	}

	/**
	 * 检查更新：服务器版本比已安装的versionName新则弹出更新对话框
	 */
	public void checkUpdate() {
		// If getVersionName fails, it returns an empty string, which isNewVersion treats as older,
		// so any non-empty server version prompts an update.
		if (isNewVersion(updateInfo.getVersion(), getVersionName())) {
			showNoticeDialog();
		} else if (!isAuto) {
			Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 已安装的版本名
	 */
	private String getVersionName() {
		try {
			// Flags 0 asks only for basic package info, which already includes versionName.
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 按"."分段逐段比较数字，如1.2.0比1.1.9新；不是数字时只要不相同就算新版本
	 */
	private boolean isNewVersion(String version, String currentVersion) {
		// An empty or null server version never triggers an update.
		if (version == null || version.length() == 0) {
			return false;
		}
		if (currentVersion == null || currentVersion.length() == 0) {
			return true;
		}
		try {
			String[] newParts = version.split("\\.");
			String[] curParts = currentVersion.split("\\.");
			// Missing parts count as 0, so 1.2 against 1.2.0 is equal and returns false. 1.10
			// against 1.9 compares 10 > 9 and returns true, where a string comparison would not.
			for (int i = 0; i < Math.max(newParts.length, curParts.length); i++) {
				int n = i < newParts.length ? Integer.parseInt(newParts[i].trim()) : 0;
				int c = i < curParts.length ? Integer.parseInt(curParts[i].trim()) : 0;
				if (n != c) {
					return n > c;
				}
			}
			return false;
		} catch (NumberFormatException e) {
			// Example: 1.2b against 1.2a fails parsing and returns true simply because the strings
			// differ.
			return !version.equals(currentVersion);
		}
	}

	/**
	 * 发现新版本的对话框
	 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setMessage(updateInfo.getDescription());
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// This runs before startService, so the progress receiver is registered before the
				// service can broadcast its first value.
				showDownloadProgress();
				// 由UpdateService在后台下载，通知栏显示进度
				Intent intent = new Intent(mContext, UpdateService.class);
				// Passing UpdateInfo as an extra works because it is Serializable.
				intent.putExtra("updateInfo", updateInfo);
				mContext.startService(intent);
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 显示UpdateService广播的下载进度；按返回键可隐藏，下载在通知栏继续
	 */
	private void showDownloadProgress() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle("正在下载");
		progressDialog.setMessage("0%");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		// Back only hides the dialog and stops listening; nothing here stops the service's
		// download.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				unregisterProgressReceiver();
			}
		});
		progressReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// progress is 0 when the extra is missing. The percent text replaces the message
				// only when present.
				int progress = intent.getIntExtra("progress", 0);
				String percent = intent.getStringExtra("percent");
				progressDialog.setProgress(progress);
				if (percent != null) {
					progressDialog.setMessage(percent);
				}
				// At 100 the dialog and the receiver are released together, so later broadcasts
				// reach nothing.
				if (progress >= 100) {
					progressDialog.dismiss();
					unregisterProgressReceiver();
					Toast.makeText(mContext, "下载完成", Toast.LENGTH_SHORT).show();
				}
			}
		};
		mContext.registerReceiver(progressReceiver, new IntentFilter(ACTION_PROGRESS));
		progressDialog.show();
	}

	private void unregisterProgressReceiver() {
		if (progressReceiver != null) {
			mContext.unregisterReceiver(progressReceiver);
			progressReceiver = null;
		}
	}

	/**
	 * 询问是否下载报告，确定后下载到SD卡的appfiles/并打开
	 */
	public void showPromptReportDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("是否下载并打开《" + report.getTitle() + "》？");
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The path goes straight into new URL in the task, so it must be an absolute URL
				// or the task reports failure.
				new DownloadReportTask().execute(report.getPath());
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 下载报告文件，文件名取路径的最后一段；失败返回null
	 */
	private class DownloadReportTask extends AsyncTask<String, Void, File> {

		@Override
		protected void onPreExecute() {
			// Created on the UI thread before doInBackground starts; onPostExecute dismisses the
			// same field.
			progressDialog = ProgressDialog.show(mContext, null, "正在下载，请稍候...");
		}

		@Override
		protected File doInBackground(String... params) {
			String path = params[0];
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				File dir = new File(Environment.getExternalStorageDirectory(), Cons.DOWN_LOAD_DIR);
				if (!dir.exists()) {
					// The mkdirs result is not checked. If the directory cannot be created,
					// opening the output stream throws and the task returns null.
					dir.mkdirs();
				}
				// Example: a path ending in /docs/a.pdf saves as a.pdf. A path ending in a slash
				// gives an empty name that points at the directory itself, so opening it for
				// writing fails and null is returned.
				File file = new File(dir, path.substring(path.lastIndexOf('/') + 1));
				conn = (HttpURLConnection) new URL(path).openConnection();
				// 5 s to connect and 10 s for each read that gets no data; a timeout throws and is
				// reported as a failure.
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(10000);
				// Any status other than 200 returns null before the output file is opened, so an
				// earlier download with that name is left untouched.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				is = conn.getInputStream();
				// append is false, so an earlier file with the same name is overwritten.
				fos = new FileOutputStream(file, false);
				byte[] buffer = new byte[4096];
				int len;
				// read returns -1 at end of stream, which ends the loop; it blocks rather than
				// return 0 for this non-empty buffer.
				while ((len = is.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
				}
				return file;
			} catch (Exception e) {
				Log.e(TAG, "报告下载失败：" + path);
				e.printStackTrace();
				// Bytes written before an exception stay in the file on disk, and FileMgrActivity
				// will list that file.
				return null;
			} finally {
				// The output stream is closed first, and the connection is disconnected even if
				// closing a stream throws.
				try {
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(File file) {
			progressDialog.dismiss();
			if (file == null) {
				Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			// file is non-null only after the whole body was copied with a 200 response.
			openFile(mContext, file);
		}
	}

	/**
	 * 用能打开该类型的程序打开文件
	 */
	public static void openFile(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), getMimeType(file.getName()));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以打开该文件的程序", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 按扩展名取MIME类型，未知扩展名用通配类型
	 */
	private static String getMimeType(String fileName) {
		String type = null;
		int dot = fileName.lastIndexOf('.');
		if (dot >= 0) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					fileName.substring(dot + 1).toLowerCase());
		}
		return type != null ? type : "*/*";
	}
}
