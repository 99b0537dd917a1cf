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

    /**
     * @return The id, the house number
     */
    public int getId() {
        return id;
    }

    /**
     * @param id The house number
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return The optionList, the topics in the order they are asked
     */
    public String[] getOptionList() {
        return optionList;
    }

    /**
     * @param optionList The topics in the order they are asked
     */
    public void setOptionList(String[] optionList) {
        this.optionList = optionList;
    }
}
