/*
 * Sends POST pingbacks that share a host: the one given to the constructor plus any appended
 * later. send cuts the list into chunks of at most the configured count, and sendPingbacks packs
 * each chunk into JSON arrays kept near a byte limit. doSend posts each array as the form field
 * msg with a fresh rn query parameter, then hands the response to handleResponse.
 * CompressPostSender overrides sendPingbacks and reuses doSend and encodeValue.
 */
package org.velreren.android.pingback.internal.sender;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.PostBody;
import com.velreren.net.adapter.Response2;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.PingbackConfig;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.qos.QosMonitor;
import org.velreren.android.pingback.internal.utils.StringUtils;
import org.velreren.android.pingback.utils.BuiltinParametersInternal;

class PostSender extends AbstractSender {

    private static final String TAG = "PingbackManager.PingbackRequestPost";

    /**
     * The host and the net-security flag come from the first pingback only, and appended pingbacks
     * are sent with them.
     */
    String mUrl;
    private List<Pingback> mPingbacks;
    boolean mIsAddNetSecurityParams;

    PostSender(Pingback pb) {
        mUrl = pb.getHost();
        mIsAddNetSecurityParams = pb.isAddNetSecurityParams();
        mPingbacks = new LinkedList<>();
        mPingbacks.add(pb);
    }

    /**
     * Body params go in first and query params are put after, so on a shared key the query value
     * wins. Returns null for an empty parameter set or a JSON error, and sendPingbacks skips such
     * pingbacks.
     */
    @Nullable
    private JSONStringer assembleParams(Pingback pingback) {
        // Keep the insert order
        Map<String, String> params = new LinkedHashMap<>(pingback.getParams());
        Map<String, String> queryParams = pingback.getQueryParams();
        if (queryParams != null && !queryParams.isEmpty()) {
            params.putAll(queryParams);
        }
        if (params.isEmpty()) {
            return null;
        }
        try {
            JSONStringer ret = new JSONStringer().object();
            for (Map.Entry<String, String> param : params.entrySet()) {
                String key = param.getKey();
                String value = param.getValue();
                ret.key(key).value(encodeValue(value != null ? value : ""));
            }
            ret.endObject();
            return ret;
        } catch (JSONException e) {
            PingbackLog.e(TAG, e);
        }
        return null;
    }


    /**
     * Must be called before send, which reads the list size once when it starts.
     */
    public void append(Pingback pingback) {
        mPingbacks.add(pingback);
    }

    void doSend(List<Pingback> pingbacks, SenderCallback callback,
        String body, boolean addNetSecurityParams) {

        String urlString = mUrl;
        // rn is always appended here, even if mUrl already contains one.
        String uuid = BuiltinParametersInternal.de() + "_" + System.currentTimeMillis();
        urlString = urlString.contains("?") ? urlString + "&" + "rn=" + uuid
                    : urlString + "?" + "rn=" + uuid;

        QosMonitor.getInstance().onRequestPost(pingbacks);

        // Configure base request
        HttpRequest.RequestBuilder<Object> b = requestBuilder();
        b.setUrl(urlString);
        b.setMethod(HttpRequest.Method.POST);
        b.setCacheEnabled(false);
        b.setRetryOnFailure(addNetSecurityParams);
        b.setResponseClass(Object.class);
        // The whole JSON body becomes the value of a single form field named msg.
        body = "msg=" + body;
        b.setBody(new PostBody(body, "application/x-www-form-urlencoded",
            PostBody.BodyType.STRING_BODY));

        // Runs synchronously, so the calling thread blocks until the response arrives.
        Response2<Object> response = b.build().executeSync();
        handleResponse(pingbacks, response, callback);
    }

    void durationSince(long startTime, String task) {
        long elapsed = System.nanoTime() - startTime;
        // Dividing nanoseconds by 1e6 gives milliseconds, logged as a float.
        PingbackLog.i(TAG, task, " costs: ", elapsed / 1e6f, " ms");
    }

    /**
     * Only values containing & or + are URL-encoded, since in a form-urlencoded body & separates
     * fields and + reads as a space.
     */
    String encodeValue(String value) {
        if (value.contains("&") || value.contains("+")) {
            value = StringUtils.urlEncode(value);
        }
        return value;
    }

    int getBodyLimit() {
        // Half the configured maximum body size; for example, a 64000-byte maximum gives 32000.
        return PingbackConfig.getMaxBodySizeBytes() / 2;
    }

    @Override
    final void send(SenderCallback callback) {
        if (StringUtils.isEmpty(mUrl)) {
            return;
        }

        int size = mPingbacks.size();
        final int maxLength = PingbackConfig.getMaxCountPerRequest();
        int index = 0;

        while (index < size) {
            // For example, with 25 pingbacks and a maximum of 10, the chunks are [0,10), [10,20)
            // and [20,25).
            int end = index + maxLength;
            if (end > size) {
                end = size;
            }
            // subList is a view over mPingbacks, so the list must not change structurally while
            // the chunks are being sent.
            List<Pingback> pl = mPingbacks.subList(index, end);
            sendPingbacks(pl, callback);
            index = end;
        }
    }

    protected void sendPingbacks(@NonNull List<Pingback> pl, SenderCallback callback) {
        if (pl.isEmpty()) {
            return;
        }

        final boolean addNetSecurityParams = mIsAddNetSecurityParams;
        int maxBytes = getBodyLimit();
        int estimatedCostBytes = 0;

        // Holds the pingbacks whose JSON is currently in body, so each doSend gets exactly the
        // pingbacks it posted.
        LinkedList<Pingback> alreadyPacketLength = new LinkedList<>();

        StringBuilder body = new StringBuilder("[");
        for (Pingback item : pl) {
            JSONStringer jsonStringer = assembleParams(item);
            if (jsonStringer == null) {
                PingbackLog.w(TAG, "Empty parameter set found, Skipping...");
                continue;
            }
            String value = jsonStringer.toString();
            // Measured in default-charset bytes, the same unit as maxBytes from getBodyLimit.
            int length = value.getBytes().length;

            if (PingbackLog.isEnableDetailLog() && length > maxBytes) {
                PingbackLog.w(TAG, "Content too large to be posted, dropping...",
                    "(expected: ", maxBytes, ", actual: ", length, "), ", item);
                continue;
            }

            // The byte estimate counts only the item JSON, not the brackets or commas. The check
            // is skipped while the buffer holds no items, so an oversized first item goes alone.
            if (!alreadyPacketLength.isEmpty() && estimatedCostBytes + length > maxBytes) {
                // This drops the trailing comma after the last item.
                body.deleteCharAt(body.length() - 1).append("]");
                doSend(alreadyPacketLength, callback, body.toString(), addNetSecurityParams);

                // After this reset, the current item is added below and starts the next array.
                body = new StringBuilder("[");
                alreadyPacketLength = new LinkedList<>();
                estimatedCostBytes = 0;
            }

            estimatedCostBytes += length;
            alreadyPacketLength.add(item);
            body.append(value).append(",");
        }
        // Sends the last, partly filled array; nothing is sent if every item was skipped.
        if (!alreadyPacketLength.isEmpty()) {
            body.deleteCharAt(body.length() - 1).append("]");
            doSend(alreadyPacketLength, callback, body.toString(), addNetSecurityParams);
        }
    }

}
