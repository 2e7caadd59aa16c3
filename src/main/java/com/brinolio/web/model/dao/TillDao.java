/*
 * Keeps Till rows through an ORMLite Dao keyed by Integer, with single-row create, lookup, update
 * and delete, a batch insert and a read of the whole table. The constructor borrows the shared
 * DatabaseHelper from OpenHelperManager and takes its Till DAO, and every other method goes
 * through that DAO. Failures are logged and turned into a fallback value. The one exception is
 * saveList, which catches only SQLException. Pair each instance with one release call to hand the
 * helper back.
 */
package com.brinolio.web.model.dao;

import android.content.Context;
import android.util.Log;

import com.brinolio.web.model.Till;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 基金账户余额 Till dao类，对基金账户余额 Till 进行增删改查
 */
public class TillDao implements Serializable{
    private final String TAG="TillDao";
    /**
     * Remains null if construction failed, and the single-row methods then fall back to -1, null
     * or an empty list.
     */
    private Dao<Till,Integer> tillDaoHelper=null;
    private DatabaseHelper databaseHelper=null;

    /**
     * TillDao 构造函数，初始化数据库表，通过繁琐过程才能获取数据库表可用的访问
     * @param context 上下文
     */
    public TillDao(Context context){
        // The field is null at this point, so every new instance fetches the helper and adds a
        // use.
        if(tillDaoHelper==null){
            try {
                databaseHelper=OpenHelperManager.getHelper(context,DatabaseHelper.class);
                tillDaoHelper=databaseHelper.getTillDao();
            } catch (Exception e) {
                Log.e(TAG,"TillDao初始化失败");
                e.printStackTrace();
            }
        }
    }

    /**
     *向基金账户余额表中插入Till
     * @param item
     * @return
     */
    public int create(Till item){
        int ret=-1;
        try {
            ret=tillDaoHelper.create(item);
        } catch (Exception e) {
            Log.e(TAG,"插入Till记录失败");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 按主键id查找Till
     * @param id
     * @return
     */
    public Till selectByPrimaryId(Integer id){
        Till ret=null;
        try {
            // null comes back both when no row has the id and when the query throws.
            ret=tillDaoHelper.queryForId(id);
        } catch (Exception e) {
            Log.e(TAG,"按主键查找Till记录失败");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 更新某一基金账户余额Till
     * @param item
     * @return
     */
    public int update(Till item){
        int ret=-1;
        try {
            ret=tillDaoHelper.update(item);
        } catch (Exception e) {
            Log.e(TAG,"更新Till记录失败");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 批量插入多个Till
     * @param tillList
     * @return
     */
    public int saveList(List<Till> tillList){
        // With items a, b, c where c fails, this returns 2 from a and b. An empty list returns -1.
        int ret=-1;
        for (Till till:tillList
                ) {
            try {
                // Math.max lifts the starting -1 to 0 before the first count is added. Only
                // SQLException is caught, so other exceptions stop the loop and leave the method.
                ret=Math.max(ret,0)+tillDaoHelper.create(till);
            } catch (SQLException e) {
                Log.e(TAG,"更新Till列表失败");
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 从表中删除一条Till记录
     * @param item
     * @return
     */
    public int delete(Till item){
        int ret=-1;
        try {
            ret=tillDaoHelper.delete(item);
        } catch (Exception e) {
            Log.e(TAG,"删除Till记录失败");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取全部的Till表的记录列表
     * @return
     */
    public  List<Till> getList(){
        List<Till> ret=new ArrayList<Till>();
        try {
            // Loads the whole table into memory in storage order.
            Iterator<Till> iter=tillDaoHelper.iterator();
            while (iter.hasNext()){
                Till till=iter.next();
                ret.add(till);
            }
        } catch (Exception e) {
            Log.e(TAG,"获取Till记录列表失败");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 释放数据库表资源
     */
    public void release(){
        // Skipped when the helper was never obtained or was already released.
        if(databaseHelper!=null){OpenHelperManager.releaseHelper();}
        databaseHelper=null;
        tillDaoHelper=null;
    }
}
