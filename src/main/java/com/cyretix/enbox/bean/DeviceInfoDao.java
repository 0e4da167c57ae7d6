/*
 * Room DAO for the deviceinfo table: insert one row, delete every row, or observe all rows as an
 * RxJava Observable list.
 */
package com.cyretix.enbox.bean;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import io.reactivex.Observable;

import java.util.List;

@Dao
public interface DeviceInfoDao {

    @Insert
    void insert(DeviceInfo bean);

    @Query("delete from deviceinfo")
    void deleteAll();

    @Query("select * from deviceinfo")
    Observable<List<DeviceInfo>> queryAll();

}
