/*
 * Describes one row of the UploadInfo table: a file going from a local path to a server upPath,
 * tagged with the owning userId and the target device by deviceName, barCode and uuid. Room maps
 * each field not marked @Ignore to a column, and UploadInfoDao's queries filter on those columns
 * by name. UploadHelper writes the generated id back after insert, so later updates and deletes
 * reach the same row. status, progress, currentSize and speedStr hold the transfer's current
 * state. is_delete hides rows from the lists without removing them from the table.
 */
package com.cyretix.anybox.db.model;

import android.text.TextUtils;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * Describe: 上传管理数据库
 */
@Entity
public class UploadInfo {
    /**
     * Left at 0 before insert so Room generates a key; a nonzero id makes an insert with REPLACE
     * overwrite the row that has that id.
     */
    @PrimaryKey(autoGenerate = true)
    int id;
    String filename;
    /**
     * Starts as an empty string, unlike the other String fields, which start as null.
     */
    String fileUri = "";
    // 文件大小
    Long size = 0L;
    // hash
    long hash;
    /**
     * Text hash, kept apart from the numeric hash; getmHash/setmHash and getMHash/setMHash both
     * read and write this one field.
     */
    String mHash;

    /**
     * Boxed like size and starting at 0L, so a new object unboxes to 0; a setter can still store
     * null, which would then throw when unboxed.
     */
    Long currentSize = 0L;
    /**
     * queryBackUpExist matches this together with path, userId and isBackUp 1 to find a backup
     * row.
     */
    String uuid;
    // 用户ID
    int userId;
    /**
     * queryUpList matches this column or deviceName against the session's device, so a row is
     * listed when either one matches.
     */
    String barCode;
    // 应用类型
    int currentCallType;

    // 本地路径
    String path;
    // 上传至服务器路径
    String upPath;
    // 上传进度
    int progress;

    // 文件所属类型
    int mineType;

    int share_user_id = 0;

    // 公开分享  0：不公开  1：公开
    int isPublic = 0;

    // 是否为备份的任务：0.否  1.是
    int isBackUp = 0;

    // 创建时间
    long createTime = 0;
    // 完成时间
    long finishTime = 0;

    // 上传状态
    int status = 0;
    // 错误代码
    int error_code = 0;

    // 是否删除：0-未删除 1-已删除
    int is_delete = 0;

    // 时长
    Long duration = 0L;

    /**
     * UploadHelper passes AccountManager.random_code as the device name; queryUpAllList and
     * queryUpDoingAsList require an exact match, so rows written under another value stay out of
     * those lists.
     */
    String deviceName;
    String speedStr;

    // 业务中分享类型，为空时返回 "-1"
    String shareType;
    // 用户部门id
    int departmentId;
    // 用户部门下员工id
    int shareStaffId;
    /**
     * Excluded from the table, so a row read back from the database has ownerId 0 until it is set
     * again.
     */
    @Ignore
    int ownerId;

    /**
     * Room needs this no-argument constructor to build objects from rows.
     */
    public UploadInfo() {
    }

    public String getmHash() {
        return mHash;
    }

    public void setmHash(String mHash) {
        this.mHash = mHash;
    }

    public long getHash() {
        return hash;
    }

    public void setHash(long hash) {
        this.hash = hash;
    }

    public int getCurrentCallType() {
        return currentCallType;
    }

    public void setCurrentCallType(int currentCallType) {
        this.currentCallType = currentCallType;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both give "-1"; a stored " " is returned
     * unchanged.
     */
    public String getShareType() {
        if(TextUtils.isEmpty(shareType)){
            return "-1";
        }
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public int getShareStaffId() {
        return shareStaffId;
    }

    public void setShareStaffId(int shareStaffId) {
        this.shareStaffId = shareStaffId;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public int getIsBackUp() {
        return isBackUp;
    }

    public void setIsBackUp(int isBackUp) {
        this.isBackUp = isBackUp;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        // queryUpAllList returns only rows with is_delete = 0. Setting 1 drops the row from
        // that list but does not remove it from the table.
        this.is_delete = is_delete;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Long getDuration() {
        return duration;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getSpeedStr() {
        return speedStr;
    }

    public void setSpeedStr(String speedStr) {
        this.speedStr = speedStr;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(Long currentSize) {
        this.currentSize = currentSize;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUpPath() {
        return upPath;
    }

    public void setUpPath(String upPath) {
        this.upPath = upPath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMineType() {
        return mineType;
    }

    public void setMineType(int mineType) {
        this.mineType = mineType;
    }

    public int getShare_user_id() {
        return share_user_id;
    }

    public void setShare_user_id(int share_user_id) {
        this.share_user_id = share_user_id;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public int getStatus() {
        return status;
    }

    /**
     * UploadInfoDao moves status as follows: switchErrToStart changes -1 to 0, pauseAllTask
     * changes 0 and 1 to 2, and markFinishDelete flags rows at 3 as deleted.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public String toString() {
        // Prints every field, including the ignored ownerId, and shows shareType as stored rather
        // than through getShareType.
        return "UploadInfo{" +
                "id=" + id +
                ", filename='" + filename + '\'' +
                ", fileUri='" + fileUri + '\'' +
                ", size=" + size +
                ", currentSize=" + currentSize +
                ", uuid='" + uuid + '\'' +
                ", userId=" + userId +
                ", barCode='" + barCode + '\'' +
                ", hash=" + hash +
                ", mHash='" + mHash + '\'' +
                ", currentCallType=" + currentCallType +
                ", path='" + path + '\'' +
                ", upPath='" + upPath + '\'' +
                ", progress=" + progress +
                ", mineType=" + mineType +
                ", share_user_id=" + share_user_id +
                ", isPublic=" + isPublic +
                ", isBackUp=" + isBackUp +
                ", createTime=" + createTime +
                ", finishTime=" + finishTime +
                ", status=" + status +
                ", error_code=" + error_code +
                ", is_delete=" + is_delete +
                ", duration=" + duration +
                ", speedStr='" + speedStr + '\'' +
                ", shareType='" + shareType + '\'' +
                ", departmentId=" + departmentId +
                ", shareStaffId=" + shareStaffId +
                ", ownerId=" + ownerId +
                '}';
    }

    public String getMHash() {
        return mHash;
    }

    public void setMHash(String mHash) {
        this.mHash = mHash;
    }

    /**
     * Room autogenerates id on insert and fills it when a row is read; greenDAO's UploadInfoDao sets
     * it after its own insert.
     */
    public int getId() {
        return id;
    }

    /**
     * UploadHelper.insertUploadInfo calls this with the rowid returned by insert, narrowed to int.
     */
    public void setId(int id) {
        this.id = id;
    }
}
