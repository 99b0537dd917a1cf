package com.gallarel.jamini.data.local.user;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

/**
 * The queries on the user table.
 */
@Dao
public interface UserDao {

    /**
     * Adds the user, replacing a row with the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UserModel user);

    /**
     * @return the user with that key, or null
     */
    @Query("SELECT * FROM user WHERE userKey = :id")
    UserModel findUserById(String id);

    /**
     * @return the user with that key, kept up to date
     */
    @Query("SELECT * FROM user WHERE userKey = :id")
    LiveData<UserModel> getLiveUserById(String id);

    /**
     * @return all stored users
     */
    @Query("SELECT * FROM user")
    List<UserModel> getAllUserList();

    /**
     * Removes every user.
     */
    @Query("DELETE FROM user")
    void deleteAll();
}
