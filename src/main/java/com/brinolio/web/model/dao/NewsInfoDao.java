/*
 * Keeps NewsInfo rows through an ORMLite Dao keyed by Integer and groups them by their type
 * column, alongside single-row create, lookup, update and delete. selectByType reads one type's
 * rows in display order, and deleteAll clears one type. saveList replaces a type's rows: it clears
 * them first, then inserts the new list tagged with that type. The constructor takes the shared
 * DatabaseHelper from OpenHelperManager, and release gives it back, so call release once per
 * instance. Failures are logged and mapped to fallback values rather than thrown.
 */
package com.brinolio.web.model.dao;

import android.content.Context;
import android.util.Log;

import com.brinolio.web.model.NewsInfo;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 新闻 NewsInfo dao类，对新闻 NewsInfo 进行增删改查
 */
public class NewsInfoDao implements Serializable{
    private final String TAG="NewsInfoDao";
    private Dao<NewsInfo,Integer> newsInfoDaoHelper=null;
    private DatabaseHelper databaseHelper=null;

    /**
     * NewsInfoDao 构造函数，初始化数据库表，通过繁琐过程才能获取数据库表可用的访问
     * @param context 上下文
     */
    public NewsInfoDao(Context context){
        // The field is null when the constructor runs, so every instance takes its own use of the
        // shared helper.
        if(newsInfoDaoHelper==null){
            try {
                databaseHelper=OpenHelperManager.getHelper(context,DatabaseHelper.class);
                newsInfoDaoHelper=databaseHelper.getNewsInfoDao();
                Log.d(TAG,"NewsInfoDao初始化成功");
            } catch (Exception e) {
                Log.e(TAG,"NewsInfoDao初始化失败");
                e.printStackTrace();
            }
        }
    }

    /**
     *向新闻表中插入NewsInfo
     * @param item
     * @return
     */
    public int create(NewsInfo item){
        int ret=-1;
        try {
            ret=newsInfoDaoHelper.create(item);
            Log.d(TAG,"插入NewsInfo记录成功");
        } catch (Exception e) {
            Log.e(TAG,"插入NewsInfo记录失败");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 按主键id查找NewsInfo
     * @param id
     * @return
     */
    public NewsInfo selectByPrimaryId(Integer id){
        NewsInfo ret=null;
        try {
            ret=newsInfoDaoHelper.queryForId(id);
        } catch (Exception e) {
            Log.e(TAG,"按主键查找NewsInfo记录失败");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 按type查找NewsInfo
     * @param type
     * @return newsInfoList
     */
    public List<NewsInfo> selectByType(String type){
        // Stays null when the query fails, unlike getList, which returns an empty list, so callers
        // must check for null.
        List<NewsInfo> newsInfoList = null;
        try {
            //按“px”（排序）的升序和“date”（日期）的降序进行检索
            QueryBuilder<NewsInfo,Integer> qBuilder = newsInfoDaoHelper.queryBuilder();
            qBuilder.orderBy("px",true).orderBy("date",false);
            Where<NewsInfo, Integer> w = qBuilder.where();
            // The where clause goes on the same builder as the ordering, and prepare joins both
            // into one query.
            w.eq("type", type);
            PreparedQuery<NewsInfo> preparedQuery = qBuilder.prepare();
            newsInfoList = newsInfoDaoHelper.query(preparedQuery);
            Log.d(TAG,"按type查找NewsInfo记录列表成功");
        } catch (Exception e) {
            Log.e(TAG,"按type查找NewsInfo记录列表失败");
            e.printStackTrace();
        }
        return newsInfoList;
    }

    /**
     * 删除某一类型的NewsInfo
     * @param type
     */
    public void deleteAll(String type) {
        // The builder is made before the try, so only SQLException from building or running the
        // delete is caught here.
        DeleteBuilder<NewsInfo,Integer> db = newsInfoDaoHelper.deleteBuilder();
        try {
            db.where().eq("type", type);
            // Removes every row whose type matches. A type with no rows deletes nothing and still
            // logs success, and the deleted count is not returned.
            newsInfoDaoHelper.delete(db.prepare());
            Log.d(TAG,"删除NewsInfo列表成功");
        } catch (SQLException e) {
            Log.e(TAG,"删除NewsInfo列表失败"+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 更新新闻NewsInfo
     * @param item
     * @return
     */
    public int update(NewsInfo item){
        int ret=-1;
        try {
            ret=newsInfoDaoHelper.update(item);
            Log.e(TAG,"更新NewsInfo记录成功");
        } catch (Exception e) {
            Log.e(TAG,"更新NewsInfo记录失败");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 批量插入多个NewsInfo
     * @param newsInfoList
     * @param type
     */
    public void saveList(List<NewsInfo> newsInfoList, String type){
        try {
            // deleteAll catches its own SQLException, so a failed delete does not stop the inserts
            // that follow.
            deleteAll(type);//每次更新都先把原有的记录删除
                for (NewsInfo newsInfo:newsInfoList){
                newsInfo.setType(type);//手动给对象的 type 设置一个值
                // Each insert runs on its own. If one throws, the rows inserted before it stay,
                // the rest of the list is not saved, and the rows deleteAll removed are not
                // restored.
                newsInfoDaoHelper.create(newsInfo);
            }
            Log.d(TAG,"保存NewsInfo列表成功");
        } catch (SQLException e) {
            Log.e(TAG,"更新NewsInfo列表失败"+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 从表中删除一条NewsInfo记录
     * @param item
     * @return
     */
    public int delete(NewsInfo item){
        int ret=-1;
        try {
            ret=newsInfoDaoHelper.delete(item);
            Log.d(TAG,"删除NewsInfo记录成功");
        } catch (Exception e) {
            Log.e(TAG,"删除NewsInfo记录失败");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取全部的NewsInfo表的记录列表
     * @return
     */
    public  List<NewsInfo> getList(){
        List<NewsInfo> ret=new ArrayList<NewsInfo>();
        try {
            // Walks the whole table with no filter or ordering and loads every row into memory at
            // once.
            Iterator<NewsInfo> iter=newsInfoDaoHelper.iterator();
            while (iter.hasNext()){
                NewsInfo newsInfo=iter.next();
                ret.add(newsInfo);
            }
            Log.d(TAG,"获取NewsInfo记录列表成功");
        } catch (Exception e) {
            Log.e(TAG,"获取NewsInfo记录列表失败");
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
        newsInfoDaoHelper=null;
    }
}
