/*
 * Room database storing login, device info, remote device, upload and download records at schema
 * version 9, with one abstract DAO accessor per entity that Room implements.
 */
package com.cyretix.enbox.data;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.AutoMigrationSpec;

import com.cyretix.anybox.db.model.DownloadInfo;
import com.cyretix.anybox.db.model.DownloadInfoDao;
import com.cyretix.anybox.db.model.UploadInfo;
import com.cyretix.anybox.db.model.UploadInfoDao;
import com.cyretix.enbox.bean.DeviceInfo;
import com.cyretix.enbox.bean.DeviceInfoDao;
import com.cyretix.enbox.bean.LoginBean;
import com.cyretix.enbox.bean.LoginDao;
import com.cyretix.enbox.bean.RemoteDeviceBean;
import com.cyretix.enbox.bean.RemoteDeviceDao;

/**
 * The version must equal the end version of the newest migration, here 9 from the 8-to-9 class;
 * exportSchema false writes no schema file.
 */
@Database(entities = {LoginBean.class, DeviceInfo.class, RemoteDeviceBean.class, UploadInfo.class,
        DownloadInfo.class}, version = 9, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract LoginDao loginDao();
    public abstract DeviceInfoDao deviceInfoDao();
    public abstract RemoteDeviceDao deviceDao();

    public abstract UploadInfoDao uploadInfoDao();
    public abstract DownloadInfoDao downloadInfoDao();

    // Empty spec; the 8-to-9 migration creates one and calls its default onPostMigrate, which adds
    // no work.
    static class MyAutoMigration implements AutoMigrationSpec {
    }
}
