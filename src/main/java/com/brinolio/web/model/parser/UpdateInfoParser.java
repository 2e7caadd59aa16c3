/*
 * Reads update details from the first item of a response into an UpdateInfo: the download url, the
 * version and a derived apk file name.
 */
package com.brinolio.web.model.parser;

import android.util.Log;

import com.brinolio.web.model.UpdateInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfoParser extends JSONParser {

	private final String TAG="UpdateInfoParser";
	private List newsInfoList=new ArrayList();
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public UpdateInfo doParse(JSONObject json) {
		UpdateInfo updateInfo=new UpdateInfo();
		try {
			JSONArray array=new JSONArray(json.getString("item"));
			JSONObject obj=array.getJSONObject(0);
			if(!obj.isNull("url"))
				updateInfo.setUrl(obj.getString("url"));//路径
			if(!obj.isNull("version"))
				updateInfo.setVersion(obj.getString("version"));//版次
			// content only switches on a fixed prompt; its own text is never copied.
			if(!obj.isNull("content"))
				updateInfo.setDescription("发现新版本，建议立即下载更新使用");//描述
			// The apk name is built from the version, so version 2.1 gives client2.1.apk; an empty
			// item array throws earlier and skips this line.
			updateInfo.setApkName("client"+updateInfo.getVersion()+".apk");
		} catch (JSONException e) {
			Log.e(TAG, "NewsInfo解析出错");
			e.printStackTrace();
		}
		return updateInfo;
	}

}
