/*
 * Plain holder for a section's ids, timing, type and score, plus a QuestionBean list created empty
 * with each instance.
 */
package com.dream.synclearning.bean;

import java.util.ArrayList;

public class SectionBean {
    public int source;
    public int id;
    public int pid;
    public int startTime;
    public int endTime;
    public int elapsedTime;
    public int type;
    public int userScore;
    public ArrayList<QuestionBean> arrayListChildren = new ArrayList<>();
}
