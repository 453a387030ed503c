/*
 * Turns each category's parameter map into a Pingback request and sends it at once. dispatch picks
 * the endpoint for each PingbackUrlType. For several types it rewrites the t code through
 * switchTypeAndUpdateExtParams and consumes the control keys force_send, delay and batch, then
 * copies what remains into the request with addParams. Control keys are removed from the caller's
 * map, so the call changes that map. LONGYUAN calls no initUrl, and RECOMMEND turns off default
 * parameters and adds the app version as v.
 */
package org.teldetix.video.statistics;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.PackageUtils;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.mode.PlayerSettings;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.Pingback;

class DefaultPingbackAdapter extends AbstractPingbackAdapter {

    public DefaultPingbackAdapter() {
    }

    /**
     * Copies every entry into the request as a parameter; a null request or a null map adds
     * nothing.
     */
    private void addParams(Pingback pingback, HashMap<String, String> params) {
        if (null == pingback) {
            return;
        }
        if (null == params) {
            return;
        }

        for (Map.Entry<String, String> entry : params.entrySet()){
            pingback.addParam(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void dispatch(PingbackUrlType urlType, HashMap<String, String> params) {
        Pingback pingback;

        // A null urlType makes this switch throw NullPointerException before anything is sent.
        switch (urlType) {
            case RECOMMEND:
                pingback = Pingback.instantPingback().initUrl("http://msg.stats.example/tmpstats.gif")
                        .disableDefaultParams();

                // Overwrites any v the caller supplied with the version name read through
                // PlayerSettings.appContext.
                params.put("v", PackageUtils.getVersionName(PlayerSettings.appContext));

                // Only the exact string "true" marks the request guaranteed, while any other value
                // just removes the key. Unlike the LONGYUAN path, delay and batch are not consumed
                // here and go out as ordinary parameters.
                if (params.containsKey("force_send")) {
                    String gf = params.get("force_send");
                    if (StringUtils.isNullOrEmpty(gf)) {
                    } else if ("true".equals(gf)) {
                        pingback.setGuaranteed(true);
                    }

                    params.remove("force_send");
                }

                addParams(pingback, params);
                pingback.send();

                DebugLog.d("Pingback", "DefaultPingbackImpl 推荐pingback的URL：", "http://msg.stats.example/tmpstats.gif");
                break;

            case LONGYUAN_ALT:
                pingback = Pingback.instantPingback().initUrl("http://msg.pingback.example/v5/alt/act?");

                sendWithParams(pingback, params);
                break;

            case LONGYUAN:
                // t is parsed with 0 as the fallback, so a missing or non-numeric t leaves the map
                // unchanged.
                switchTypeAndUpdateExtParams(StringUtils.toInt((Object) params.get("t"), 0), params);

                // No initUrl here, so the request keeps whatever URL instantPingback gives it.
                pingback = Pingback.instantPingback();

                if (params.containsKey("force_send")) {
                    String gf = params.get("force_send");

                    if (StringUtils.isNullOrEmpty(gf)) {
                    } else if (gf.equals("true")) {
                        pingback.setGuaranteed(true);
                    }

                    params.remove("force_send");
                }
                if (params.containsKey("delay")) {
                    // A delay of 0 or less only removes the key; for example, "5" defers sending
                    // by 5 seconds.
                    int delay = StringUtils.toInt((Object) params.get("delay"), 0);
                    if (delay > 0) {// 设置了delay，才设置
                        pingback.setDelayTimeSeconds(delay);
                    }
                    params.remove("delay");
                }
                // batch is discarded and has no effect on the request.
                if (params.containsKey("batch")) {
                    params.remove("batch");
                }
                addParams(pingback, params);
                pingback.send();
                break;

            case BABEL:
                pingback = Pingback.instantPingback().initUrl("http://msg.pingback.example/act?");
                sendWithParams(pingback, params);
                break;

            case LVJING_OR_DOWNLOAD_OR_SHARE_PINGBACK_URL:
                pingback = Pingback.instantPingback().initUrl("http://msg.pingback.example/b?");
                sendWithParams(pingback, params);
                break;

            // PAOPAO and PLAY_ERROR send the map as it is: t is not rewritten, and any control
            // keys go out as ordinary parameters.
            case PAOPAO:
                pingback = Pingback.instantPingback().initUrl("http://msg.pingback.example/pop?");
                addParams(pingback, params);
                pingback.send();
                break;

            // OUTSITE and CAST rewrite t but, unlike sendWithParams, leave force_send, delay and
            // batch among the parameters.
            case OUTSITE:
                switchTypeAndUpdateExtParams(StringUtils.toInt((Object) params.get("t"), 0), params);
                pingback = Pingback.instantPingback().initUrl("http://msg.pingback.example/v5/mbd/ex_vv");
                addParams(pingback, params);
                pingback.send();
                break;

            case CAST:
                switchTypeAndUpdateExtParams(StringUtils.toInt((Object) params.get("t"), 0), params);
                pingback = Pingback.instantPingback().initUrl("http://msg.pingback.example/v5/mbd/sjzs");
                addParams(pingback, params);
                pingback.send();
                break;

            case PLAY_ERROR:
                pingback = Pingback.instantPingback().initUrl("http://msg.pingback.example/v5/mbd/g_play_error?");
                addParams(pingback, params);
                pingback.send();
                break;
        }
    }

    /**
     * Shared path for LONGYUAN_ALT, BABEL and LVJING_OR_DOWNLOAD_OR_SHARE_PINGBACK_URL. It repeats
     * the LONGYUAN handling of t, force_send, delay and batch on a request whose URL is already
     * set.
     */
    private void sendWithParams(Pingback pingback, HashMap<String, String> params) {
        switchTypeAndUpdateExtParams(StringUtils.toInt((Object) params.get("t"), 0), params);
        if (params.containsKey("force_send")) {
            String gf = params.get("force_send");
            if (StringUtils.isNullOrEmpty(gf)) {
            } else if ("true".equals(gf)) {
                pingback.setGuaranteed(true);
            }
            params.remove("force_send");
        }
        if (params.containsKey("delay")) {
            int delay = StringUtils.toInt((Object) params.get("delay"), 0);
            if (delay > 0) {// 设置了delay，才设置
                pingback.setDelayTimeSeconds(delay);
            }
            params.remove("delay");
        }
        if (params.containsKey("batch")) {
            params.remove("batch");
        }
        addParams(pingback, params);
        pingback.send();
    }

    /**
     * Replaces the two negative codes with string types: -1 becomes ex_site_vv and -2 becomes
     * 2ndscreen_050909. For example, t="-1" leaves as t="ex_site_vv", while t="20" is kept as it
     * is.
     */
    private void switchTypeAndUpdateExtParams(int t, Map<String, String> params) {
        if (null == params) {
            return;
        }

        if (-1 == t) {
            params.remove("t");
            params.put("t", "ex_site_vv");
        } else if (-2 == t) {
            params.remove("t");
            params.put("t", "2ndscreen_050909");
        }
    }
}
