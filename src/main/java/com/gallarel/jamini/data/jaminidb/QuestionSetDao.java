package com.gallarel.jamini.data.jaminidb;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface QuestionSetDao {

    @Query("SELECT * FROM question_set ORDER BY id")
    List<QuestionSetModel> getQuestionSet();

    @Update
    void update(QuestionSetModel questionSetModel);
}
