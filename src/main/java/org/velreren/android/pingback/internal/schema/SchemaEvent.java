/*
 * Models one event of a schema: its t value, a url string, and a map of FieldInfo entries keyed by
 * their "k" value, parsed from the "nf" array. fromJsonObject and dump use the same keys, so an
 * event parsed from JSON and then dumped reads back equal. An empty "nf" array reads back as a
 * null map again.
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

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SchemaEvent {
    public String t;
    public String url;
    public Map<String, FieldInfo> fields;

    /**
     * Never returns null for a non-null object. A missing "t" or "url" becomes an empty string,
     * and Schema drops events whose t is empty.
     */
    @Nullable
    static SchemaEvent fromJsonObject(@Nullable JSONObject json) {
        if (json == null)
            return null;

        SchemaEvent instance = new SchemaEvent();
        instance.t = json.optString("t");
        instance.url = json.optString("url");
        instance.fields = parseFields(json.optJSONArray("nf"));

        return instance;
    }

    /**
     * Returns null rather than an empty map for a missing or empty array. Entries that are not
     * objects are skipped, and a repeated key keeps the last entry.
     */
    @Nullable
    private static Map<String, FieldInfo> parseFields(@Nullable JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0)
            return null;

        int listSize = jsonArray.length();
        Map<String, FieldInfo> valid = new HashMap<>(listSize);

        for (int i = 0; i < listSize; ++i) {
            JSONObject itemObject = jsonArray.optJSONObject(i);

            if (itemObject == null)
                continue;

            FieldInfo item = FieldInfo.fromJsonObject(itemObject);
            if (item == null)
                continue;

            valid.put(item.key(), item);
        }

        return valid;
    }

    /**
     * Always writes an "nf" array, which is empty when there are no fields.
     */
    void dump(@NonNull JSONStringer js) throws JSONException {
        js.object()
          .key("t").value(t)
          .key("url").value(url)
          .key("nf").array();

        if (fields != null && !fields.isEmpty()) {
            for (Map.Entry<String, FieldInfo> field : fields.entrySet()) {
                field.getValue().dump(js);
            }
        }

        js.endArray()
          .endObject();
    }

    /**
     * Compares t, url and the field maps. Because FieldInfo compares by key, two maps with the
     * same keys are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SchemaEvent that = (SchemaEvent) o;
        if (!TextUtils.equals(t, that.t)) return false;
        if (!TextUtils.equals(url, that.url)) return false;
        return fields == that.fields || fields != null && fields.equals(that.fields);
    }

    @Nullable
    public Map<String, FieldInfo> findFields() {
        return fields;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { t, url, fields });
    }
}
