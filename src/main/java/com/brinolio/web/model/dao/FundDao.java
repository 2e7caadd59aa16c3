/*
 * Stores Fund rows through a wrapped ORMLite DAO, grouped by a type column. saveList replaces one
 * type's rows at a time, and selectByType reads one type back sorted by upDown. Single rows are
 * reached by integer primary key or by fundId. Database errors are logged and reported as -1, null
 * or a partial list, not thrown. The constructor acquires the shared DatabaseHelper, which
 * release() returns.
 */
package com.brinolio.web.model.dao;

import android.content.Context;
import android.util.Log;

import com.brinolio.web.model.Fund;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FundDao implements Serializable {
	
	private final String TAG = "FundDao";
	private Dao<Fund, Integer> fundDaoHelper = null;
	private DatabaseHelper databaseHelper = null;
	
	public FundDao(Context context) {
		
		if (fundDaoHelper == null) {
			try {
				databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
				fundDaoHelper = databaseHelper.getFundDao();
				Log.d(TAG, TAG + "初始化成功");
				
			} catch (Exception ex) {
				Log.e(TAG, TAG + "初始化失败");
				ex.printStackTrace();
			}
		}
	}
	
	public int create(Fund item) {
		
		int ret = -1;
		
		try {
			ret = fundDaoHelper.create(item);
			Log.d(TAG, "插入Fund记录成功");
			
		} catch (Exception ex) {
			Log.e(TAG, "插入Fund记录失败");
			ex.printStackTrace();
		}
		
		return ret;
	}
	
	public Fund selectByPrimaryId(Integer id) {
		
		Fund ret = null;
		
		try {
			
			ret = fundDaoHelper.queryForId(id);
			
		} catch (Exception ex) {
			Log.e(TAG, "按主键查找Fund记录失败");
			ex.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Returns 1 if at least one row has this fundId, and -1 if none does or the query fails; it is
	 * an existence flag, not a count.
	 */
	public int selectById(String fundId) {
		
		int ret = -1;
		
		try {
			
			List<Fund> list = fundDaoHelper.queryForEq("fundId", fundId);
			
			if (list.size() != 0) {
				ret = 1;
			} else {
				ret = -1;
			}
			
		} catch(Exception ex){
			Log.e(TAG, "按fundId查找Fund记录失败");
			ex.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * orderBy with false sorts upDown descending, and only rows whose type equals the argument are
	 * returned. The result is null, not empty, on failure.
	 */
	public List<Fund> selectByType(String type) {
		
		List<Fund> fundList = null;
		
		try {
			
			QueryBuilder<Fund, Integer> queryBuilder = fundDaoHelper.queryBuilder();
			queryBuilder.orderBy("upDown", false);			
			queryBuilder.where().eq("type", type);
			fundList = fundDaoHelper.query(queryBuilder.prepare());
			Log.d(TAG, "按type查找Fund记录列表成功");
			
		} catch (Exception ex) {
			Log.e(TAG, "按type查找Fund记录列表失败");
			ex.printStackTrace();
		}
		
		return fundList;
	}
	
	public int update(Fund item) {
		
		int ret = -1;
		
		try {
			ret = fundDaoHelper.update(item);
			
		} catch (Exception ex) {
			Log.e(TAG, "更新Fund记录失败");
			ex.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * The replacement works per type: saveList(list, "A") deletes only rows typed "A", so rows of
	 * other types survive. Each fund's type is overwritten before the insert, which also changes
	 * the caller's objects, so the saved group reads back through selectByType with the same type.
	 */
	public void saveList(List<Fund> fundList, String type) {
		
		try {
			
			// deleteAll catches its own failure, so the inserts continue even when the old rows of
			// this type were not removed.
			this.deleteAll(type);
			
			for (Fund fund : fundList) {
				fund.setType(type);
				// The first SQLException ends the loop; funds inserted before it stay, and the
				// rest are not saved. Only SQLException is caught, so other exceptions reach the
				// caller.
				fundDaoHelper.create(fund);
			}
			
			Log.d(TAG, "保存Fund列表成功");
			
		} catch (SQLException ex) {
			Log.e(TAG, "保存Fund列表失败" + ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	public void deleteAll(String type) {
		
		// deleteBuilder() is outside the try, so only SQLException from building the where clause
		// or running the delete is caught.
		DeleteBuilder<Fund, Integer> deleteBuilder = fundDaoHelper.deleteBuilder();
		
		try {
			
			deleteBuilder.where().eq("type", type);
			fundDaoHelper.delete(deleteBuilder.prepare());
			Log.d(TAG, "删除Fund列表成功");
			
		} catch (SQLException ex) {
			Log.e(TAG, "删除Fund列表失败" + ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	public int delete(Fund item) {
		
		int ret = -1;
		
		try {
			ret = fundDaoHelper.delete(item);
			Log.d(TAG, "删除Fund记录成功");
			
		} catch (Exception ex) {
			Log.e(TAG, "删除Fund记录失败");
			ex.printStackTrace();
		}
		
		return ret;
	}
    
    /**
     * Deletes only the first row with this fundId. With no match, list.get(0) throws, the
     * exception is caught, and -1 is returned.
     */
    public int deleteById(String fundId) {
        
        int ret = -1;
        
        try {
            
            List<Fund> fundList = fundDaoHelper.queryForEq("fundId", fundId);
            
            Fund fund = fundList.get(0);
            
            ret = fundDaoHelper.delete(fund);
            
        } catch (Exception ex) {
            Log.e(TAG, "按fundId删除Fund记录失败");
            ex.printStackTrace();
        }
        
        return ret;
    }

	
	public List<Fund> getList() {
		
		List<Fund> ret = new ArrayList<Fund>();
		
		try {
			
			// If iteration fails partway, the rows read so far are returned.
			Iterator<Fund> iterator = fundDaoHelper.iterator();
			
			while (iterator.hasNext()) {
				ret.add(iterator.next());
			}
			
		} catch (Exception ex) {
			Log.e(TAG, "获取Fund记录列表失败");
			ex.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Releases the helper reference taken in the constructor, only if the helper was obtained.
	 */
	public void release() {
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
		}
		
		databaseHelper = null;
		fundDaoHelper = null;
	}
}
