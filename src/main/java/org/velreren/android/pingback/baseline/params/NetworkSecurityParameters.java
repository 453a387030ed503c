/*
 * Adds the network security parameters to a pingback, reading them from the shared URL parameter
 * tool with the library's context.
 */
package org.velreren.android.pingback.baseline.params;

import android.content.Context;
import android.support.annotation.NonNull;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.params.PingbackParameterAppender;
import org.velreren.context.utils.UrlAppendCommonParamTool;

import java.util.Map;

/**
 * 网络安全参数：仅补充缺少的参数，与网络库给请求追加的网络安全参数是同一组
 */
public class NetworkSecurityParameters implements PingbackParameterAppender {

    @Override
    public boolean appendParameter(@NonNull Pingback pingback) {
        Context context = PingbackContextHolder.getContext();
        // Without a context nothing can be read, so the appender reports false and the pingback is
        // left unchanged.
        if (context == null) {
            return false;
        }
        Map<String, String> params = UrlAppendCommonParamTool.getNetworkSecurityParams(context);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A key the pingback already holds keeps its existing value.
            pingback.addParamIfNotContains(entry.getKey(), entry.getValue());
        }
        return true;
    }
}
