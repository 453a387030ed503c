package org.velreren.basecore.db;

import android.content.ContentProvider;
import android.net.Uri;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The app's shared content provider base: once created it counts as up, and each table it serves
 * is registered by its content URI, so a reader that got no cursor can tell which part was
 * missing.
 */
public abstract class QiyiContentProvider extends ContentProvider {

    private static volatile boolean providerInited;
    private static final Set<String> TABLES = new CopyOnWriteArraySet<>();

    @Override
    public boolean onCreate() {
        providerInited = true;
        return true;
    }

    /** Registers a table this provider answers for. */
    protected static void registerTable(Uri uri) {
        if (uri != null) {
            TABLES.add(uri.toString());
        }
    }

    public static boolean isQiyiContentProviderInited() {
        return providerInited;
    }

    public static boolean isTableInited(Uri uri) {
        return uri != null && TABLES.contains(uri.toString());
    }
}
