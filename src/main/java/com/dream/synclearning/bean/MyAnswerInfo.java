/*
 * Pairs a string key with a Question.Item.AnswerInfo. Both fields are set only in the constructor
 * and are read through getters, with no setters.
 */
package com.dream.synclearning.bean;

import com.dralatro.textbook.model.Question;

public class MyAnswerInfo {

    private String key;
    private Question.Item.AnswerInfo answerInfo;

    public MyAnswerInfo(String key, Question.Item.AnswerInfo answerInfo) {
        this.key = key;
        this.answerInfo = answerInfo;
    }

    public String getKey() {
        return key;
    }

    public Question.Item.AnswerInfo getAnswerInfo() {
        return answerInfo;
    }
}
