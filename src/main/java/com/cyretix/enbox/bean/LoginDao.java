/*
 * Room DAO over the loginbean table that reads login rows as LiveData, inserts rows, renames a
 * row's username by id and clears all rows.
 */
package com.cyretix.enbox.bean;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface LoginDao {

    @Query("select * from loginbean")
    LiveData<List<LoginBean>> getLoginInfo();

    /**
     * Runs the same query as getLoginInfo; each call returns its own LiveData.
     */
    @Query("select * from loginbean")
    LiveData<List<LoginBean>> getLoginBean();

    @Insert
    void insert(LoginBean... bean);

    @Query("update loginbean set username = :user where id = :id")
    void updateUserName(String user,int id);

    @Query("delete from loginbean")
    void deleteAll();

}
