/*
 * Stores Pingback objects in the "pingback_storage" table through the app's ContentResolver. Each
 * row holds the whole Pingback serialized into the object blob, plus uuid, state, type,
 * target_timestamp and create_at columns that the queries filter and sort on. Reads build SQL
 * selections from state, type and target-time filters and turn each row back into a Pingback with
 * cursor2Pingback. Rows whose blob no longer deserializes are collected and deleted after the
 * cursor is closed. Writes go through insert or applyBatch, and deletes match rows by uuid. Apart
 * from the test-only saveRawData, every query, save and delete returns 0 or an empty list while
 * mDataSourceAvailable is false.
 */
package org.velreren.android.pingback.internal.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.PingbackConfig;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.ObjectUtils;

class PingbackSQLiteDataSource extends BaseSQLiteDataSource implements PingbackDataSource {

    private static final String                              TAG            = "PingbackManager.PingbackSQLiteDataSource";
    /**
     * Projection shared by every cursor query. It leaves out create_at, so a loaded Pingback's
     * createAt comes from its serialized blob, never from the column.
     */
    private static final String[]                            COLUMNS        = {"_id", "uuid",
                                                                                "state",
                                                                                "type",
                                                                                "target_timestamp", "object"};
    /**
     * Caps how many batches cleanStaled runs for rows with a NULL create_at. Each batch reads at
     * most PingbackConfig.getMaxDbLoadLimitation() rows.
     */
    private static final int                                 MAX_CLEANING_LOOP  = 10;

    PingbackSQLiteDataSource(Context context) {
        super(context);
    }

    @Nullable
    private Pingback cursor2Pingback(@NonNull final Cursor cursor, @Nullable List<String> staleUuids) {
        final int columnIndex = cursor.getColumnIndexOrThrow("object");
        final byte[] bytes = getBlobSafe(cursor, columnIndex);
        if (bytes == null) {
            return null;
        }

        Pingback result = null;
        try {
            result = (Pingback) ObjectUtils.byteArray2Object(bytes);

            // An unreadable _id or state becomes -1 rather than failing the row.
            final long id = getLongSafe(cursor, cursor.getColumnIndexOrThrow("_id"), -1);
            final int state = getIntSafe(cursor, cursor.getColumnIndexOrThrow("state"), -1);

            if (result != null) {
                result.setId(id);
                result.setState(state);

                // The uuid column is only used when the serialized object carries none. A NULL
                // column yields the empty string.
                if (result.getUuid() == null) {
                    result.setUuid(getStringSafe(cursor, cursor.getColumnIndexOrThrow("uuid"), ""));
                }

                // the stored type column wins over the serialized timing policy
                final int timingPolicy =
                    getIntSafe(cursor, cursor.getColumnIndexOrThrow("type"), -1);
                // A value of -1 means the type column could not be read, so the serialized policy
                // is kept. A differing column value is written into the object by reflection
                // through setTimingPolicy.
                if (timingPolicy != -1 && timingPolicy != result.getTimingPolicy()) {
                    setTimingPolicy(result, timingPolicy);
                }
            } else {
                if (staleUuids != null) {
                    final String uuid = getStringSafe(cursor, cursor.getColumnIndexOrThrow("uuid"), "");
                    if (!TextUtils.isEmpty(uuid)) {
                        // collect rows that could not be deserialized so they can be deleted
                        staleUuids.add(uuid);
                    }
                }
            }
        } catch (IllegalArgumentException | ExceptionInInitializerError e) {
            if (PingbackLog.isDebug()) {
                throw e;
            }
        }

        return result;
    }

    /**
     * Deletes with a raw SQL where clause and no bound arguments. It is used by deleteAll and
     * deletePingbacksById. A caught failure leaves affected at 0.
     */
    private int delete(final String where) {
        int affected = 0;
        try {
            affected = mContext.getContentResolver().delete(mContentUri, where, null);
        } catch (SQLException | IllegalArgumentException e) {
            handleDatabaseException(e, "PM_db_delete_failure", where);
        } catch (RuntimeException | ExceptionInInitializerError e) {
            if (PingbackLog.isDebug()) {
                throw e;
            } else {
                PingbackLog.e(TAG, e);
            }
        }

        if (PingbackLog.isDebug()) {
            PingbackLog.d(TAG, "deleteAll, affected: ", affected, " Where: ", where);
        }

        return affected;
    }

    /**
     * Parses a given {@code Uri} to a record ID.
     *
     * @param _uri The content URI, could be {@code null}.
     * @return The last segment of the given {@code Uri}, or -1 if the {@code Uri} is {@code null}
     *         or has no numeric id.
     */
    private static long parseId(Uri _uri) {
        if (_uri == null) {
            return -1;
        }

        long id = -1;

        // ContentUris.parseId throws NumberFormatException for a non-numeric last segment and
        // UnsupportedOperationException for an opaque URI. Both leave id at -1.
        try {
            id = ContentUris.parseId(_uri);
        } catch (UnsupportedOperationException e) {
            // no id
        } catch (NumberFormatException e) {
            // format not convertible to number
        }

        return id;
    }

    /**
     * Builds the row for an insert. _id is only set for pingbacks loaded from the database, so new
     * pingbacks get a fresh id while loaded ones name their existing row.
     */
    private static ContentValues pingbackToValues(@NonNull Pingback pingback) {
        final ContentValues values = new ContentValues();
        if (pingback.isFromDb()) {
            values.put("_id", pingback.getId());
        }
        values.put("create_at", pingback.getCreateAt());
        values.put("uuid", pingback.getUuidValue());
        values.put("state", pingback.getState());
        values.put("type", pingback.getTimingPolicy());
        values.put("target_timestamp", pingback.getSendTargetTimeMillis());
        // The full object is serialized here. The other columns duplicate its fields only so SQL
        // can filter and sort on them.
        values.put("object", ObjectUtils.object2ByteArray(pingback));
        return values;
    }

    /**
     * Counts rows whose create_at column is NULL. It returns 0 when the source is unavailable or
     * the count query fails.
     */
    private long queryNullCreateAtCount() {
        if (!mDataSourceAvailable) {
            return 0;
        }

        long numEntry = 0;
        try {
            numEntry = PingbackContentProvider.queryNumEntries(mContext, "pingback_storage",
                "create_at is NULL", null);
        } catch (SQLException | IllegalArgumentException | IllegalStateException e) {
            handleDatabaseException(e, "PM_db_getPingbacks","Failed");
        } catch (RuntimeException | ExceptionInInitializerError e) {
            if (PingbackLog.isDebug()) {
                throw e;
            } else {
                PingbackLog.e(TAG, e);
            }
        }

        return (int) numEntry;
    }

    /**
     * Reads up to the load limit of NULL-create_at rows in ascending _id order. It keeps those
     * whose deserialized createAt is earlier than staledTimeMills and deletes them through
     * deleteAll. Rows that fail to deserialize are skipped here, because no stale list is passed.
     * Each call starts again from the lowest _id rows, so a batch with nothing stale returns 0,
     * and that ends cleanStaled's loop.
     */
    private int removeStaledPingbackWithoutCreateAt(long staledTimeMills) {
        List<Pingback> rawStaledPingbacks = null;
        Cursor cursor = null;
        try {
            final String sortOrder = "_id"
                + " ASC LIMIT "
                + PingbackConfig.getMaxDbLoadLimitation();

            cursor = mContext.getContentResolver().query(mContentUri,
                COLUMNS,
                "create_at is NULL",
                null,
                sortOrder);
            if (cursor != null && cursor.getCount() > 0) {
                rawStaledPingbacks = new ArrayList<>();

                Pingback pingback;
                while (cursor.moveToNext()) {
                    pingback = cursor2Pingback(cursor, null);
                    if (pingback != null && pingback.getCreateAt() < staledTimeMills) {
                        rawStaledPingbacks.add(pingback);
                    }
                }
            }
        } catch (SQLException | IllegalArgumentException | IllegalStateException e) {
            handleDatabaseException(e, "PM_db_tempMethodToClearOldData", null);
        } catch (RuntimeException | ExceptionInInitializerError e) {
            if (PingbackLog.isDebug()) {
                throw e;
            } else {
                PingbackLog.e(TAG, e);
            }
        } finally {
            closeCursor(cursor);
        }

        int affected = 0;
        if (rawStaledPingbacks != null) {
            affected += deleteAll(rawStaledPingbacks);
        }

        return affected;
    }

    /**
     * Sets the private mTimingPolicy field by reflection. If the field is missing or inaccessible,
     * the pingback is left unchanged.
     */
    private static void setTimingPolicy(@NonNull Pingback pingback, int timingPolicy) {
        try {
            Field field = Pingback.class.getDeclaredField("mTimingPolicy");
            field.setAccessible(true);
            field.set(pingback, timingPolicy);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // do nothing
        }
    }

    @Override
    public int cleanStaled(long timeMills) {
        if (!mDataSourceAvailable) {
            return 0;
        }

        if (timeMills <= 0) {
            return 0;
        }

        int affected = 0;
        try {
            affected = mContext.getContentResolver().delete(
                mContentUri,
                "create_at<?",
                new String[]{String.valueOf(timeMills)});
        } catch (SQLException | IllegalArgumentException e) {
            handleDatabaseException(e, "PM_db_cleanStaled_failure", null);
        } catch (RuntimeException | ExceptionInInitializerError e) {
            if (PingbackLog.isDebug()) {
                throw e;
            } else {
                PingbackLog.e(TAG, e);
            }
        }

        long nullCreateAtCountRemaining = queryNullCreateAtCount();
        // The loop stops when the remaining NULL count reaches 0, when a batch deletes nothing, or
        // after MAX_CLEANING_LOOP rounds.
        for (int i = 0; nullCreateAtCountRemaining > 0 && i < MAX_CLEANING_LOOP; i++) {
            final int currentAffected = removeStaledPingbackWithoutCreateAt(timeMills);
            if (currentAffected == 0) {
                break;
            }

            nullCreateAtCountRemaining -= currentAffected;
            affected += currentAffected;
        }

        if (PingbackLog.isDebug()) {
            PingbackLog.d(TAG, "cleanStaled, affected: ", affected);
        }

        return affected;
    }

    @Override
    public int deleteAll(List<Pingback> pingbackList) {
        if (!mDataSourceAvailable) {
            return 0;
        }

        if (pingbackList == null || pingbackList.isEmpty()) {
            return 0;
        }

        final List<String> ids = new ArrayList<>(pingbackList.size());
        final Iterator<Pingback> iterator = pingbackList.iterator();
        while (iterator.hasNext()) {
            final Pingback next = iterator.next();
            if (next == null) {
                continue;
            }
            if (next.getId() == -1) {
                iterator.remove();
            } else {
                ids.add("'" + next.getUuidValue() + "'");
            }
        }

        if (ids.isEmpty()) {
            return 0;
        }

        return delete("uuid" + " IN (" + TextUtils.join(",", ids) + ")");
    }

    @Override
    public int deleteOne(Pingback pingback) {
        if (!mDataSourceAvailable) {
            return 0;
        }

        if (pingback == null || pingback.getUuid() == null) {
            return 0;
        }

        StringBuilder whereBuilder = new StringBuilder();
        whereBuilder.append("uuid")
            .append('=').append('\'')
            .append(pingback.getUuidValue())
            .append('\'');

        int affected = 0;
        try {
            affected = mContext.getContentResolver().delete(mContentUri, whereBuilder.toString(), null);
        } catch (SQLException | IllegalArgumentException e) {
            handleDatabaseException(e, "PM_db_deleteOne_failure", pingback);
        } catch (RuntimeException | ExceptionInInitializerError e) {
            if (PingbackLog.isDebug()) {
                throw e;
            } else {
                PingbackLog.e(TAG, e);
            }
        }

        if (PingbackLog.isDebug()) {
            PingbackLog.d(TAG, "deleteOne, affected: ", affected, ", uuid: ", pingback.getUuidValue());
        }

        return affected;
    }

    /**
     * Deletes rows by raw uuid strings. Each id is quoted for the IN clause. Used to purge rows
     * whose blob failed to deserialize.
     */
    public int deletePingbacksById(List<String> uuids) {
        if (!mDataSourceAvailable) {
            return 0;
        }

        if (uuids == null || uuids.isEmpty()) {
            return 0;
        }

        String[] ids = new String[uuids.size()];
        int i = 0;
        for (String id : uuids) {
            if (id != null) {
                ids[i++] = "'" + id + "'";
            }
        }

        return delete("uuid" + " IN (" + TextUtils.join(",", ids) + ")");
    }

    @Override
    protected String getTableName() {
        return "pingback_storage";
    }

    @Override
    public List<Pingback> getAll() {
        return getPingbacks(-1, Integer.MAX_VALUE, 0, -1);
    }

    @Override
    public int getAllCount() {
        return getPingbackCount(-1, -1);
    }

    @Override
    public List<Pingback> getAllForStart(long startedTimeMillis, int limit) {
        final List<Pingback> pingbackList = new ArrayList<>();
        List<String> abandonedUuids = null;
        if (!mDataSourceAvailable) {
            return pingbackList;
        }

        long scheduleCondition = startedTimeMillis;
        if (scheduleCondition <= 0) {
            scheduleCondition = System.currentTimeMillis();
        }

        final StringBuilder selection = new StringBuilder();
        selection.append("type")
            .append("<>")
            .append(0);

        String sortOrder = "create_at" + " DESC";
        if (scheduleCondition > 0) {
            sortOrder += ", " + "target_timestamp" + " DESC";
            selection.append(" OR (")
                .append("type")
                .append("=")
                .append(0)
                .append(" AND ")
                .append("target_timestamp")
                .append("<=")
                .append(scheduleCondition)
                .append(")");
        } else {
            sortOrder += ", " + "_id" + " DESC";
        }

        if (limit > 0) {
            sortOrder += " LIMIT " + limit;
        }

        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(mContentUri, COLUMNS, selection.toString(), null, sortOrder);
            if (cursor != null) {
                abandonedUuids = new ArrayList<>();
                Pingback pingback;
                while (cursor.moveToNext()) {
                    pingback = cursor2Pingback(cursor, abandonedUuids);
                    if (pingback != null) {
                        pingbackList.add(pingback);
                    }
                }
            }
        } catch (SQLException | IllegalArgumentException | IllegalStateException e) {
            handleDatabaseException(e, "PM_db_getAllForStart",
                String.format(Locale.SIMPLIFIED_CHINESE,
                    "getAllForStart: limit: %d, targetTime: %d",
                    limit, scheduleCondition));
        } catch (RuntimeException | ExceptionInInitializerError e) {
            if (PingbackLog.isDebug()) {
                throw e;
            } else {
                PingbackLog.e(TAG, e);
            }
        } finally {
            closeCursor(cursor);
        }

        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG, "getAllForStart: ", pingbackList.size(), " pingbacks");
        }

        // Undeserializable rows are deleted only after the cursor has been closed. This keeps the
        // delete from running while the query is still open.
        if (abandonedUuids != null && !abandonedUuids.isEmpty()) {
            int affected = deletePingbacksById(abandonedUuids);
            PingbackLog.v(TAG, "Failed to convert persistent Pingback: ",
                    String.valueOf(abandonedUuids.size()), "; Deleted ", String.valueOf(affected));
        }

        return pingbackList;
    }

    @Override
    public List<Pingback> getDelayPending(long targetTimestamp) {
        return getPingbacks(0, Integer.MAX_VALUE, targetTimestamp, 0);
    }

    @Override
    public List<Pingback> getPending(int timingPolicy, int limit) {
        return getPingbacks(timingPolicy, limit, 0, 0);
    }

    @Override
    public int getPingbackCount() {
        return getPingbackCount(-1, 0);
    }

    @Override
    public List<Pingback> getPingbacks(int timingPolicy, int limit, long targetTimestamp, int state) {
        final List<Pingback> pingbackList = new ArrayList<>();
        List<String> abandonedUuids = null;
        if (!mDataSourceAvailable) {
            return pingbackList;
        }

        final StringBuilder selectionBuilder = new StringBuilder();
        if (state >= 0) {
            selectionBuilder.append("state")
                    .append('=').append(state);
        }

        if (timingPolicy >= 0) {
            if (selectionBuilder.length() > 0) {
                selectionBuilder.append(" AND ");
            }

            selectionBuilder.append("type")
                    .append('=').append(timingPolicy);
        }

        String sortOrder = "_id" + " DESC";
        if (targetTimestamp > 0) {
            if (selectionBuilder.length() > 0) {
                selectionBuilder.append(" AND ");
            }
            selectionBuilder.append("target_timestamp")
                    .append("<=").append(targetTimestamp);
            sortOrder = "target_timestamp" + " DESC, " + sortOrder;
        }

        if (limit > 0) {
            sortOrder += " LIMIT " + limit;
        }

        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(
                    mContentUri, COLUMNS, selectionBuilder.toString(), null, sortOrder);
            if (cursor != null) {
                abandonedUuids = new ArrayList<>();
                Pingback pingback;
                while (cursor.moveToNext()) {
                    pingback = cursor2Pingback(cursor, abandonedUuids);
                    if (pingback != null) {
                        pingbackList.add(pingback);
                    }
                }
            }
        } catch (SQLException | IllegalArgumentException | IllegalStateException e) {
            handleDatabaseException(e, "PM_db_getPingbacks",
                    String.format(Locale.SIMPLIFIED_CHINESE,
                            "type: %d, limit: %d, targetTime: %d",
                            timingPolicy, limit, targetTimestamp));
        } catch (RuntimeException | ExceptionInInitializerError e) {
            if (PingbackLog.isDebug()) {
                throw e;
            } else {
                PingbackLog.e(TAG, e);
            }
        } finally {
            closeCursor(cursor);
        }

        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG, "getPending: ", pingbackList.size(), " pingbacks");
        }

        if (abandonedUuids != null && !abandonedUuids.isEmpty()) {
            int affected = deletePingbacksById(abandonedUuids);
            PingbackLog.v(TAG, "Failed to convert persistent Pingback: ",
                    String.valueOf(abandonedUuids.size()), "; Deleted ", String.valueOf(affected));
        }

        return pingbackList;
    }

    @Override
    public int saveOrUpdateAll(List<Pingback> pingbackList) {
        int affected = 0;
        if (!mDataSourceAvailable) {
            return affected;
        }

        if (pingbackList == null || pingbackList.isEmpty()) {
            return affected;
        }

        final ArrayList<ContentProviderOperation> operations = new ArrayList<>(pingbackList.size());
        for (Pingback pingback : pingbackList) {
            final ContentProviderOperation insert = ContentProviderOperation.newInsert(mContentUri)
                    .withValues(pingbackToValues(pingback))
                    .build();
            operations.add(insert);
        }

        ContentProviderResult[] results = null;
        try {
            results = mContext.getContentResolver().applyBatch(PingbackContentProvider.sAuthority, operations);
        } catch (SQLException | IllegalArgumentException | RemoteException | OperationApplicationException e) {
            handleDatabaseException(e, "PM_db_insert_multiple_failure", pingbackList);
        } catch (RuntimeException | ExceptionInInitializerError e) {
            if (PingbackLog.isDebug()) {
                throw e;
            } else {
                PingbackLog.e(TAG, e);
            }
        }

        if (results == null) {
            return affected;
        }

        for (ContentProviderResult result : results) {
            if (parseId(result.uri) >= 0L) {
                affected++;
            }
        }

        return affected;
    }

    @Override
    public long saveOrUpdateOne(Pingback pingback) {
        if (pingback == null) {
            return 0;
        }

        if (!mDataSourceAvailable) {
            return 0;
        }

        long id = -1;
        final ContentValues values = pingbackToValues(pingback);
        Uri result = null;
        try {
            result = mContext.getContentResolver().insert(mContentUri, values);
        } catch (SQLException | IllegalArgumentException e) {
            handleDatabaseException(e, "PM_db_insert_failure", String.valueOf(pingback));
        } catch (RuntimeException | ExceptionInInitializerError e) {
            if (PingbackLog.isDebug()) {
                throw e;
            } else {
                PingbackLog.e(TAG, e);
            }
        }

        if (result != null) {
            id = parseId(result);
            PingbackLog.d(TAG, "Pingback inserted with id: ", id);
        }

        return id;
    }

    @Override
    @RestrictTo(RestrictTo.Scope.TESTS)
    @VisibleForTesting
    public void saveRawData(int _id, int timingPolicy, String uuid,
                                                                 byte[] pingbackBody, long createAt) {
        final ContentValues values = new ContentValues();
        if (_id > 0) {
            values.put("_id", _id);
        }

        values.put("create_at", createAt);
        values.put("uuid", TextUtils.isEmpty(uuid) ? UUID.randomUUID().toString() : uuid);
        values.put("state", 0);
        values.put("type", timingPolicy);
        values.put("target_timestamp", 0);
        values.put("object", pingbackBody);

        try {
            mContext.getContentResolver().insert(mContentUri, values);
        } catch (SQLException | IllegalArgumentException | ExceptionInInitializerError e) {
            PingbackLog.e(TAG, e);
        }
    }

    @Override
    public List<Pingback> getPending(int timingPolicy, int limit, long targetTimestamp) {
        return getPingbacks(timingPolicy, limit, targetTimestamp, 0);
    }

    @Override
    public int getPingbackCount(int timingPolicy) {
        return getPingbackCount(timingPolicy, 0);
    }

    @Override
    public int getPingbackCount(int timingPolicy, int state) {
        if (!mDataSourceAvailable) {
            return 0;
        }

        final StringBuilder selectionBuilder = new StringBuilder();
        if (state >= 0) {
            selectionBuilder.append("state")
                    .append('=').append(state);
        }

        if (timingPolicy >= 0) {
            if (selectionBuilder.length() > 0) {
                selectionBuilder.append(" AND ");
            }

            selectionBuilder.append("type")
                    .append('=').append(timingPolicy);
        }

        long numEntry = 0;
        try {
            numEntry = PingbackContentProvider.queryNumEntries(mContext, "pingback_storage", selectionBuilder.toString(), null);
        } catch (SQLException | IllegalArgumentException | IllegalStateException e) {
            handleDatabaseException(e, "PM_db_getPingbacks","Failed");
        } catch (RuntimeException | ExceptionInInitializerError e) {
            if (PingbackLog.isDebug()) {
                throw e;
            } else {
                PingbackLog.e(TAG, e);
            }
        }

        return (int) numEntry;
    }
}
