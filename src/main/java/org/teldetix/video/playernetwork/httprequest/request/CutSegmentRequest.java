/*
 * Builds the GET URL that asks the video API to create a cut of a video between a start and an end
 * time. On top of the common parameters it adds the video id, times, device id, user id, auth
 * cookie, token and dfp. It returns "" when the first argument is not a CutSegmentParams or its
 * tvId is empty. Headers come from Utility.getCaptureSecurityHeader instead of the stored map.
 */
package org.teldetix.video.playernetwork.httprequest.request;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import java.util.Map;

import org.teldetix.video.mode.PlayerSettings;
import org.teldetix.video.playernetwork.httprequest.PlayerRequest;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class CutSegmentRequest extends PlayerRequest {

    @Override
    public String buildRequestUrl(Context context, Object... apiParams) {
        if (apiParams != null && apiParams.length != 0 && apiParams[0] instanceof CutSegmentParams) {
            CutSegmentParams params = (CutSegmentParams) apiParams[0];
            if (StringUtils.isEmpty(params.tvId)) {
                return "";
            }

            StringBuffer sb = new StringBuffer("https://iface2.video-api.example/video/3.0/v_cut_create");
            UrlAppendCommonParamTool.appendCommonParams(sb, context, 3);

            // Fall back to the app's own id when no IMEI is available
            String deviceId = QyContext.getIMEI(QyContext.getAppContext());
            if (StringUtils.isEmpty(deviceId)) {
                deviceId = QyContext.getQiyiId();
            }

            // Long.valueOf parses tvId, so a non-numeric id throws NumberFormatException here, and
            // "0012" is sent as 12. None of the values are URL-encoded.
            sb.append('&').append("tv_id").append('=').append(
                    Long.valueOf(params.tvId)).append('&').append("start_time").append('=').append(
                    params.startTime).append('&').append("end_time").append('=').append(params.endTime)
                    .append('&').append("device_id").append('=').append(deviceId).append('&')
                    .append("uid").append('=').append(PlayerPassportUtils.getUserId()).append('&')
                    .append("authcookie").append('=').append(PlayerPassportUtils.getAuthCookie())
                    .append('&').append("token").append('=').append(params.token).append('&')
                    .append("dfp").append('=').append(params.dfp);
            // Only the logged copy is masked: "token=abc" is logged as "token=***", while the
            // returned URL keeps the real values.
            DebugLog.i("CreateCutSegmentTaskRequest", "create cut video task URL = ",
                    sb.toString().replaceAll("(authcookie|token)=[^&]*", "$1=***"));
            return sb.toString();
        } else {
            return "";
        }
    }

    @Override
    public Map getRequestHeader() {
        // This override means headers set through setmHeaders are never returned for this request.
        return Utility.getCaptureSecurityHeader(PlayerSettings.appContext);
    }
    /**
     * Parameter holder filled by the caller. Its default empty tvId makes buildRequestUrl return
     * "".
     */
    public final static class CutSegmentParams {
        public String tvId = "";
        public long startTime = 0;
        public long endTime = 0;
        public String token = "";
        public String dfp = "";
    }

}
