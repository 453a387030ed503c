/*
 * Sends passport statistics as QoS pingbacks. Login events read the singleton StatisticsState,
 * which startLoginPingback or recordHotLogin fill beforehand, and then reset it. Each login
 * outcome goes out as a psdk_begin event followed by a success, failed or cancel event. Verify
 * events take their fields from AccountSession instead and clear it after a final result. Every
 * event passes through sendToQos with type 11.
 */
package com.iqiyi.psdk.base.logging;

import java.util.HashMap;
import java.util.Map;

import com.iqiyi.passportsdk.utils.AuthChecker;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.contract.QosPingbackModel;

public class Pingback2 {

    public static void recordHotLogin(String errorCode, String errorInfo, String purl) {
        StatisticsState state = StatisticsState.getInstance();
        state.recordResult(errorCode, errorInfo, purl);
        // A00000 counts as success and sends rpage HotLoginA00000; codes that AuthChecker accepts
        // count as failure; any other code is only recorded. Both sends pass a photlogin check, so
        // they do nothing unless bType is photlogin.
        if ("A00000".equals(errorCode)) {
            sendPhotSuccess("HotLogin" + errorCode);
        } else if (AuthChecker.isAuthErrorCode(errorCode)) {
            sendPhotFailed("HotLogin");
        }
    }

    public static void startLoginPingback(String rpage, String btype) {
        StatisticsState state = StatisticsState.getInstance();
        // startLogin also resets, so the state is cleared before biz becomes plogin and btype is
        // set; the first rpage is added after that.
        state.reset();
        state.startLogin(btype);
        state.addRpage(rpage);
    }

    /**
     * Appends rpage to the trail, sends begin and failed with the accumulated codes, then clears
     * all state. If no login was started, the blank btype makes sendLoginPingback skip both
     * events, but the state is still reset.
     */
    public static void sendFailed(String rpage) {
        StatisticsState state = StatisticsState.getInstance();
        state.addRpage(rpage);
        String btype = state.getBType();
        String purl = state.getPurl();
        String errcode = state.getErrCode();
        String errinfo = state.getErrInfo();
        String realRpage = state.getRpage();
        sendLoginPingback(realRpage, "plogin", btype, "psdk_begin", "", "", "");
        sendLoginPingback(realRpage, "plogin", btype, "psdk_failed", errcode, errinfo, purl);
        state.reset();
    }

    public static void sendPhotFailed(String rpage) {
        String btype = StatisticsState.getInstance().getBType();
        if (!"photlogin".equals(btype)) {
            return;
        }
        sendFailed(rpage);
    }

    public static void sendSuccess(String rpage) {
        StatisticsState state = StatisticsState.getInstance();
        state.addRpage(rpage);
        String bType = state.getBType();
        // Unlike sendFailed, this returns before reset when no btype is set, so the rpage just
        // added stays in the trail.
        if (PBUtils.isBlank(bType)) {
            return;
        }
        String realRpage = state.getRpage();
        sendLoginPingback(realRpage, "plogin", bType, "psdk_begin", "", "", "");
        sendLoginPingback(realRpage, "plogin", bType, "psdk_success", state.getErrCode(), state.getErrInfo(), state.getPurl());
        state.reset();
    }

    public static void sendPhotSuccess(String rpage) {
        String btype = StatisticsState.getInstance().getBType();
        if (!"photlogin".equals(btype)) {
            return;
        }
        sendSuccess(rpage);
    }

    /**
     * Skips verify flows and hot logins. Otherwise the cancel event carries the current biz
     * instead of plogin.
     */
    public static void sendCancel(String rpage) {
        StatisticsState state = StatisticsState.getInstance();
        String biz = state.getBiz();
        if ("pverify".equals(biz)) {
            PassportLog.logDebug("PBLoginStatistics--->", "biz is not match");
            return;
        }
        String btype = state.getBType();
        if ("photlogin".equals(btype)) {
            PassportLog.logDebug("PBLoginStatistics--->", "bType is not match");
            return;
        }
        state.addRpage(rpage);
        String purl = state.getPurl();
        String realRpage = state.getRpage();
        sendLoginPingback(realRpage, "plogin", btype, "psdk_begin", "", "", "");
        sendLoginPingback(realRpage, biz, btype, "psdk_cancel", state.getErrCode(), state.getErrInfo(), purl);
        state.reset();
    }

    public static void sendVerifyFailed(String rpage, String errcode, String errinfo) {
        AccountSession session = AccountSession.getInstance();
        // A blank code or info is replaced with the session token or region. The session user id
        // serves as btype, so without a user id nothing is sent, though the session is still
        // cleared.
        String realErrCode = PBUtils.isBlank(errcode) ? session.getToken() : errcode;
        String realErrInfo = PBUtils.isBlank(errinfo) ? session.getRegion() : errinfo;
        sendLoginPingback(rpage, "pverify", session.getUserId(), "psdk_verify_failed", realErrCode, realErrInfo, session.getAuthCookie());
        session.clear();
    }

    public static void sendProviderVerifyFailed(String errcode, String errinfo) {
        AccountSession session = AccountSession.getInstance();
        // btype is fixed to psdk_provider, so this event is not dropped by the blank-btype check.
        sendLoginPingback("", "pverify", "psdk_provider", "psdk_verify_failed", errcode, errinfo, "");
        session.clear();
    }

    public static void sendVerifyBegin(String rpage) {
        AccountSession session = AccountSession.getInstance();
        // The session is not cleared here, so a later success or failure reuses the same user id
        // and cookie.
        sendLoginPingback(rpage, "pverify", session.getUserId(), "psdk_verify_begin", "", "", session.getAuthCookie());
    }

    public static void sendVerifySuccess(String rpage) {
        AccountSession session = AccountSession.getInstance();
        String userId = session.getUserId();
        String authCookie = session.getAuthCookie();
        sendLoginPingback(rpage, "pverify", userId, "psdk_verify_success", session.getToken(), session.getRegion(), authCookie);
        session.clear();
    }

    public static void sendFingerPingback(String token, String region) {
        PassportLog.logDebug("PBLoginStatistics--->", "sendFingerPingback");
        // Sent with ct flfr and p1 fixed to 8_84_840, apart from the paspserv login events.
        Map<String, String> params = new HashMap<>(2);
        params.put("flfr", token);
        params.put("sc", region);
        params.put("p1", "8_84_840");
        sendToQos("11", "flfr", params);
    }

    private static void sendLoginPingback(String rpage, String biz, String btype, String bresult, String errcode, String errinfo, String purl) {
        // Every login and verify event is dropped here when btype is blank; this is how calls
        // without an active login or session user become no-ops.
        if (PBUtils.isBlank(btype)) {
            return;
        }
        PassportLog.logDebug("PBLoginStatistics--->", "sendLoginPingback");
        Map<String, String> params = new HashMap<>(8);
        params.put("rpage", rpage);
        params.put("biz", biz);
        params.put("btype", btype);
        params.put("bresult", bresult);
        params.put("errcode", errcode);
        params.put("errinfo", errinfo);
        params.put("purl", purl);
        sendToQos("11", "paspserv", params);
    }

    private static void sendToQos(String type, String ct, Map<String, String> params) {
        // Builds the model from type, ct and params, sets the guarantee flag, sends it, and then
        // logs a debug line.
        QosPingbackModel.obtain().t(type).ct(ct).extra(params).setGuarantee(true).send();
        DebugLog.log("deliveToQos", "pingback send");
    }
}
