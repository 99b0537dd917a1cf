/*
 * Room database of question_set rows, built lazily for the application context. The creation
 * callback seeds the table from resources, turning each string array into JSON with Converters.
 * Room uses the same converters when it reads and writes QuestionSetModel.optionList. Main-thread
 * queries are allowed, so DAO calls can run synchronously.
 */
package com.gallarel.jamini.data.jaminidb;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverter;
import android.arch.persistence.room.TypeConverters;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.gallarel.jamini.R;
import com.google.gson.Gson;

/**
 * The genie's question sets. They are written from the string-array resources once, when the
 * database is created; after that the database, which QuestionFragment reorders, is the source.
 */
@Database(entities = {QuestionSetModel.class}, version = 1, exportSchema = false)
@TypeConverters(JammniDB.Converters.class)
public abstract class JammniDB extends RoomDatabase {

    // The cached database and the application context it was built for; a call with a different
    // application context builds a new one.
    private static JammniDB instance;
    private static Context instanceContext;

    public abstract QuestionSetDao questionSetDao();

    /**
     * One database per application.
     */
    public static synchronized JammniDB getDatabase(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instanceContext != appContext) {
            // Resources are captured now because the callback runs later, when the database file
            // is first opened.
            Resources resources = appContext.getResources();
            instance = Room.databaseBuilder(appContext, JammniDB.class, "jammni_db")
                    .allowMainThreadQueries()
                    .addCallback(new Callback() {
                        @Override
                        public void onCreate(@NonNull SupportSQLiteDatabase db) {
                            // Runs only when the database file is created, not on every open, so
                            // changed resources do not reach an existing install.
                            insertQuestionSets(db, resources);
                        }
                    })
                    .build();
            instanceContext = appContext;
        }
        return instance;
    }

    /**
     * Set N (id N) comes from the N-th entry of R.array.question_sets.
     */
    private static void insertQuestionSets(SupportSQLiteDatabase db, Resources resources) {
        // Each entry of question_sets must refer to another string array, which holds one house's
        // topics.
        TypedArray sets = resources.obtainTypedArray(R.array.question_sets);
        for (int i = 0; i < sets.length(); i++) {
            ContentValues values = new ContentValues();
            // Ids start at 1 to match house numbers, so entry 0 becomes house 1.
            values.put("id", i + 1);
            values.put("optionList", Converters.fromOptionList(resources.getStringArray(sets.getResourceId(i, 0))));
            // With CONFLICT_REPLACE, a duplicate id overwrites the earlier row instead of failing
            // creation.
            db.insert("question_set", SQLiteDatabase.CONFLICT_REPLACE, values);
        }
        // A TypedArray from obtainTypedArray must be recycled once it is read.
        sets.recycle();
    }

    /**
     * Keeps an option list as one JSON text column.
     */
    public static class Converters {

        @TypeConverter
        public static String fromOptionList(String[] optionList) {
            // For example, the array {"a", "b"} is stored as the text ["a","b"], and toOptionList
            // reads it back as the same array.
            return new Gson().toJson(optionList);
        }

        @TypeConverter
        public static String[] toOptionList(String json) {
            return new Gson().fromJson(json, String[].class);
        }
    }
}
