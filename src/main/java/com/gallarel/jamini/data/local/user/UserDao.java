package com.gallarel.jamini.data.local.user;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface UserDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UserModel user);

    @Query("SELECT * FROM user WHERE userKey = :id")
    UserModel findUserById(String id);

    @Query("SELECT * FROM user WHERE userKey = :id")
    LiveData<UserModel> getLiveUserById(String id);

    @Query("SELECT * FROM user")
    List<UserModel> getAllUserList();

    @Query("DELETE FROM user")
    void deleteAll();
}
