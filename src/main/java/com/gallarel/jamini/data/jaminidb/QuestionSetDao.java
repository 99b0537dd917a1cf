package com.gallarel.jamini.data.jaminidb;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

/**
 * The queries on the question_set table.
 */
@Dao
public interface QuestionSetDao {

    /**
     * @return the twelve houses' question sets, house 1 first
     */
    @Query("SELECT * FROM question_set ORDER BY id")
    List<QuestionSetModel> getQuestionSet();

    /**
     * Saves a house's reordered topics.
     */
    @Update
    void update(QuestionSetModel questionSetModel);
}
