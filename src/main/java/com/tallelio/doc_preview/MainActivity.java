/*
 * Exposes document opening to Weex JavaScript: openDoc starts the X5 (TBS) browser core setup,
 * then hands the given local file to the QbSdk file reader with options naming this app's package.
 * The reader reports back through onReceiveValue, which forwards each string to the callback saved
 * by the latest openDoc call, so openDoc must run first. testSyncFunc answers a fixed success
 * object synchronously.
 */
package com.tallelio.doc_preview;

import android.content.Context;
import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends WXModule implements QbSdk.PreInitCallback, ValueCallback<String> {

        public static int REQUEST_CODE = 0x3E8;
        String TAG = "doc";
        /**
         * Set by openDoc and reused for every reader value; a later openDoc replaces it.
         */
        JSCallback back;


        @JSMethod(uiThread = true)
        public void openDoc(String filePath, JSCallback back) {
                this.back = back;
                // Lets the core download proceed over mobile data, not only Wi-Fi.
                QbSdk.setDownloadWithoutWifi(true);
                // Setup runs asynchronously; the reader is opened right after without waiting, and
                // the setup result only reaches the log.
                QbSdk.initX5Environment(mWXSDKInstance.getContext(), new QbSdk.PreInitCallback() {
                        @Override
                        public void onCoreInitFinished() {

                        }

                        @Override
                        public void onViewInitFinished(boolean isX5) {
                                Log.e("@@","加载内核是否成功:"+isX5);
                        }
                });

                int curVersion=QbSdk.getTbsVersion(mWXSDKInstance.getContext());

                // A relative path is resolved against the process working directory here.
                File file = new File(filePath);
                openFileReader(mWXSDKInstance.getContext(), file.getAbsolutePath());
        }

        private void openFileReader(Context context, String path) {
                Log.d("打开文件", "文件路径:" + path);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("local", "true");
                map.put("entryId", "1");
                map.put("allowAutoDestory", "true");
                JSONObject info=new JSONObject();
                try {
                        info.put("pkgName",context.getApplicationContext().getPackageName());
                } catch (JSONException e) {
                        e.printStackTrace();
                }
                map.put("menuData",info.toString());
                int miniQBVersion=QbSdk.getMiniQBVersion(context);
                // Passing this routes reader events to onReceiveValue.
                QbSdk.openFileReader(context, path, map, this);
        }

        @JSMethod(uiThread = false)
        public com.alibaba.fastjson.JSONObject testSyncFunc() {
                com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
                result.put("code", "success");
                return result;
        }

        @Override
        public void onCoreInitFinished() {

        }

        @Override
        public void onViewInitFinished(boolean arg0) {

        }

        @Override
        public void onReceiveValue(String value) {
                // invokeAndKeepAlive keeps the JS callback usable, so several values can arrive
                // for one open.
                back.invokeAndKeepAlive(value);
        }
}
