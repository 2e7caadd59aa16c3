/*
 * Keeps ProfitLossSituation rows through an ORMLite Dao keyed by Integer, with single-row create,
 * lookup, update and delete, a batch insert and a read of the whole table. The constructor borrows
 * the shared DatabaseHelper from OpenHelperManager and takes its ProfitLossSituation DAO, which
 * every other method uses. The single-row methods and getList log any exception and return -1,
 * null or an empty list instead. saveList catches only SQLException. release hands the helper back
 * and should follow the constructor once per instance.
 */
package com.brinolio.web.model.dao;

import android.content.Context;
import android.util.Log;

import com.brinolio.web.model.ProfitLossSituation;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 盈亏详情 ProfitLossSituation dao类，对盈亏详情 ProfitLossSituation 进行增删改查
 */
public class ProfitLossSituationDao implements Serializable{
    private final String TAG="ProfitLossSituationDao";
    /**
     * Null when the helper could not be obtained. Calls then fail with a NullPointerException,
     * which the single-row methods catch and map to their fallback.
     */
    private Dao<ProfitLossSituation,Integer> profitLossSituationDaoHelper=null;
    private DatabaseHelper databaseHelper=null;

    /**
     * ProfitLossSituationDao 构造函数，初始化数据库表，通过繁琐过程才能获取数据库表可用的访问
     * @param context 上下文
     */
    public ProfitLossSituationDao(Context context){
        // Always true inside the constructor, so each instance takes one use of the shared helper.
        if(profitLossSituationDaoHelper==null){
            try {
                databaseHelper=OpenHelperManager.getHelper(context,DatabaseHelper.class);
                profitLossSituationDaoHelper=databaseHelper.getProfitLossSituationDao();
            } catch (Exception e) {
                Log.e(TAG,"ProfitLossSituationDao初始化失败");
                e.printStackTrace();
            }
        }
    }

    /**
     *向盈亏详情表中插入ProfitLossSituation
     * @param item
     * @return
     */
    public int create(ProfitLossSituation item){
        int ret=-1;
        try {
            // -1 marks failure. On success the value is ORMLite's count of inserted rows.
            ret=profitLossSituationDaoHelper.create(item);
        } catch (Exception e) {
            Log.e(TAG,"插入ProfitLossSituation记录失败");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 按主键id查找ProfitLossSituation
     * @param id
     * @return
     */
    public ProfitLossSituation selectByPrimaryId(Integer id){
        ProfitLossSituation ret=null;
        try {
            // Returns null both for an id with no row and for a failed query.
            ret=profitLossSituationDaoHelper.queryForId(id);
        } catch (Exception e) {
            Log.e(TAG,"按主键查找ProfitLossSituation记录失败");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 更新某一天的盈亏详情ProfitLossSituation
     * @param item
     * @return
     */
    public int update(ProfitLossSituation item){
        int ret=-1;
        try {
            ret=profitLossSituationDaoHelper.update(item);
        } catch (Exception e) {
            Log.e(TAG,"更新ProfitLossSituation记录失败");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 批量插入多个ProfitLossSituation
     * @param profitLossSituationList
     * @return
     */
    public int saveList(List<ProfitLossSituation> profitLossSituationList){
        // Holds the total of rows created, and an empty list yields -1.
        int ret=-1;
        for (ProfitLossSituation profitLossSituation:profitLossSituationList
             ) {
            try {
                // A row that throws SQLException is skipped and the loop goes on. Math.max turns
                // the starting -1 into 0 before the first add, so one success gives 1, not 0.
                // Other exceptions leave the method.
                ret=Math.max(ret,0)+profitLossSituationDaoHelper.create(profitLossSituation);
            } catch (SQLException e) {
                Log.e(TAG,"更新ProfitLossSituation列表失败");
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 从表中删除一条ProfitLossSituation记录
     * @param item
     * @return
     */
    public int delete(ProfitLossSituation item){
        int ret=-1;
        try {
            ret=profitLossSituationDaoHelper.delete(item);
        } catch (Exception e) {
            Log.e(TAG,"删除ProfitLossSituation记录失败");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取全部的ProfitLossSituation表的记录列表
     * @return
     */
    public  List<ProfitLossSituation> getList(){
        List<ProfitLossSituation> ret=new ArrayList<ProfitLossSituation>();
        try {
            // Iterates the full table into a new list with no filter or order, so an error partway
            // leaves only the rows read so far.
            Iterator<ProfitLossSituation> iter=profitLossSituationDaoHelper.iterator();
            while (iter.hasNext()){
                ProfitLossSituation profitLossSituation=iter.next();
                ret.add(profitLossSituation);
            }
        } catch (Exception e) {
            Log.e(TAG,"获取ProfitLossSituation记录列表失败");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 释放数据库表资源
     */
    public void release(){
        // Guarded by the helper field, so after the first call the fields are null and the helper
        // is not released twice.
        if(databaseHelper!=null){OpenHelperManager.releaseHelper();}
        databaseHelper=null;
        profitLossSituationDaoHelper=null;
    }
}
