/*
 * Room DAO over the DownloadInfo table, covering inserts, per-row updates and the queries behind
 * the download lists and folder bookkeeping. A folder's state is derived in three steps that must
 * run in this order: updateFileCount fills totalFiles, updateFileFinishCount fills
 * downloadedFiles, then updateDirStatus compares the two. A folder with 4 children and 4 finished
 * becomes 3. A folder with 0 children also becomes 3, because 0 <= 0. A finished folder whose
 * finished count falls below its total goes back to 1.
 */
package com.cyretix.anybox.db.model;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Describe: 下载管理数据库操作类. downloadStatus: 0 waiting, 1 downloading, 2 paused, 3 finished,
 * -1 failed. deviceName is the session's AccountManager.random_code.
 */
@Dao
public interface DownloadInfoDao {

    /**
     * Room assigns a fresh id to each row whose id is 0. Nothing is returned, so a caller reads a
     * row back with queryByPath or queryByID to learn its id.
     */
    @Insert
    void insertDownload(List<DownloadInfo> download);

    /**
     * Matches on id only, so child rows that point here through parentID are left in place.
     */
    @Delete
    void deleteDownload(DownloadInfo download);

    /**
     * Matches on id and writes every column from the object, so a stale copy overwrites newer
     * progress or status.
     */
    @Update
    void updateDownloadInfo(DownloadInfo download);

    // 文件夹的子文件总数
    @Query("update downloadinfo set totalFiles=(select count(*) from downloadinfo down  where  downloadinfo.id == down.parentID) where userId ==:userID and isDir == 1;")
    void updateFileCount(int userID);

    // 文件夹的已完成子文件数
    @Query("update downloadinfo set downloadedFiles=(select count(*) from  downloadinfo down  where downloadinfo.id == down.parentID and down.downloadStatus == 3)  where userId ==:userID and isDir == 1")
    void updateFileFinishCount(int userID);

    // 根据子文件数更新文件夹状态
    @Query("update downloadinfo set downloadStatus = case when totalFiles <= downloadedFiles then 3 else case when downloadStatus ==3 then 1 else downloadStatus end  end  where userId ==:userID and isDir")
    void updateDirStatus(int userID);

    // 暂停全部下载任务
    @Query("update downloadinfo set downloadStatus = 2 where (downloadStatus == 1 or downloadStatus == 0 ) and userId ==:userID")
    void pauseAllTask(int userID);

    // 删除已完成
    @Query("delete from DownloadInfo where downloadStatus == 3")
    void markFinishDelete();

    // 文件夹下暂停的任务置为下载中
    @Query("update downloadinfo set downloadStatus = 1 where userId == :userid and parentID ==:pid and downloadStatus == 2")
    void updateToStartStatusByParentID(int pid, int userid);

    // 置失败为等待
    @Query("update downloadinfo set downloadStatus = 0 where downloadStatus == -1")
    void switchErrToStart();

    /**
     * When the same path was queued more than once, the newest row by createTime is returned; null
     * when nothing matches.
     */
    @Query("select * from DownloadInfo where userId ==:userID and downloadUrl == :path and deviceName == :deviceName order by createTime desc")
    DownloadInfo queryByPath(String path, int userID, String deviceName);

    /**
     * Null when the id belongs to another user or another session's deviceName.
     */
    @Query("select * from DownloadInfo where userId ==:userID and id == :id and deviceName == :deviceName ")
    DownloadInfo queryByID(int id, int userID, String deviceName);

    /**
     * Returns direct children only, waiting or downloading, of any user; parentID 0 gives the
     * top-level rows.
     */
    @Query("select * from DownloadInfo where (downloadStatus == 0 or downloadStatus == 1)and parentID =:parentID")
    List<DownloadInfo> querySubLoadingReady(int parentID);

    /**
     * Returns one level only, so grandchildren need a further call for each folder row.
     */
    @Query("select * from DownloadInfo where parentID =:parentID")
    List<DownloadInfo> querySubList(int parentID);

    // 未完成的全部任务，文件夹在前
    @Query("select * from DownloadInfo where userId == :userID and downloadStatus != 3 and deviceName == :deviceName order by (not isDir ),createTime desc")
    LiveData<List<DownloadInfo>> queryDownloading(int userID, String deviceName);

    // 某一层的任务，文件夹在前
    @Query("select * from DownloadInfo where userId == :userID and  deviceName == :deviceName  and is_delete == 0 and parentID ==:parentID order by (not isDir ),createTime desc")
    LiveData<List<DownloadInfo>> queryRoot(int userID, String deviceName, int parentID);

    // 已完成(3)或未完成的任务，U盘(barCode == :usb)或其它；deviceName 为 null 时不分设备
    @Query("select * from DownloadInfo where userId == :userID and (:deviceName is null or deviceName == :deviceName) and (downloadStatus == 3) == :finished and (ifnull(barCode, '') == :usb) == :isUsb order by createTime desc")
    List<DownloadInfo> queryList(int userID, String deviceName, boolean finished, String usb, boolean isUsb);

    /**
     * Rows are matched by id, and an id with no row is skipped.
     */
    @Update
    void updateTxDownloadInfo(List<DownloadInfo> downloads);

    // 删除某用户已完成或未完成的全部任务
    @Query("delete from DownloadInfo where userId == :userID and (downloadStatus == 3) == :finished")
    void deleteAll(int userID, boolean finished);
}
