/*
 * Builds the url that queries the state of a cut-video task. The shared common parameters are
 * appended to the endpoint, followed by a task_id taken from the first argument.
 */
package org.teldetix.video.playernetwork.httprequest.request;

import android.content.Context;

import org.teldetix.video.playernetwork.httprequest.PlayerRequest;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class CutVideoQueryRequest extends PlayerRequest {
    @Override
    public String buildRequestUrl(Context context, Object... params) {
        // Only a String first argument is accepted. Anything else, or no arguments at all, yields
        // an empty url.
        if (params == null || params.length == 0 || !(params[0] instanceof String)) {
            return "";
        }

        StringBuffer url = new StringBuffer("http://iface2.iqiyi.com/video/3.0/v_cut_query");
        UrlAppendCommonParamTool.appendCommonParams(url, context, 3);
        String queryUrl = url.append('&')
                .append("task_id")
                .append('=')
                .append(params[0])
                .toString();

        // The full query url is logged at debug level.
        DebugLog.d("QueryCutVideoTaskStatusRequest", "cut video query url = ", queryUrl);
        return queryUrl;
    }
}
