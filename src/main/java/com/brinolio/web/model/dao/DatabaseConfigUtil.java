package com.brinolio.web.model.dao;

import com.brinolio.web.model.Fund;
import com.brinolio.web.model.NewsInfo;
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Run off-device to write brinolio_config.txt. Only Fund and NewsInfo table configs go into it.
 */
public class DatabaseConfigUtil extends OrmLiteConfigUtil {
	
	private static final Class<?>[] classes = new Class[] {
		Fund.class, NewsInfo.class
	};
	
	public static void main(String[] args) throws SQLException, IOException {
		
		System.out.println("### begin...");
		writeConfigFile("brinolio_config.txt", classes);
		System.out.println("### end...");
	}
}
