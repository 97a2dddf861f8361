/*
 * Stand-in for the personal-info app's reader library (com.dream.readdata), which cannot be had
 * here. It reads the logged-in user from the personal-info provider at
 * Constant.PERSONAL_CONTENT_URI: one row with the columns uid, token, stage, grade_id, grade_str,
 * weak_subject and subjects (a JSON array, null where the grade lacks a course). No row means
 * nobody is logged in.
 */
package com.dream.readdata;

import android.content.Context;
import android.database.Cursor;

import com.dream.synclearning.util.Constant;

import org.json.JSONArray;

public class UserInfoDb {

    private final Context context;

    public UserInfoDb(Context context) {
        this.context = context;
    }

    /** The logged-in user, or null when there is none. */
    public UserInfo getUserInfo() {
        Cursor cursor = query();
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            UserInfo userInfo = new UserInfo();
            userInfo.uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            userInfo.stage = cursor.getInt(cursor.getColumnIndexOrThrow("stage"));
            userInfo.gradeId = cursor.getInt(cursor.getColumnIndexOrThrow("grade_id"));
            userInfo.gradeStr = cursor.getString(cursor.getColumnIndexOrThrow("grade_str"));
            userInfo.weakSubject = cursor.getString(cursor.getColumnIndexOrThrow("weak_subject"));
            JSONArray subjects = new JSONArray(cursor.getString(cursor.getColumnIndexOrThrow("subjects")));
            userInfo.subects = new org.json.JSONObject[subjects.length()];
            for (int i = 0; i < subjects.length(); i++) {
                userInfo.subects[i] = subjects.optJSONObject(i);
            }
            return userInfo;
        } catch (Exception e) {
            return null;
        } finally {
            cursor.close();
        }
    }

    /** The access token of the logged-in user, or "" when there is none. */
    public String getToken() {
        Cursor cursor = query();
        if (cursor == null) {
            return "";
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("token")) : "";
        } finally {
            cursor.close();
        }
    }

    private Cursor query() {
        try {
            return context.getContentResolver().query(Constant.PERSONAL_CONTENT_URI, null, null, null, null);
        } catch (Exception e) {
            return null;
        }
    }
}
