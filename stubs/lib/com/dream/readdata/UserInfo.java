/*
 * Stand-in for the personal-info app's reader library (com.dream.readdata), which cannot be had
 * here: the logged-in user as that app's provider holds it.
 */
package com.dream.readdata;

import org.json.JSONObject;

public class UserInfo {
    public String uid;
    /** 1 primary school, 2 junior and 3 senior middle school. */
    public int stage;
    /** 0-based grade. */
    public int gradeId;
    public String gradeStr;
    /** One slot per course number; null where the grade has no such course. */
    public JSONObject[] subects;
    public String weakSubject;
}
