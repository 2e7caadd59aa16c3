/*
 * Keeps TransactionDetail rows through an ORMLite Dao keyed by Integer, with single-row create,
 * lookup, update and delete, a batch insert and a read of the whole table. The constructor borrows
 * the shared DatabaseHelper from OpenHelperManager and takes its TransactionDetail DAO from it,
 * and every later method goes through that DAO. Most methods log failures and return -1, null or
 * an empty list instead of throwing. saveList catches only SQLException. release must be called
 * once per instance to hand back the helper use taken at construction.
 */
package com.brinolio.web.model.dao;

import android.content.Context;
import android.util.Log;

import com.brinolio.web.model.TransactionDetail;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 交易详情 TransactionDetail dao类，对基金交易详情 TransactionDetail 进行增删改查
 */
public class TransactionDetailDao implements Serializable{
    private final String TAG="TransactionDetailDao";
    /**
     * Null if the constructor's lookup failed. Later calls then throw a NullPointerException,
     * which the single-row methods catch.
     */
    private Dao<TransactionDetail,Integer> transactionDetailDaoHelper=null;
    private DatabaseHelper databaseHelper=null;

    /**
     * TransactionDetailDao 构造函数，初始化数据库表，通过繁琐过程才能获取数据库表可用的访问
     * @param context 上下文
     */
    public TransactionDetailDao(Context context){
        // Still null when the constructor runs, so each instance takes one use of the shared
        // helper.
        if(transactionDetailDaoHelper==null){
            try {
                databaseHelper=OpenHelperManager.getHelper(context,DatabaseHelper.class);
                transactionDetailDaoHelper=databaseHelper.getTransactionDetailDao();
            } catch (Exception e) {
                Log.e(TAG,"BonusDetailDao初始化失败");
                e.printStackTrace();
            }
        }
    }

    /**
     *向交易详情表中插入TransactionDetail
     * @param item
     * @return
     */
    public int create(TransactionDetail item){
        int ret=-1;
        try {
            ret=transactionDetailDaoHelper.create(item);
        } catch (Exception e) {
            Log.e(TAG,"插入TransactionDetail记录失败");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 按主键id查找TransactionDetail
     * @param id
     * @return
     */
    public TransactionDetail selectByPrimaryId(Integer id){
        TransactionDetail ret=null;
        try {
            // null means either no row with that id or a failed query.
            ret=transactionDetailDaoHelper.queryForId(id);
        } catch (Exception e) {
            Log.e(TAG,"按主键查找TransactionDetail记录失败");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 更新某一支基金的交易详情TransactionDetail
     * @param item
     * @return
     */
    public int update(TransactionDetail item){
        int ret=-1;
        try {
            // ORMLite updates the row by the item's id and returns the number of rows changed, so
            // 0 means no row had that id, while -1 means an exception.
            ret=transactionDetailDaoHelper.update(item);
        } catch (Exception e) {
            Log.e(TAG,"更新TransactionDetail记录失败");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 批量插入多个TransactionDetail
     * @param transactionDetailList
     * @return
     */
    public int saveList(List<TransactionDetail> transactionDetailList){
        // Reports how many rows were saved, and gives -1 for an empty list.
        int ret=-1;
        for (TransactionDetail transactionDetail:transactionDetailList
                ) {
            try {
                // A row that throws SQLException is skipped and the loop goes on. Math.max turns
                // the starting -1 into 0 before the first count is added, so if every row fails
                // the result stays -1.
                ret=Math.max(ret,0)+transactionDetailDaoHelper.create(transactionDetail);
            } catch (SQLException e) {
                Log.e(TAG,"更新TransactionDetail列表失败");
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 从表中删除一条TransactionDetail记录
     * @param item
     * @return
     */
    public int delete(TransactionDetail item){
        int ret=-1;
        try {
            ret=transactionDetailDaoHelper.delete(item);
        } catch (Exception e) {
            Log.e(TAG,"删除TransactionDetail记录失败");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取全部的TransactionDetail表的记录列表
     * @return
     */
    public  List<TransactionDetail> getList(){
        List<TransactionDetail> ret=new ArrayList<TransactionDetail>();
        try {
            Iterator<TransactionDetail> iter=transactionDetailDaoHelper.iterator();
            while (iter.hasNext()){
                TransactionDetail transactionDetail=iter.next();
                ret.add(transactionDetail);
            }
        } catch (Exception e) {
            Log.e(TAG,"获取TransactionDetail记录列表失败");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 释放数据库表资源
     */
    public void release(){
        // The null check stops a second release call from returning the helper use twice.
        if(databaseHelper!=null){OpenHelperManager.releaseHelper();}
        databaseHelper=null;
        transactionDetailDaoHelper=null;
    }
}
