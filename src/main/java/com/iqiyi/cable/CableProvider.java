/*
 * Exposes the Bridge binder to other processes through a ContentProvider. Any query returns a
 * BridgeCursor holding the Bridge singleton, while type, insert, delete and update all throw.
 * Creating the provider initialises Cable with its context. getUri builds the content URI for a
 * process name: the main authority serves the package's own process, and a suffixed authority
 * serves the others. The empty nested subclasses P0 to P29 share all of this behaviour under
 * distinct class names.
 */
package com.iqiyi.cable;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.cable.util.ProcessUtils2;

@SuppressLint("Registered")
public class CableProvider extends ContentProvider {

    /**
     * The first %s is the package name. The SUB form adds the process alias as an extra authority
     * segment.
     */
    private static final String CONTENT_URI_MAIN = "content://%s.cable/bridge";
    private static final String CONTENT_URI_SUB = "content://%s.cable.%s/bridge";

    /**
     * Keeps the part after the last colon, so com.app:push becomes push. A name with no colon is
     * kept whole.
     */
    private static String getSimpleProcessNameAlias(String processName) {
        int idx = processName.lastIndexOf(":");
        if (idx != -1) {
            processName = processName.substring(idx + 1);
        }
        if (processName.contains("\\.")) {
            processName = processName.replaceAll("\\.", "_");
        }
        return processName;
    }

    /**
     * Initialises Cable with this provider's context and no initializer each time a provider
     * instance is created.
     */
    @Override
    public boolean onCreate() {
        Cable.init(getContext());
        return false;
    }

    /**
     * Uri, projection, selection and sort order are ignored. Every query gets a new cursor around
     * the same Bridge instance.
     */
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // the bridge binder travels to the caller in the cursor extras
        return BridgeCursor.create(Bridge.getInstance());
    }

    @Override
    public String getType(@NonNull Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public static Uri getUri(String processName) {
        String aliasName = null;
        if (!ProcessUtils2.isPackageName(Cable.getContext(), processName)) {
            aliasName = getSimpleProcessNameAlias(processName);
        }
        String packageName = Cable.getContext().getPackageName();
        if (TextUtils.isEmpty(aliasName)) {
            return Uri.parse(String.format(CONTENT_URI_MAIN, packageName));
        } else {
            return Uri.parse(String.format(CONTENT_URI_SUB, packageName, aliasName));
        }
    }

    @Keep
    public static class P0 extends CableProvider {
    }

    @Keep
    public static class P1 extends CableProvider {
    }

    @Keep
    public static class P2 extends CableProvider {
    }

    @Keep
    public static class P3 extends CableProvider {
    }

    @Keep
    public static class P4 extends CableProvider {
    }

    @Keep
    public static class P5 extends CableProvider {
    }

    @Keep
    public static class P6 extends CableProvider {
    }

    @Keep
    public static class P7 extends CableProvider {
    }

    @Keep
    public static class P8 extends CableProvider {
    }

    @Keep
    public static class P9 extends CableProvider {
    }

    @Keep
    public static class P10 extends CableProvider {
    }

    @Keep
    public static class P11 extends CableProvider {
    }

    @Keep
    public static class P12 extends CableProvider {
    }

    @Keep
    public static class P13 extends CableProvider {
    }

    @Keep
    public static class P14 extends CableProvider {
    }

    @Keep
    public static class P15 extends CableProvider {
    }

    @Keep
    public static class P16 extends CableProvider {
    }

    @Keep
    public static class P17 extends CableProvider {
    }

    @Keep
    public static class P18 extends CableProvider {
    }

    @Keep
    public static class P19 extends CableProvider {
    }

    @Keep
    public static class P20 extends CableProvider {
    }

    @Keep
    public static class P21 extends CableProvider {
    }

    @Keep
    public static class P22 extends CableProvider {
    }

    @Keep
    public static class P23 extends CableProvider {
    }

    @Keep
    public static class P24 extends CableProvider {
    }

    @Keep
    public static class P25 extends CableProvider {
    }

    @Keep
    public static class P26 extends CableProvider {
    }

    @Keep
    public static class P27 extends CableProvider {
    }

    @Keep
    public static class P28 extends CableProvider {
    }

    @Keep
    public static class P29 extends CableProvider {
    }
}
