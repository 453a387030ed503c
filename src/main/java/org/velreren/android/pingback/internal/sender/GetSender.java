/*
 * Sends one pingback as an HTTP GET. It tags the URL with an rn parameter unless one is already
 * there, adds the pingback's params URL-encoded, runs the request synchronously and passes the
 * result to handleResponse.
 */
package org.velreren.android.pingback.internal.sender;

import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.Response2;

import java.util.Collections;
import java.util.Map;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.qos.QosMonitor;
import org.velreren.android.pingback.internal.utils.StringUtils;
import org.velreren.android.pingback.utils.BuiltinParametersInternal;

class GetSender extends AbstractSender {

    private Pingback pingback;

    GetSender(Pingback pingback) {
        this.pingback = pingback;
    }

    @Override
    void send(SenderCallback callback) {
        String url = pingback.getUrl();
        // An empty URL returns without making a request or calling the callback.
        if (StringUtils.isEmpty(url)) {
            return;
        }

        // The rn value joins BuiltinParametersInternal.de() and the current time in milliseconds.
        // It is appended with & or with ?, depending on whether the URL already has a query.
        if (!url.contains("rn=")) {
            String uuid = BuiltinParametersInternal.de() + "_" + System.currentTimeMillis();
            url = url.contains("?") ? (url + "&" + "rn=" + uuid) : url + "?" + "rn=" + uuid;
        }

        QosMonitor.getInstance().onRequestGet(pingback);
        // Create request
        HttpRequest.RequestBuilder<Object> builder = requestBuilder();
        builder.setMethod(HttpRequest.Method.GET);
        builder.setUrl(url);
        builder.setCacheEnabled(false);
        // Retry on failure follows the pingback's net-security flag.
        builder.setRetryOnFailure(pingback.isAddNetSecurityParams());
        builder.setResponseClass(Object.class);

        Map<String, String> params = pingback.getParams();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addParam(entry.getKey(), StringUtils.urlEncode(entry.getValue()));
        }

        Response2<Object> response = builder.build().executeSync();
        handleResponse(Collections.singletonList(pingback), response, callback);
    }
}
