/*
 * Holds one schema field entry, read from and written back to a JSON object under the single key
 * "k". Instances compare by that key, so two field maps keyed the same way can be checked for
 * equality.
 */
package org.velreren.android.pingback.internal.schema;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class FieldInfo {
    private String keyValue;

    @Nullable
    static FieldInfo fromJsonObject(@Nullable JSONObject json) {
        if (json != null) {
            FieldInfo instance = new FieldInfo();
            instance.keyValue = json.optString("k");
            return instance;
        }
        return null;
    }

    void dump(@NonNull JSONStringer js) throws JSONException {
        js.object()
          .key("k").value(keyValue)
          .endObject();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FieldInfo fieldInfo = (FieldInfo) o;

        // TextUtils.equals treats two nulls as equal, which matches Arrays.hashCode giving the
        // same result for a null key.
        return TextUtils.equals(keyValue, fieldInfo.keyValue);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { keyValue });
    }

    public String key() {
        return keyValue;
    }
}
