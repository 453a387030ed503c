/*
 * Gives other processes read access to the signed-in user's phone number and user id through a
 * content provider. Every query returns a fresh cursor with a single row of those two values,
 * whatever its URI, projection or selection. Insert, update, delete and getType change nothing and
 * return zero rows or null.
 */
package com.iqiyi.passportsdk.internal.ipc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.psdk.base.PsdkUtils;

public class PsdkUserInfoProvider extends ContentProvider {
    private static UriMatcher uriMatcher=new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // The matcher maps the userInfo path under this authority to code 1.
        uriMatcher.addURI("com.iqiyi.video.passportsdk.userInfo", "userInfo",1);
    }

    public PsdkUserInfoProvider() {
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Columns are fixed as phoneNum, then userId; the values are read at query time, so each
        // query reflects the login state at that moment.
        MatrixCursor cursor = new MatrixCursor(new String[] {"phoneNum", "userId"});
        cursor.addRow(new Object[] {PsdkUtils.getPhoneNumber(), PsdkUtils.getUserId()});
        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

}
