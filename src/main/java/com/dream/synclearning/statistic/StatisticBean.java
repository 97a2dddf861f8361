/*
 * Carries one statistics record: app, event, grade, subject, course and source fields, a Property
 * of timing and score values, and child records that form a tree.
 */
package com.dream.synclearning.statistic;

import java.util.ArrayList;

public class StatisticBean {
    public String app;
    public String name;
    public String event;
    public Property properties;
    public ArrayList<StatisticBean> children = new ArrayList<StatisticBean>();
    public int type;
    public String fromApp;
    public int id;
    public int grade;
    public int sourceType;
    public int subject;
    public int pid;
    public int ptype;
    public int source;
    public int courseId;
    public String model;

    /**
     * Creates the Property up front so callers can set its fields without a null check.
     */
    public StatisticBean() {
        properties = new Property();
    }
}
