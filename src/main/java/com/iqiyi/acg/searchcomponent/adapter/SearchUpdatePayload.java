/*
 * Payload for a partial rebind in SearchAdapter. types lists which item types should react, and
 * key names the kind of change, such as "Follow", "Like" or "Delete". value selects the variant,
 * extra carries an id, and extra1 holds optional extra text that defaults to an empty string.
 * Every constructor chains into the five-argument one.
 */
package com.iqiyi.acg.searchcomponent.adapter;

import java.util.Collections;
import java.util.List;

/**
 * Adapter局部刷新时使用的payload
 */
public class SearchUpdatePayload {
    @SearchItemModelType
    public final List<Integer> types;
    public final String key;
    public final String value;
    public final String extra;
    public final String extra1;

    public SearchUpdatePayload(@SearchItemModelType int type, String key, String value, String extra){
        // A single type is wrapped in an immutable one-element list, so these types cannot be
        // changed afterwards.
        this(Collections.singletonList(type), key, value, extra);
    }

    @Override
    public String toString() {
        return "UpdatePayload{" +
                "mTypes=" + types +
                ", mKey='" + key + '\'' +
                ", mValue='" + value + '\'' +
                ", mExtra='" + extra + '\'' +
                ", mExtra_1='" + extra1 + '\'' +
                '}';
    }

    public SearchUpdatePayload(@SearchItemModelType List<Integer> types, String key, String value, String src) {
        // extra1 becomes an empty string rather than null.
        this(types, key, value, src, "");
    }

    public SearchUpdatePayload(@SearchItemModelType int type, String key, String value, String src, String extra_1){
        this(Collections.singletonList(type), key, value, src, extra_1);
    }

    public SearchUpdatePayload(@SearchItemModelType List<Integer> types, String key, String value, String extra, String extra1){
        this.types = types;
        this.key = key;
        this.value = value;
        this.extra = extra;
        this.extra1 = extra1;
    }
}
