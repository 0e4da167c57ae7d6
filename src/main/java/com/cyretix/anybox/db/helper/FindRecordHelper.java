/*
 * Keeps local search history in the FindRecordInfo table through one shared instance bound to the
 * session's DAO. After every insert it caps the entries with non-empty content at eight. Lookups
 * and the cap both go through the FindContent column.
 */
package com.cyretix.anybox.db.helper;

import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.db.FindRecordInfoDao;
import com.cyretix.anybox.db.model.FindRecordInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class FindRecordHelper {

    private FindRecordInfoDao mFindRecordInfoDao;

    private static FindRecordHelper mInstance;

    private FindRecordHelper() {
    }

    public static FindRecordHelper getInstance() {
        if (null == mInstance) {
            synchronized (FindRecordHelper.class) {
                mInstance = new FindRecordHelper();
                mInstance.mFindRecordInfoDao = MyApplication.mDaoSession.getFindRecordInfoDao();
            }
        }
        return mInstance;
    }

    /**
     * 保存本地搜索记录
     */
    public void saveRecordInfo(FindRecordInfo findRecordInfo) {
        // save() updates when the entity already has a key and inserts otherwise; no cap is
        // applied on this path, so history can grow past eight through it.
        mFindRecordInfoDao.save(findRecordInfo);
    }

    /**
     * 插入本地搜索记录
     */
    public void insertRecordInfo(FindRecordInfo findRecordInfo) {
        mFindRecordInfoDao.insert(findRecordInfo);
        // 超过8条时删除第一条
        List<FindRecordInfo> findRecordInfos = queryAllRecord();
        // The query has no ordering, so the row dropped is whichever comes back first; one row
        // goes per call, so nine rows become eight.
        if (findRecordInfos != null && findRecordInfos.size() > 8) {
            FindRecordInfo firstRecord = findRecordInfos.get(0);
            deleteRecordInfo(firstRecord);
        }
    }

    /**
     * 修改本地搜索记录
     */
    public void updateRecordInfo(FindRecordInfo findRecordInfo) {
        mFindRecordInfoDao.update(findRecordInfo);
    }

    /**
     * 删除所有本地搜索记录
     */
    public void deleteTagInfo() {
        mFindRecordInfoDao.deleteAll();
    }

    /**
     * 删除本地搜索记录
     */
    public void deleteRecordInfo(FindRecordInfo findRecordInfo) {
        mFindRecordInfoDao.delete(findRecordInfo);
    }

    /**
     * 查询所有内容不为空的本地搜索记录
     */
    public ArrayList<FindRecordInfo> queryAllRecord() {
        QueryBuilder qb = mFindRecordInfoDao.queryBuilder();
        // notEq("") also leaves out rows whose content is null, because SQL comparisons with null
        // are never true.
        qb.where(FindRecordInfoDao.Properties.FindContent.notEq(""));
        return (ArrayList) qb.list();
    }

    /**
     * 查询单个记录
     */
    public FindRecordInfo queryRecordInfo(String content) {
        QueryBuilder qb = mFindRecordInfoDao.queryBuilder();
        qb.where(FindRecordInfoDao.Properties.FindContent.eq(content));
        // Returns null if no record has this text and throws if more than one does.
        return (FindRecordInfo) qb.unique();
    }

}
