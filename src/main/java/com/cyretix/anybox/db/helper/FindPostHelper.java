/*
 * Stores post search entries in the FindPostInfo table through one shared instance bound to the
 * session's DAO. After each insert it trims the entries with non-empty content back to at most
 * eight. Both the trim and the lookups work on the FindContent column.
 */
package com.cyretix.anybox.db.helper;

import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.db.FindPostInfoDao;
import com.cyretix.anybox.db.model.FindPostInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class FindPostHelper {

    private FindPostInfoDao mFindPostInfoDao;

    private static FindPostHelper mInstance;

    private FindPostHelper() {
    }

    public static FindPostHelper getInstance() {
        if (null == mInstance) {
            synchronized (FindPostHelper.class) {
                mInstance = new FindPostHelper();
                mInstance.mFindPostInfoDao = MyApplication.mDaoSession.getFindPostInfoDao();
            }
        }
        return mInstance;
    }

    /**
     * 保存 post 信息
     */
    public void savePostInfo(FindPostInfo findPostInfo) {
        // save() updates the entity when it already has a key and inserts it otherwise; unlike
        // insertPostInfo, it never trims the list.
        mFindPostInfoDao.save(findPostInfo);
    }

    /**
     * 插入 post 信息
     */
    public void insertPostInfo(FindPostInfo findPostInfo) {
        mFindPostInfoDao.insert(findPostInfo);
        // 超过8条时删除第一条
        List<FindPostInfo> findPostInfos = queryAllPost();
        // Only one row is removed per insert. With eight stored, a ninth makes the size 9, so the
        // first row the unordered query returns is deleted and eight remain. Rows with empty or
        // null content are not counted.
        if (findPostInfos != null && findPostInfos.size() > 8) {
            FindPostInfo firstPost = findPostInfos.get(0);
            deletePostInfo(firstPost);
        }
    }

    /**
     * 修改 post 信息
     */
    public void updatePostInfo(FindPostInfo findPostInfo) {
        mFindPostInfoDao.update(findPostInfo);
    }

    /**
     * 删除所有 post 记录
     */
    public void deleteTagInfo() {
        mFindPostInfoDao.deleteAll();
    }

    /**
     * 删除 post 信息
     */
    public void deletePostInfo(FindPostInfo findPostInfo) {
        mFindPostInfoDao.delete(findPostInfo);
    }

    /**
     * 查询所有内容不为空的 post 记录
     */
    public ArrayList<FindPostInfo> queryAllPost() {
        QueryBuilder qb = mFindPostInfoDao.queryBuilder();
        qb.where(FindPostInfoDao.Properties.FindContent.notEq(""));
        return (ArrayList) qb.list();
    }

    /**
     * 查询单条记录
     */
    public FindPostInfo queryRecordInfo(String content) {
        QueryBuilder qb = mFindPostInfoDao.queryBuilder();
        qb.where(FindPostInfoDao.Properties.FindContent.eq(content));
        // Returns null when no row holds this content and throws when more than one does.
        return (FindPostInfo) qb.unique();
    }
}
