/*
 * Declares the Room queries on the UploadInfo table, several of which UploadHelper wraps; most
 * reads are keyed by userId, and every list query except queryUpByType returns the newest
 * createTime first. Room re-runs the LiveData queries whenever the table changes, while the List
 * queries run once per call. queryUpList compares (status == 3) with the bound boolean:
 * finished=true binds 1, so a row at status 3 passes and a row at status 2 fails. The three bulk
 * status updates take no userId and change matching rows of all users.
 */
package com.cyretix.anybox.db.model;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Describe: 上传管理数据库操作类
 */
@Dao
public interface UploadInfoDao {

    // 查询全部上传信息并排序
    @Query("select * from uploadinfo where userId == :userid and is_delete == 0  and deviceName == :devName order by createTime DESC")
    LiveData<List<UploadInfo>> queryUpAllList(int userid, String devName);

    // 查询全部正在上传的信息并排序
    @Query("select * from uploadinfo where userId == :userid and status != 3 and deviceName == :devName order by createTime DESC")
    LiveData<List<UploadInfo>> queryUpDoingAsList(int userid, String devName);

    // 查询指定上传信息
    // 某类文件的上传记录
    @Query("select * from uploadinfo where userId == :userid and mineType == :mineType")
    List<UploadInfo> queryUpByType(int userid, int mineType);

    /**
     * Looks a row up by primary key; Room returns null when no row has that id.
     */
    @Query("SELECT * FROM UploadInfo WHERE id = :id")
    UploadInfo queryByID(int id);

    // 查询指定上传信息
    @Query("select * from uploadinfo where path == :path and upPath == :upPath and userId == :userId ")
    UploadInfo queryUpExist(String path, String upPath, int userId);

    /**
     * 更新数据
     *
     * @return 返回受影响的条数
     */
    @Update
    int updateUploadInfo(UploadInfo info);

    // 删除
    @Delete
    void deleteUpload(UploadInfo info);

    // 标记为已完成删除
    @Query("update uploadinfo set is_delete =1 where status == 3")
    void markFinishDelete();

    /**
     * 暂停全部上传任务
     */
    @Query("update uploadinfo set status = 2 where (status == 0 or status == 1)")
    void pauseAllTask();

    /**
     * 插入数据
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTxUploadInfo(List<UploadInfo> transferInfos);

    /**
     * 置失败为等待
     */
    @Query("update UploadInfo set status = 0 where status = -1")
    void switchErrToStart();


    // 已完成(3)或未完成的上传，按设备(deviceName 或 barCode)
    @Query("select * from uploadinfo where userId == :userid and (deviceName == :devName or barCode == :barCode) and (status == 3) == :finished and is_delete == 0 order by createTime DESC")
    List<UploadInfo> queryUpList(int userid, String devName, String barCode, boolean finished);

    // 备份任务
    @Query("select * from uploadinfo where path == :path and uuid == :uuid and userId == :userId and isBackUp == 1")
    UploadInfo queryBackUpExist(String path, String uuid, int userId);

    /**
     * Unlike the three-argument overload, this one also requires the same currentCallType, so the
     * same file sent to the same upPath by another call type is not found;
     * UploadHelper.queryUpExist uses this one.
     */
    @Query("select * from uploadinfo where path == :path and upPath == :upPath and currentCallType == :type and userId == :userId")
    UploadInfo queryUpExist(String path, String upPath, int type, int userId);

    // 本地路径
    @Query("select path from uploadinfo where filename == :filename and userId == :userId order by createTime DESC limit 1")
    String queryLocalFile(String filename, int userId);

    /**
     * Returns the SQLite rowid of the written row. An id of 0 lets Room generate a new key, while
     * an existing id makes REPLACE delete the old row and insert this one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertUploadInfo(UploadInfo info);

    /**
     * Matches rows by primary key id, so each object needs the id its row was read or inserted
     * with.
     */
    @Update
    void updateTxUploadInfo(List<UploadInfo> infos);

    @Delete
    void deletTxUpload(List<UploadInfo> infos);
}
