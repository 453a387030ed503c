/*
 * Sends a batch of POST pingbacks as one compact JSON body, in which parameters that every
 * pingback shares with equal values are written only once. It merges each pingback's query and
 * body parameters into a fresh map and narrows the set of keys common to all maps. It drops keys
 * whose values differ, then writes the shared map under cm, the leftover per-pingback maps in
 * order under cu, and the map count under cnt. A single pingback, or a batch with nothing in
 * common, goes through the parent's plain array format instead. Byte sizes of the result and of an
 * estimated uncompressed form are reported to QosMonitor before the body goes to the parent's
 * doSend.
 */
package org.velreren.android.pingback.internal.sender;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONStringer;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.qos.QosMonitor;

/**
 * Posts batched pingbacks with their common parameters sent only once.
 */
class CompressPostSender extends PostSender {

    private static final String CNT = "cnt";
    private static final String COMMON = "cm";
    private static final String UNIQUE = "cu";

    private static final String TAG = "PingbackManager.CompressPostSender";

    /**
     * A simple template of encoded param set.
     */
    private static final int FIXED_ADDITIONAL_LENGTH =
        measureLength("{" +
                       "\"" + COMMON + "\"" + ":{}," +
                       "\"" + UNIQUE + "\"" + ":" + "" + "," +
                       "\"" + CNT + "\"" + ":" + "\"" + "" +"\"" +
                   "}");
    private static final int COMMA_LENGTH = measureLength(",");
    private static final int BRACE_LENGTH = measureLength("{}");
    private static final int BRACKET_LENGTH = measureLength("[]");


    CompressPostSender(Pingback pingback) {
        super(pingback);
    }

    /**
     * Null values are written as empty strings. The result is null only if JSONStringer throws,
     * and callers then write {} instead.
     */
    @Nullable
    private JSONStringer assembleMap(Map<String, String> params) {
        JSONStringer ret = null;
        try {
            ret = new JSONStringer().object();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                ret.key(key).value(encodeValue(value != null ? value : ""));
            }
            ret.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Body params are put after query params, so on a shared key the body value wins. The result
     * is a new map, so the key removals later in sendPingbacks leave the pingback's own maps
     * untouched.
     */
    @Nullable
    private Map<String, String> mapFromPingback(Pingback p) {
        if (p == null) {
            return null;
        }
        Map<String, String> ret = new HashMap<>(p.getQueryParams());
        ret.putAll(p.getParams());
        return ret;
    }

    private static int measureLength(String str) {
        // Uses the platform default charset, which is how PostSender also measures item sizes.
        return str.getBytes().length;
    }

    @Override
    protected void sendPingbacks(@NonNull List<Pingback> pl, SenderCallback callback) {

        final boolean addNetSecurityParams = mIsAddNetSecurityParams;

        long startTime = System.nanoTime();
        final int limit = pl.size();

        // For single, use uncompressed method instead.
        if (limit == 1) {
            // Falls back to the parent's plain JSON array, since there is nothing to share with
            // one item.
            super.sendPingbacks(pl, callback);
            return;
        }


        Set<String> common = new HashSet<>();
        List<Map<String, String>> pmapl = new ArrayList<>(limit);

        for (Pingback p : pl) {
            Map<String, String> pmap = mapFromPingback(p);
            // A pingback with no parameters is left out of the body but stays in pl, so it is
            // still passed to doSend and to the callback.
            if (pmap == null || pmap.isEmpty()) {
                continue;
            }
            // An empty pmapl marks the first map seen, which seeds the candidates. The set then only
            // shrinks by intersection, so a key counts as common only if every non-empty pingback
            // has it.
            if (pmapl.isEmpty()) {
                common.addAll(pmap.keySet());
            } else {
                common.retainAll(pmap.keySet());
            }
            pmapl.add(pmap);
        }

        // pmapl is empty only when every pingback had no parameters.
        if (common.isEmpty() || pmapl.isEmpty()) {
            // For no common params, use uncompressed method instead
            super.sendPingbacks(pl, callback);
            return;
        }

        final int size = pmapl.size();
        Map<String, String> commonMap = new HashMap<>(common.size());

        // Collect common data; a key whose values differ is removed from set "common"
        for (int i = 0; i < size; i++) {
            Map<String, String> map = pmapl.get(i);
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                value = (value != null ? value : "");

                if (!common.contains(key)) {
                    continue;
                }
                String val = commonMap.get(key);
                if (val == null) {
                    commonMap.put(key, value);
                } else if (!val.equals(value)) {
                    common.remove(key);
                    commonMap.remove(key);
                }
            }
        }

        /*
         * Assemble encoded text here
         * {"cm":{"common":"map","k1":"v1","k2":"v2"},"cu":[{"u1":"v1"},{"u2":"v2"}],"cnt":"2"}
         */
        StringBuilder b = new StringBuilder("{");
        b.append("\"").append(COMMON).append("\"").append(":");
        // commonMap can be empty here if every candidate key had differing values; it is then
        // written as {} under cm.
        JSONStringer assembledParams = assembleMap(commonMap);
        String assembledText = assembledParams != null ? assembledParams.toString() : "{}";
        b.append(assembledText);
        b.append(",");
        // length of the common map without its braces
        final int commonMapSize = measureLength(assembledText) - BRACE_LENGTH;
        b.append("\"").append(UNIQUE).append("\"").append(":").append("[");
        int uniqueMapSize = 0;
        for (int i = 0; i < size; i++) {
            Map<String, String> params = pmapl.get(i);
            // Removing the shared keys leaves only this pingback's own parameters. A map whose
            // keys were all shared is written as {}, so cu keeps one entry per map in pmapl.
            params.keySet().removeAll(commonMap.keySet());
            String uniqueText;
            if (!params.isEmpty()) {
                JSONStringer p = assembleMap(params);
                uniqueText = (p != null ? p.toString() : "{}");
            } else {
                uniqueText = "{}";
            }
            b.append(uniqueText);
            b.append(",");
            uniqueMapSize += measureLength(uniqueText);
        }
        // Adds the commas between entries; for example, three entries need two commas.
        uniqueMapSize += COMMA_LENGTH * (size - 1);
        // At least one entry was appended, so the last character is a comma, which is replaced by
        // the closing bracket.
        b.deleteCharAt(b.length() - 1)
            .append("]");
        b.append(",");
        b.append("\"").append(CNT).append("\"").append(":");
        // cnt counts the non-empty maps, which can be fewer than pl.size().
        b.append("\"").append(size).append("\"");
        b.append("}");

        String body = b.toString();
        // Elapsed time in microseconds.
        long elapsed = (System.nanoTime() - startTime) / 1000L;
        int originalSize = FIXED_ADDITIONAL_LENGTH
            + uniqueMapSize + BRACKET_LENGTH + commonMapSize + measureLength(String.valueOf(size));
        // Estimates the uncompressed array by adding the common entries and a joining comma to
        // each of the size items. With commonMapSize 7, size 3 and uniqueMapSize 8, this gives
        // (7+1)*3+2+8 = 34.
        int normalMaxSize = (commonMapSize + COMMA_LENGTH) * size + BRACKET_LENGTH +
            uniqueMapSize;

        // The ratio is in thousandths of a percent, e.g. 600 of 1000 bytes gives 60000. The
        // product is computed in long.
        int ratio = (int)(originalSize * 100L * 1000 / normalMaxSize);
        QosMonitor.getInstance()
            .onCompressed(size, normalMaxSize, originalSize, (int)elapsed, ratio);


        // Send
        doSend(pl, callback, body, addNetSecurityParams);
    }
}
