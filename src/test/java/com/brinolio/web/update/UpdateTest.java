/*
 * Exercises the update flow under Robolectric. UpdateManager compares the server's version with
 * the app's versionName 1.0, then either offers a download dialog or toasts that the app is
 * current; from More it first checks for an SD card. Accepting the dialog shows a ProgressDialog
 * and asks for UpdateService, which the test starts itself. The service downloads into
 * Cons.DOWN_LOAD_DIR on external storage and updates notification 0, whose tap opens
 * FileMgrActivity after success and MainActivity after failure.
 */
package com.brinolio.web.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolio.web.Backend;
import com.brinolio.web.Tabs;
import com.brinolio.web.model.UpdateInfo;
import com.brinolio.web.ui.MainActivity;
import com.brinolio.web.ui.R;
import com.brinolio.web.ui.more.AboutActivity;
import com.brinolio.web.ui.more.FileMgrActivity;
import com.brinolio.web.ui.more.MoreActivity;
import com.brinolio.web.util.UpdateManager;
import com.brinolio.web.util.UpdateService;
import com.brinolio.web.util.httputil.Cons;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Version check at start and from More, update download by UpdateService, About. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/**
	 * Started services and activities are read from this application's shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startCheckShowsDialogAndDownloadsIntoAppfiles() throws Exception {
		// 2.0 is newer than the app's 1.0, so the start check ends in the dialog.
		Backend.server().setVersion("2.0");
		// Each test sets the storage state it needs. manualCheckNeedsCardAndSaysNewest shows what
		// a removed card does.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildActivity(MainActivity.class).setup();

		Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，建议立即下载更新使用", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the click's effects on dialogs settle before the
		// ProgressDialog is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());

		// the host's part: start the service the app asked for
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		// Flags 0 and start id 1, as for a first start.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// While the download runs, notification 0 opens FileMgrActivity.
		Intent open = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
		assertEquals(FileMgrActivity.class.getName(), open.getComponent().getClassName());

		Backend.waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		// Finishing dismisses the progress dialog and rewrites the same notification's text.
		assertFalse(progress.isShowing());
		assertEquals("下载完成，点击安装。", shadowOf(shadowOf(nm).getNotification(0)).getContentText().toString());
		// The file name carries the server's version, so 2.0 gives client2.0.apk.
		File apk = new File(new File(Environment.getExternalStorageDirectory(), Cons.DOWN_LOAD_DIR), "client2.0.apk");
		// Reading the body means an empty file fails the test too, not only a missing one.
		assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8)
				.startsWith("stand-in update package client2.0.apk"));

		// Built from the notification's intent, FileMgrActivity lists the one downloaded file.
		FileMgrActivity files = Robolectric.buildActivity(FileMgrActivity.class, open).setup().get();
		// The list has no id, so it is found as the first child of the content view.
		ListView list = (ListView) ((ViewGroup) files.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("client2.0.apk", list.getAdapter().getItem(0));
	}

	@Test
	public void downloadFailureNotificationOpensMainActivity() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UpdateInfo info = new UpdateInfo();
		// Same host as the API, with the path swapped to /files/none.apk; the download is expected
		// to fail.
		info.setUrl(Backend.server().url().replace("/api/android.do", "/files/none.apk"));
		info.setApkName("none.apk");
		Intent start = new Intent(app, UpdateService.class).putExtra("updateInfo", info);
		// a restart after the process is killed gets this intent again, not null
		assertEquals(Service.START_REDELIVER_INTENT, Robolectric.buildService(UpdateService.class, start).create().get()
				.onStartCommand(start, 0, 1));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// String.valueOf turns a missing content text into "null" instead of throwing while the
		// download is still running.
		Backend.waitFor(() -> "下载失败，请检查您的网络设置，稍后重试。".equals(
				String.valueOf(shadowOf(shadowOf(nm).getNotification(0)).getContentText())));
		// After a failure the notification opens MainActivity, not FileMgrActivity.
		assertEquals(MainActivity.class.getName(),
				shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void manualCheckNeedsCardAndSaysNewest() {
		// 1.0 equals the app's versionName, so the check ends in the toast.
		Backend.server().setVersion("1.0");
		MoreActivity more = startMore();

		// no SD card: a dialog, no request
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		clickItem(more, "检查新版本");
		assertEquals("当前设备无SD卡，数据无法下载", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The bar stays GONE, so the card check comes before the loading bar is shown.
		assertEquals(View.GONE, more.findViewById(R.id.pb_loading).getVisibility());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		clickItem(more, "检查新版本");
		// The bar shows as soon as the click is handled and hides again together with the toast.
		assertEquals(View.VISIBLE, more.findViewById(R.id.pb_loading).getVisibility());
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, more.findViewById(R.id.pb_loading).getVisibility());
	}

	@Test
	public void errorAnswerGivesParseFailureToast() {
		// With no version set, the app reports the server's answer as a parse failure.
		Backend.server().setVersion(null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			// at start (MainActivity) and from More
			MoreActivity more = startMore();
			// The first toast comes from the check MainActivity runs on start, before the More
			// menu is touched.
			Backend.waitFor(() -> ShadowToast.shownToastCount() == 1);
			assertEquals("解析失败，请稍后再试", ShadowToast.getTextOfLatestToast());
			clickItem(more, "检查新版本");
			Backend.waitFor(() -> ShadowToast.shownToastCount() == 2);
			assertEquals("解析失败，请稍后再试", ShadowToast.getTextOfLatestToast());
			// Neither check shows a dialog.
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			// Puts 2.0 back even when an assertion above fails.
			Backend.server().setVersion("2.0");
		}
	}

	@Test
	public void versionIsComparedByNumberedParts() {
		// AboutActivity serves only as the Context that UpdateManager needs.
		AboutActivity ctx = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// the app's versionName is "1.0": equal with a trailing .0, older, newer, not a number
		String[] versions = {"1.0.0", "0.9", "1.0.1", "1.0-beta"};
		// Traced against 1.0: 1.0.0 only adds a 0 part, so it is equal. 0.9 loses on its first
		// part. 1.0.1 wins on its third part, 1 against nothing. 1.0-beta has a part that is not a
		// number and counts as newer.
		boolean[] newer = {false, false, true, true};
		for (int i = 0; i < versions.length; i++) {
			// The shadows are cleared for each case, so each assertion sees only that case's toast
			// or dialog.
			ShadowToast.reset();
			ShadowAlertDialog.reset();
			new UpdateManager(ctx, info(versions[i]), false).checkUpdate();
			// The version string is the assertion message, which names the failing case.
			assertEquals(versions[i], newer[i], ShadowAlertDialog.getLatestAlertDialog() != null);
			// A newer version shows the dialog and no toast, and any other version shows only the
			// toast.
			assertEquals(versions[i], newer[i] ? null : "当前已是最新版本", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aboutShowsVersionName() {
		MoreActivity more = startMore();
		clickItem(more, "关于");
		// MoreActivity starts AboutActivity itself, and the test builds it from the recorded
		// intent.
		Intent about = shadowOf(more).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		// tv_release shows the app's versionName.
		assertEquals("1.0", ((TextView) a.findViewById(R.id.tv_release)).getText().toString());
	}

	private static UpdateInfo info(String version) {
		// Only version and description are set, because these tests never accept the dialog and so
		// need no URL or apk name.
		UpdateInfo info = new UpdateInfo();
		info.setVersion(version);
		info.setDescription("发现新版本，建议立即下载更新使用");
		return info;
	}

	/** MainActivity, its More radio, and the host's part for the More tab's child */
	private MoreActivity startMore() {
		Backend.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_more).performClick();
		return Tabs.currentTab(main, MoreActivity.class);
	}

	/** Clicks the row of the More menu with this label */
	private static void clickItem(MoreActivity more, String label) {
		// Every child of R.id.more is taken to be a ListView group of menu rows, and any other
		// view type fails the cast.
		LinearLayout groups = (LinearLayout) more.findViewById(R.id.more);
		for (int g = 0; g < groups.getChildCount(); g++) {
			ListView list = (ListView) groups.getChildAt(g);
			// Only laid-out rows are searched. i is a child index, which equals the adapter
			// position only while the list is not scrolled.
			for (int i = 0; i < list.getChildCount(); i++) {
				View row = list.getChildAt(i);
				if (label.equals(((TextView) row.findViewById(R.id.more_list_item_text)).getText().toString())) {
					list.performItemClick(row, i, list.getItemIdAtPosition(i));
					return;
				}
			}
		}
		// A missing label fails the test instead of letting it pass without a click.
		throw new AssertionError("no row " + label);
	}
}
