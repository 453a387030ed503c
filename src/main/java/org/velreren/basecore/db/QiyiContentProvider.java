package org.velreren.basecore.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The app's shared content provider base: once created it counts as up, and each table it serves
 * is registered by its content URI, so a reader that got no cursor can tell which part was
 * missing.
 */
public abstract class QiyiContentProvider extends ContentProvider {

    /** The authority the provider answers under; each table's URI is content://AUTHORITY/table. */
    public static final String AUTHORITY = "org.velreren.basecore.db.QiyiContentProvider";

    private static volatile boolean providerInited;
    private static final Set<String> TABLES = new CopyOnWriteArraySet<>();
    /** The tables registered by name, with the handler that creates, upgrades and matches its rows. */
    private static final Map<String, ITable> TABLE_HANDLERS = new ConcurrentHashMap<>();

    /**
     * A table the provider serves: it creates and upgrades its own schema through the provider's
     * database helper, and names the selection by which a written row finds the row it replaces.
     */
    public interface ITable {
        /** True when the table is done registering and the provider may drop its handler. */
        boolean endRegister();

        void onCreate(SQLiteDatabase db, AppAdapter.BaseDBHelper dbHelper);

        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, AppAdapter.BaseDBHelper dbHelper);

        String getSelectionForUpdate(ContentValues values);

        String[] getSelectionArgsForUpdate(ContentValues values);
    }

    public static class AppAdapter {
        /** The provider's database helper as the tables see it: runs their schema statements. */
        public static class BaseDBHelper {
            /**
             * Runs each given SQL text on the database; a text may hold several statements, each
             * ended by ';' (as createIndex writes them), which are run one by one.
             */
            public void execSQL(SQLiteDatabase db, String... sqls) {
                if (db == null || sqls == null) {
                    return;
                }
                for (String sql : sqls) {
                    if (sql == null) {
                        continue;
                    }
                    for (String statement : sql.split(";")) {
                        if (!TextUtils.isEmpty(statement.trim())) {
                            db.execSQL(statement);
                        }
                    }
                }
            }
        }
    }

    /** Registers a table by name with the handler that serves its rows. */
    public static void register(Context context, String tableName, ITable table) {
        if (TextUtils.isEmpty(tableName) || table == null) {
            return;
        }
        TABLE_HANDLERS.put(tableName, table);
        registerTable(createUri(tableName));
    }

    public static Uri createUri(String tableName) {
        return Uri.parse("content://" + AUTHORITY + "/" + tableName);
    }

    /** The statement that indexes one column of a table, ended by ';'. */
    public static String createIndex(String tableName, String column) {
        return "CREATE INDEX IF NOT EXISTS " + tableName + "_" + column + "_index ON " + tableName
                + "(" + column + ");";
    }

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
