/*
 * Keeps the app's ConcernedFund rows through a wrapped ORMLite DAO, reached either by integer
 * primary key or by the fundId column. Errors are logged and turned into -1, null or a partial
 * list instead of being thrown. updateList replaces the whole table by calling deleteAll and then
 * inserting each item. selectByType splits rows into those with a given type and all the others.
 * The constructor acquires the shared DatabaseHelper, and release() must be called once to give it
 * back.
 */
package com.brinolio.web.model.dao;

import android.content.Context;
import android.util.Log;

import com.brinolio.web.model.ConcernedFund;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConcernedFundDao {

	private final String TAG = "ConcernedFundDao";
	private Dao<ConcernedFund, Integer> concernedFundDaoHelper = null;
	private DatabaseHelper databaseHelper = null;
	
	/**
	 * A failed helper lookup leaves the DAO field null, so later calls fail inside their own try
	 * blocks, except deleteAll, whose first call sits outside one.
	 */
	public ConcernedFundDao(Context context) {
		
		if (concernedFundDaoHelper == null) {
			try {
				databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
				concernedFundDaoHelper = databaseHelper.getConcernedFundDao();
				
			} catch (Exception ex) {
				Log.e(TAG, TAG + "初始化失败");
				ex.printStackTrace();
			}
		}
	}
	
	public int create(ConcernedFund ConcernedFund) {
		
		int ret = -1;
		
		try {
			
			ret = concernedFundDaoHelper.create(ConcernedFund);
			
		} catch (Exception ex) {
			Log.e(TAG, "插入ConcernedFund记录失败" + ex.getMessage());
			ex.printStackTrace();
		}
		
		return ret;
	}
	
	public ConcernedFund selectByPrimaryId(Integer id) {
		
		ConcernedFund ret = null;
		try {
			
			ret = concernedFundDaoHelper.queryForId(id);
			
		} catch (Exception ex) {
			Log.e(TAG, "按主键查找ConcernedFund记录失败" + ex.getMessage());
			ex.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Returns an existence flag, not a count: two rows with the same fundId still give 1, and no
	 * match or a failed query gives -1.
	 */
	public int selectById(String fundId) {
		
		int ret = -1;
		
		try {
			
			List<ConcernedFund> list = concernedFundDaoHelper.queryForEq("fundId", fundId);
			
			if (list.size() != 0) {
				ret = 1;
			} else {
				ret = -1;
			}
			
		} catch(Exception ex){
			Log.e(TAG, "按fundId查找ConcernedFund记录失败" + ex.getMessage());
			ex.printStackTrace();
		}
		
		return ret;
	}
	
	public int update(ConcernedFund ConcernedFund) {
		
		int ret = -1;
		
		try {
			
			ret = concernedFundDaoHelper.update(ConcernedFund);
			
		} catch (Exception ex) {
			Log.e(TAG, "更新ConcernedFund记录失败" + ex.getMessage());
			ex.printStackTrace();
		}
		
		return ret;
	}
	
	public int delete(ConcernedFund ConcernedFund) {
		
		int ret = -1;
		
		try {
			ret = concernedFundDaoHelper.delete(ConcernedFund);
			
		} catch (Exception ex) {
			Log.e(TAG, "删除ConcernedFund记录失败");
			ex.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Only the first row matching fundId is deleted. With no match, list.get(0) throws
	 * IndexOutOfBoundsException; it is caught, so the result is -1.
	 */
	public int deleteById(String fundId) {
		
		int ret = -1;
		
		try {
			List<ConcernedFund> list = concernedFundDaoHelper.queryForEq("fundId", fundId);
			
			ConcernedFund ConcernedFund = list.get(0);
			
			ret = concernedFundDaoHelper.delete(ConcernedFund);
			
		} catch (Exception ex) {
			Log.e(TAG, "按fundId删除ConcernedFund记录失败");
			ex.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * With flag true, returns rows whose type equals the argument, in database order. With flag
	 * false, returns every other row sorted by upDown descending. The result is null, not empty,
	 * when the query fails.
	 */
	public List<ConcernedFund> selectByType(String type, boolean flag) {
		
		List<ConcernedFund> list = null;
		
		try {
			
			QueryBuilder<ConcernedFund, Integer> queryBuilder = concernedFundDaoHelper.queryBuilder();
			
			if (flag) {
				
				queryBuilder.where().eq("type", type);
				
			} else {
				
				queryBuilder.orderBy("upDown", false);
				queryBuilder.where().ne("type", type);
			}
			
			list = concernedFundDaoHelper.query(queryBuilder.prepare());
			Log.d(TAG, "按type查找ConcernedFund记录列表成功");
			
		} catch (Exception ex) {
			Log.e(TAG, "按type查找ConcernedFund记录列表失败");
			ex.printStackTrace();
		}
		
		return list;
	}
	
	public void deleteAll() {

		// deleteBuilder() runs outside the try, so only SQLException from the delete is caught
		// here. With no where clause, the prepared statement removes every row.
		DeleteBuilder<ConcernedFund, Integer> deleteBuilder = concernedFundDaoHelper.deleteBuilder();

		try {
			concernedFundDaoHelper.delete(deleteBuilder.prepare());
			Log.d(TAG, "删除ConcernedFund列表成功");

		} catch (SQLException ex) {
			Log.e(TAG, "删除ConcernedFund列表失败" + ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	/**
	 * Replaces the whole table: all rows are deleted first, then each item is inserted. A failing
	 * insert stops the loop, leaving only the items inserted before it; those are returned.
	 */
	public List<ConcernedFund> updateList(List<ConcernedFund> ConcernedFundList) {
		
		List<ConcernedFund> ret = new ArrayList<ConcernedFund>();
		
		try {
			
			// deleteAll logs its own failure and returns normally, so the inserts go ahead on top
			// of the old rows. The delete and the inserts run as separate statements, so a failing
			// insert leaves the table already emptied and only partly refilled.
			this.deleteAll();
			
			for (ConcernedFund item : ConcernedFundList) {
				
				concernedFundDaoHelper.create(item);
				ret.add(item);
			}
			
		} catch (Exception ex) {
			Log.e(TAG, "获取ConcernedFund记录列表失败");
			ex.printStackTrace();
		}
		
		return ret;
	}
	
	public List<ConcernedFund> getList() {
		
		List<ConcernedFund> ret = new ArrayList<ConcernedFund>();
		
		try {
			
			// If iteration fails partway, the rows read so far are returned rather than an empty
			// list.
			Iterator<ConcernedFund> iterator = concernedFundDaoHelper.iterator();
			
			while (iterator.hasNext()) {
				ret.add(iterator.next());
			}
			
		} catch (Exception ex) {
			Log.e(TAG, "获取ConcernedFund记录列表失败");
			ex.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Must pair with one successful constructor, because OpenHelperManager closes the shared
	 * helper only after every reference is released.
	 */
	public void release() {
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
		}
		
		databaseHelper = null;
		concernedFundDaoHelper = null;
	}
}
