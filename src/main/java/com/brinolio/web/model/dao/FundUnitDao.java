/*
 * Keeps FundUnit rows in the local database through an ORMLite Dao keyed by Integer, with
 * single-row create, lookup, update and delete, a batch insert and a read of the whole table. The
 * constructor borrows the shared DatabaseHelper from OpenHelperManager and takes its FundUnit DAO
 * from it, and every later method goes through that DAO. Most methods log a failure and return a
 * fallback value (-1, null or an empty list) rather than throwing. Call release once per instance
 * when done, so the helper use taken in the constructor is given back.
 */
package com.brinolio.web.model.dao;

import android.content.Context;
import android.util.Log;

import com.brinolio.web.model.FundUnit;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 基金账户份额 FundUnit dao类，对基金账户份额 FundUnit 进行增删改查
 */
public class FundUnitDao implements Serializable{
    private final String TAG="FundDao";
    /**
     * Stays null if the constructor failed. The single-row methods then hit a
     * NullPointerException, and their catch blocks turn it into the fallback value.
     */
    private Dao<FundUnit,Integer> fundUnitDaoHelper=null;
    private DatabaseHelper databaseHelper=null;

    /**
     * FundUnitDao 构造函数，初始化数据库表，通过繁琐过程才能获取数据库表可用的访问
     * @param context 上下文
     */
    public FundUnitDao(Context context){
        // The field is still null at construction, so each new instance fetches the helper and
        // adds one use of it that release must return.
        if(fundUnitDaoHelper==null){
            try {
                databaseHelper=OpenHelperManager.getHelper(context,DatabaseHelper.class);
                fundUnitDaoHelper=databaseHelper.getFundUnitDao();
            } catch (Exception e) {
                Log.e(TAG,"FundUnitDao初始化失败");
                e.printStackTrace();
            }
        }
    }

    /**
     *向基金账户份额表中插入FundUnit
     * @param item
     * @return
     */
    public int create(FundUnit item){
        // -1 marks failure. On success ORMLite's create returns the number of rows inserted.
        int ret=-1;
        try {
            ret=fundUnitDaoHelper.create(item);
        } catch (Exception e) {
            Log.e(TAG,"插入FundUnit记录失败");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 按主键id查找FundUnit
     * @param id
     * @return
     */
    public FundUnit selectByPrimaryId(Integer id){
        FundUnit ret=null;
        try {
            // queryForId gives null both when no row has that id and when the query fails.
            ret=fundUnitDaoHelper.queryForId(id);
        } catch (Exception e) {
            Log.e(TAG,"按主键查找FundUnit记录失败");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 更新某一基金账户份额FundUnit
     * @param item
     * @return
     */
    public int update(FundUnit item){
        int ret=-1;
        try {
            ret=fundUnitDaoHelper.update(item);
        } catch (Exception e) {
            Log.e(TAG,"更新FundUnit记录失败");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 批量插入多个FundUnit
     * @param fundUnitList
     * @return
     */
    public int saveList(List<FundUnit> fundUnitList){
        // Returns the number of rows created. An empty list gives -1, and three items where only
        // the third fails give 2.
        int ret=-1;
        for (FundUnit fundUnit:fundUnitList
                ) {
            try {
                // Only SQLException is caught here, so a failing row is skipped and the loop goes
                // on. Math.max lifts the starting -1 to 0 before the first count is added, and if
                // every row fails the result stays -1.
                ret=Math.max(ret,0)+fundUnitDaoHelper.create(fundUnit);
            } catch (SQLException e) {
                Log.e(TAG,"更新FundUnit列表失败");
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 从表中删除一条FundUnit记录
     * @param item
     * @return
     */
    public int delete(FundUnit item){
        int ret=-1;
        try {
            ret=fundUnitDaoHelper.delete(item);
        } catch (Exception e) {
            Log.e(TAG,"删除FundUnit记录失败");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取全部的FundUnit表的记录列表
     * @return
     */
    public  List<FundUnit> getList(){
        List<FundUnit> ret=new ArrayList<FundUnit>();
        try {
            Iterator<FundUnit> iter=fundUnitDaoHelper.iterator();
            while (iter.hasNext()){
                FundUnit fundUnit=iter.next();
                ret.add(fundUnit);
            }
        } catch (Exception e) {
            Log.e(TAG,"获取FundUnit记录列表失败");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 释放数据库表资源
     */
    public void release(){
        if(databaseHelper!=null){OpenHelperManager.releaseHelper();}
        databaseHelper=null;
        fundUnitDaoHelper=null;
    }
}
