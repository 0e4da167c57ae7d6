package com.cyretix.anybox.db.helper;

import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.db.BackUpInfoDao;
import com.cyretix.anybox.db.model.BackUpInfo;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 备份
 */
public class BackUpHelper {
    private BackUpInfoDao mBackUpInfoDao;
    private static volatile BackUpHelper mInstance;

    private BackUpHelper() {
    }

    /**
     * Built on first call from MyApplication.mDaoSession, which must be set by then; later calls
     * return the same instance and DAO.
     */
    public static BackUpHelper getInstance() {
        if (null == mInstance) {
            synchronized (BackUpHelper.class) {
                if (null == mInstance) {
                    BackUpHelper helper = new BackUpHelper();
                    helper.mBackUpInfoDao = MyApplication.mDaoSession.getBackUpInfoDao();
                    mInstance = helper;
                }
            }
        }
        return mInstance;
    }

    /**
     * 插入备份信息
     */
    public void insertBackUpInfo(BackUpInfo backUpInfo) {
        mBackUpInfoDao.insert(backUpInfo);
    }

    /**
     * 删除备份信息
     */
    public void deleteBackUpInfo(BackUpInfo backUpInfo) {
        mBackUpInfoDao.delete(backUpInfo);
    }

    /**
     * 更新备份信息
     */
    public void updateUserInfo(BackUpInfo backUpInfo) {
        mBackUpInfoDao.update(backUpInfo);
    }

    /**
     * 通过userId和device code 查找对应的备份信息
     */
    public BackUpInfo queryBackUpInfo(int userId, String bar_code) {
        QueryBuilder qb = mBackUpInfoDao.queryBuilder();
        qb.where(BackUpInfoDao.Properties.UserId.eq(userId), BackUpInfoDao.Properties.Bar_code.eq(bar_code));
        // unique() throws if more than one row has this user and bar code, so the pair is kept
        // unique per row: the first query inserts the pair's row, backup off, paths "default".
        BackUpInfo info = (BackUpInfo) qb.unique();
        if (info == null && bar_code != null) insertBackUpInfo(info = new BackUpInfo(null, userId, bar_code, false, false, "default", "default"));
        return info;
    }

}
