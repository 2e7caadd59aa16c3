package com.brinolio.web.ui.more;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.brinolio.web.util.httputil.Cons;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 下载文件管理：列出SD卡appfiles/下已下载的文件（升级包、报告），点击用对应程序打开
 */
public class FileMgrActivity extends Activity implements AdapterView.OnItemClickListener {

	private File downloadDir;
	private List<String> fileNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("下载文件");
		ListView listView = new ListView(this);
		setContentView(listView);

		downloadDir = new File(Environment.getExternalStorageDirectory(), Cons.DOWN_LOAD_DIR);
		File[] files = downloadDir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					fileNames.add(file.getName());
				}
			}
		}
		Collections.sort(fileNames);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, fileNames));
		listView.setOnItemClickListener(this);
		if (fileNames.isEmpty()) {
			Toast.makeText(this, "没有已下载的文件", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File file = new File(downloadDir, fileNames.get(position));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), getMimeType(file.getName()));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可以打开该文件的程序", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 按扩展名取MIME类型，未知扩展名用通配类型
	 */
	private String getMimeType(String fileName) {
		String type = null;
		int dot = fileName.lastIndexOf('.');
		if (dot >= 0) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					fileName.substring(dot + 1).toLowerCase());
		}
		return type != null ? type : "*/*";
	}
}
