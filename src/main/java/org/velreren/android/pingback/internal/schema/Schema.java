/*
 * Represents a parsed event schema: a data version, a map of events keyed by each event's t value,
 * and extension values (client version, test flag, schema API version). SchemaManager checks those
 * extension values to decide whether a cached copy is still usable. fromJsonObject builds a schema
 * from server or on-disk JSON, and dump writes the same layout back so the two round-trip. merge
 * folds a diff schema into this one, and dumpCode writes a marker document that holds only a code
 * and an empty data object.
 */
package org.velreren.android.pingback.internal.schema;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.velreren.android.pingback.internal.logger.PingbackLog;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class Schema {
    String code;
    String dataVersion;
    Map<String, SchemaEvent> allEvents;

    /**
     * Package-private so SchemaManager can read and restamp these values directly. The defaults
     * stay when the JSON has no "ext" object.
     */
    String bizVersion = "";
    boolean isTest = false;
    String schemaVersion = "";

    /**
     * Builds a document with no events. When it is read back, fromJsonObject returns null for
     * CODE_IGNORE, and for any other code the empty data object has no "e" array, so a file
     * written from this never yields a schema. Returns null if JSON building fails.
     */
    static String dumpCode(String code, String bizVersion, boolean isTest) {
        String sourceData;
        try {
            JSONStringer js = new JSONStringer()
                .object()
                    .key("code").value(code)
                    .key("data").object().endObject()
                    .key("ext").object()
                        .key("bv").value(bizVersion == null ? "" : bizVersion)
                        .key("test").value(isTest)
                    .endObject()
                .endObject();
            sourceData = js.toString();
        } catch (JSONException e) {
            PingbackLog.e(SchemaManager.TAG, e);
            sourceData = null;
        }
        return sourceData;
    }

    /**
     * Returns null in three cases: the code equals CODE_IGNORE, there is no "data" object, or the
     * "e" array is missing or empty. Otherwise each event with a non-empty t is stored, and when
     * two events share a t the later one replaces the earlier.
     */
    @Nullable
    static Schema fromJsonObject(@NonNull JSONObject json) {
        String code = json.optString("code");

        if (SchemaManager.CODE_IGNORE.equals(code)) {
            PingbackLog.i(SchemaManager.TAG, "Parsing ignored data!");
            return null;
        }

        JSONObject dataObject = json.optJSONObject("data");
        if (dataObject == null)
            return null;

        JSONArray dataListArray = dataObject.optJSONArray("e");

        Schema instance = null;
        if (dataListArray != null && dataListArray.length() > 0) {
            instance = new Schema();
            instance.code = code;
            instance.dataVersion = dataObject.optString("v");

            int listSize = dataListArray.length();
            instance.allEvents = new HashMap<>(listSize);

            for (int i = 0; i < listSize; ++i) {
                JSONObject itemObject = dataListArray.optJSONObject(i);

                SchemaEvent item = SchemaEvent.fromJsonObject(itemObject);
                if (item == null || TextUtils.isEmpty(item.t))
                    continue;

                instance.allEvents.put(item.t, item);
            }


            // Ext is read only once events exist. Without it the defaults stay, including an empty
            // schemaVersion, which needReloadAssets rejects.
            JSONObject extObject = json.optJSONObject("ext");
            if (extObject != null) {
                instance.bizVersion = extObject.optString("bv", "");
                instance.isTest = extObject.optBoolean("test", false);
                instance.schemaVersion = extObject.optString("schema_v", "");
            }
        }
        return instance;
    }

    @NonNull
    public String code() {
        return code == null ? "" : code;
    }

    /**
     * Writes code, data.v, data.e and ext in the layout fromJsonObject reads, including schema_v,
     * so the stored file keeps the values checked on load. Events come out in HashMap order and
     * null entries are skipped. On a JSONException the trace is printed and null is returned.
     */
    public String dump() {
        String sourceData = null;
        try {
            JSONStringer js = new JSONStringer()
                .object()
                    .key("code").value(code)
                    .key("data").object()
                        .key("v").value(dataVersion)
                        .key("e").array();

            if (allEvents != null && !allEvents.isEmpty()) {
                for (Map.Entry<String, SchemaEvent> entry : allEvents.entrySet()) {
                    SchemaEvent item = entry.getValue();
                    if (item == null)
                        continue;

                    item.dump(js);
                }
            }

            js.endArray()
            .endObject()
            .key("ext").object()
                .key("bv").value(bizVersion == null ? "" : bizVersion)
                .key("test").value(isTest)
                .key("schema_v").value(schemaVersion == null ? "" : schemaVersion)
            .endObject()
            .endObject();

            sourceData = js.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sourceData;
    }

    /**
     * Only dataVersion and the event map take part, and hashCode uses the same two values. Code
     * and the ext values are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Schema schema = (Schema) o;

        if (!TextUtils.equals(dataVersion, schema.dataVersion)) return false;
        return allEvents == schema.allEvents || allEvents != null && allEvents.equals(schema.allEvents);
    }

    /**
     * A null or empty name, a schema with no events, and an unknown name all give null.
     */
    @Nullable
    public SchemaEvent findEvent(@Nullable String event) {
        if (TextUtils.isEmpty(event))
            return null;

        if (allEvents == null || allEvents.isEmpty())
            return null;

        return allEvents.get(event);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { dataVersion, allEvents });
    }

    /**
     * A null diff, or one with no events, changes nothing, not even dataVersion. Otherwise
     * dataVersion is taken from the diff and its events are added by t, replacing entries with the
     * same t; for example {a, b} merged with {b', c} becomes {a, b', c}. When this schema has no
     * events, it adopts the diff's map object itself rather than copying it.
     */
    void merge(Schema schema) {
        if (schema == null)
            return;

        // If there's no diff to merge, just return
        if (schema.allEvents == null || schema.allEvents.isEmpty())
            return;

        dataVersion = schema.dataVersion;
        if (allEvents == null || allEvents.isEmpty()) {
            allEvents = schema.allEvents;
        } else {
            allEvents.putAll(schema.allEvents);
        }
    }

    @NonNull
    public String version() {
        return dataVersion == null ? "" : dataVersion;
    }
}
