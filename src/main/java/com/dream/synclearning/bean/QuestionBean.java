/*
 * Plain holder for one answered question's ids, timing, correctness flag and user answers.
 */
package com.dream.synclearning.bean;

public class QuestionBean {
    public int id;
    public int source;
    public int type;
    public int pid;
    public int startTime;
    public int endTime;
    public int elapsedTime;
    public int isCorrect;
    public String[] userAnswer;
}
