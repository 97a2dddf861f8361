/*
 * Holds timing, given answers and scoring for one statistics record.
 */
package com.dream.synclearning.statistic;

public class Property {
    public int startTime;
    public int endTime;
    public int elapsedTime;
    public String[] userAnswer;
    public int originScore;
    public int userScore;
    public int isCorrect;
}
