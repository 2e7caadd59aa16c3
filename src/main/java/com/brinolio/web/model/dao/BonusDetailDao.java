/*
 * Wraps the ORMLite DAO for BonusDetail rows so that database errors are logged, not thrown:
 * create, update and delete return the affected row count or -1, and a lookup returns null. The
 * constructor takes a reference on the shared DatabaseHelper through OpenHelperManager and fetches
 * its cached DAO. release() gives that reference back, so each instance should be released once
 * and not used afterwards.
 */
package com.brinolio.web.model.dao;

import android.content.Context;
import android.util.Log;

import com.brinolio.web.model.BonusDetail;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BonusDetailDao implements Serializable {
	
	private final String TAG = "BonusDetailDao";
	private Dao<BonusDetail, Integer> bonusDetailDaoHelper = null;
	private DatabaseHelper databaseHelper = null;
	
	/**
	 * If getHelper or getBonusDetailDao fails, the DAO field stays null. Later calls then end in a
	 * NullPointerException, which the catch-all blocks turn into -1 or null.
	 */
	public BonusDetailDao(Context context) {
		
		if (bonusDetailDaoHelper == null) {
			try {
				
				databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
				bonusDetailDaoHelper = databaseHelper.getBonusDetailDao();
				
			} catch (Exception ex) {
				Log.e(TAG, TAG + "初始化失败");
				ex.printStackTrace();
			}
		}
	}
	
	public int create(BonusDetail item) {
		
		int ret = -1;
		
		try {
			ret = bonusDetailDaoHelper.create(item);
			
		} catch (Exception ex) {
			Log.e(TAG, "插入BonusDetail记录失败");
			ex.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Returns null both when no row has this id and when the query fails.
	 */
	public BonusDetail selectByPrimaryId(Integer id) {
		
		BonusDetail ret = null;
		
		try {
			ret = bonusDetailDaoHelper.queryForId(id);
			
		} catch (Exception ex) {
			Log.e(TAG, "按主键查找BonusDetail记录失败");
			ex.printStackTrace();
		}
		
		return ret;
	}
	
	public int update(BonusDetail item) {
		
		int ret = -1;
		
		try {
			ret = bonusDetailDaoHelper.update(item);
			
		} catch (Exception ex) {
			Log.e(TAG, "更新BonusDetail记录失败");
			ex.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Inserts items one by one, so a failed insert does not stop the rest. Returns the number of
	 * rows inserted; an empty list gives -1.
	 */
	public int saveList(List<BonusDetail> bonusDetailList) {
		int ret = -1;
		for (BonusDetail bonusDetail : bonusDetailList) {
			// Only SQLException is caught here, so a NullPointerException from a DAO that never
			// initialised reaches the caller.
			try {
				// Math.max lifts the -1 start to 0 on the first success, so three inserts that
				// each return 1 give 1, then 2, then 3.
				ret = Math.max(ret, 0) + bonusDetailDaoHelper.create(bonusDetail);
			} catch (SQLException e) {
				Log.e(TAG, "更新BonusDetail列表失败");
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public int delete(BonusDetail item) {
		
		int ret = -1;
		
		try {
			ret = bonusDetailDaoHelper.delete(item);
			
		} catch (Exception ex) {
			Log.e(TAG, "删除BonusDetail记录失败");
			ex.printStackTrace();
		}
		
		return ret;
	}
	
	public List<BonusDetail> getList() {
		
		List<BonusDetail> ret = new ArrayList<BonusDetail>();
		
		try {
			// ORMLite's iterator closes its statement once hasNext returns false. If reading fails
			// partway, the rows already added are returned.
			Iterator<BonusDetail> iterator = bonusDetailDaoHelper.iterator();
			
			while (iterator.hasNext()) {
				ret.add(iterator.next());
			}
			
		} catch (Exception ex) {
			Log.e(TAG, "获取BonusDetail记录列表失败");
			ex.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * OpenHelperManager counts getHelper calls and closes the helper only when every reference has
	 * been released, so this call must pair with exactly one successful constructor.
	 */
	public void release() {
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
		}
		
		databaseHelper = null;
		bonusDetailDaoHelper = null;
	}
}
