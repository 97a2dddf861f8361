/*
 * Stand-in for the personal-info app's provider (com.dream.personalinfo), which cannot be had here.
 * It holds the one user a run puts there (insert replaces it, delete logs out) and tells the
 * observers of Constant.PERSONAL_CONTENT_URI of every change. Columns as com.dream.readdata reads
 * them: uid, token, stage, grade_id, grade_str, weak_subject, subjects (JSON array).
 */
package com.dream.synclearning.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class PersonalInfoProvider extends ContentProvider {

    public static final String AUTHORITY = "com.dream.personalinfo.provider";
    private static final String[] COLUMNS = {"uid", "token", "stage", "grade_id", "grade_str", "weak_subject", "subjects"};

    private ContentValues user;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        if (user != null) {
            Object[] row = new Object[COLUMNS.length];
            for (int i = 0; i < COLUMNS.length; i++) {
                row[i] = user.get(COLUMNS[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        synchronized (this) {
            user = new ContentValues(values);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        synchronized (this) {
            if (user == null) {
                return 0;
            }
            user.putAll(values);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        synchronized (this) {
            count = user == null ? 0 : 1;
            user = null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/userinfo";
    }
}
