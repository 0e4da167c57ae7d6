/*
 * Keeps local records of files swapped with the current device in the ExternalInfo table, using
 * one shared instance that holds the session's ExternalInfoDao. Every query here filters on
 * AccountManager.userId and the bar code of AccountManager.mDevice, so both must be set, and
 * mDevice must be non-null, before any query runs. Rows are split by status: 3 counts as finished
 * and any other value as in progress.
 */
package com.cyretix.anybox.db.helper;

import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.db.ExternalInfoDao;
import com.cyretix.anybox.db.model.ExternalInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ExternalHelper {
    private ExternalInfoDao mExternalInfoDao;
    private static ExternalHelper mInstance;

    private ExternalHelper() {
    }

    /**
     * Builds the instance on first call and takes its DAO from MyApplication.mDaoSession, which
     * must already be open by then.
     */
    public static ExternalHelper getInstance() {
        if (null == mInstance) {
            synchronized (UploadHelper.class) {
                mInstance = new ExternalHelper();
                mInstance.mExternalInfoDao = MyApplication.mDaoSession.getExternalInfoDao();
            }
        }
        return mInstance;
    }

    public ExternalInfo queryUpExist(String path, String upPath, int type) {
        QueryBuilder qb = mExternalInfoDao.queryBuilder();
        qb.where(ExternalInfoDao.Properties.Path.eq(path),
                ExternalInfoDao.Properties.UpPath.eq(upPath),
                ExternalInfoDao.Properties.Swap_type.eq(type),
                ExternalInfoDao.Properties.BarCode.eq(AccountManager.mDevice.getBar_code()),
                ExternalInfoDao.Properties.UserId.eq(AccountManager.userId));
        // unique() returns null when no row matches and throws when several do, so each path,
        // upPath and type combination is expected at most once per user and device.
        return (ExternalInfo) qb.unique();
    }

    // 批量插入
    public void insertTxUploadInfo(ArrayList<ExternalInfo> externalInfos) {
        mExternalInfoDao.insertInTx(externalInfos);
    }

    // 查找上传完成的数据
    public List<ExternalInfo> queryUpFinishList() {
        QueryBuilder qb = mExternalInfoDao.queryBuilder();
        qb.where(ExternalInfoDao.Properties.Status.eq(3),
                ExternalInfoDao.Properties.Is_delete.eq(0),
                ExternalInfoDao.Properties.UserId.eq(AccountManager.userId),
                ExternalInfoDao.Properties.BarCode.eq(AccountManager.mDevice.getBar_code()));
        return qb.list();
    }


    // 查找上传中的数据
    public List<ExternalInfo> queryUpDoingList() {
        QueryBuilder qb = mExternalInfoDao.queryBuilder();
        // Unlike the finished list, this query does not filter on Is_delete, so rows marked
        // deleted still show up here until they are removed.
        qb.where(ExternalInfoDao.Properties.Status.notEq(3),
                ExternalInfoDao.Properties.UserId.eq(AccountManager.userId),
                ExternalInfoDao.Properties.BarCode.eq(AccountManager.mDevice.getBar_code()));
        return qb.list();
    }

    // 删除上传数据
    public void deleteUpload(ExternalInfo externalInfo) {
        mExternalInfoDao.delete(externalInfo);
    }

    // 删除当前用户和设备的全部数据
    public void deleteUntie() {
        QueryBuilder qb = mExternalInfoDao.queryBuilder();
        qb.where(ExternalInfoDao.Properties.UserId.eq(AccountManager.userId),
                ExternalInfoDao.Properties.BarCode.eq(AccountManager.mDevice.getBar_code()));
        // Loads every matching row first, then deletes them all in one transaction.
        mExternalInfoDao.deleteInTx(qb.list());
    }

    /**
     * 修改上传信息
     */
    public void updateUploadInfo(ExternalInfo externalInfo) {
        mExternalInfoDao.update(externalInfo);
    }


}
