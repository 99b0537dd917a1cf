/*
 * Room database with one user table. getDatabase caches a single instance for the application
 * context and rebuilds it when called with a different one. Main-thread queries are allowed,
 * because otherwise Room throws when LoginViewModel's synchronous DAO calls run on the main
 * thread.
 */
package com.gallarel.jamini.data.local;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.gallarel.jamini.data.local.user.UserDao;
import com.gallarel.jamini.data.local.user.UserModel;

/**
 * Local store of the signed-in user. Queries run on the caller's thread, as LoginViewModel makes
 * them.
 */
@Database(entities = {UserModel.class}, version = 1, exportSchema = false)
public abstract class JaiminiDB extends RoomDatabase {

    private static JaiminiDB instance;
    private static Context instanceContext;

    public abstract UserDao userDao();

    /**
     * One database per application.
     */
    public static synchronized JaiminiDB getDatabase(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instanceContext != appContext) {
            instance = Room.databaseBuilder(appContext, JaiminiDB.class, "jaimini_db")
                    .allowMainThreadQueries()
                    .build();
            instanceContext = appContext;
        }
        return instance;
    }
}
