package com.gallarel.jamini.data.jaminidb;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * The question topics of one house, counted from the janma lagna; id N holds the N-th house.
 */
@Entity(tableName = "question_set")
public class QuestionSetModel {

    @PrimaryKey
    private int id;
    private String[] optionList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String[] getOptionList() {
        return optionList;
    }

    public void setOptionList(String[] optionList) {
        this.optionList = optionList;
    }
}
