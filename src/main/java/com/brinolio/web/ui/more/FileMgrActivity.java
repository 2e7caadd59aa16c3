/*
 * Lists every regular file directly inside the app's download directory on external storage,
 * sorted by name, and opens the tapped one through UpdateManager.openFile. The list is built once
 * in onCreate, so files downloaded while this screen is open appear only after it is recreated.
 */
package com.brinolio.web.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.brinolio.web.util.UpdateManager;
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
		// listFiles returns null when the directory does not exist or cannot be read, for example
		// before any download; the list then stays empty and the toast below is shown.
		File[] files = downloadDir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Subdirectories are skipped so that only openable files are offered.
				if (file.isFile()) {
					fileNames.add(file.getName());
				}
			}
		}
		// String's natural order is case-sensitive, so names starting with capitals sort before
		// lowercase ones.
		Collections.sort(fileNames);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, fileNames));
		listView.setOnItemClickListener(this);
		if (fileNames.isEmpty()) {
			Toast.makeText(this, "没有已下载的文件", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes fileNames directly because this list has no header rows, and the
		// adapter shows the same ArrayList instance.
		UpdateManager.openFile(this, new File(downloadDir, fileNames.get(position)));
	}
}
