/*
 * Room access for RemoteDeviceBean: insertAll replaces rows with matching keys and returns a
 * Completable, queryAll reads every row, and deleteAll empties the table.
 */
package com.cyretix.enbox.bean;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Completable;

import java.util.List;

@Dao
public interface RemoteDeviceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insertAll(RemoteDeviceBean... devices);

    @Query("SELECT * FROM RemoteDeviceBean")
    List<RemoteDeviceBean> queryAll();

    @Query("delete from RemoteDeviceBean")
    void deleteAll();
}
