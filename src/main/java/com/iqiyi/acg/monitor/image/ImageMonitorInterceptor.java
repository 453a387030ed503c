/*
 * Times each OkHttp call that passes through the chain. When any registered predicate accepts the
 * request URL, it builds a JSON record of the outcome: an error message, or the body size and
 * download time, plus the x-cache header. Predicates live in a map that is replaced whole on every
 * add or remove, so report() works on a snapshot read once and never sees a map being changed. The
 * response or IOException from the chain goes back to the caller unchanged once the record is
 * built.
 */
package com.iqiyi.acg.monitor.image;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.iqiyi.acg.componentmodel.monitor.IImageMonitorPredicate;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ImageMonitorInterceptor implements Interceptor {

    private Map<String, IImageMonitorPredicate> predicates = new HashMap<>();

    public ImageMonitorInterceptor() {
    }
    /**
     * The name falls back to the predicate's getTag(). A null predicate, or a name still empty
     * after that fallback, is ignored, and a repeated name replaces the earlier predicate.
     */
    public void addPredicate(String name, IImageMonitorPredicate p) {
        if(p == null) return;
        if(TextUtils.isEmpty(name)) {
            name = p.getTag();
        }
        if(TextUtils.isEmpty(name)) return;
        Map<String, IImageMonitorPredicate> newMap = new HashMap<>(predicates);
        newMap.put(name, p);
        predicates = newMap;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // elapsedRealtime is monotonic, so the measured duration does not change if the wall clock
        // is adjusted during the call.
        long start = SystemClock.elapsedRealtime();
        Response resp;
        IOException exp;
        try {
            resp = chain.proceed(chain.request());
            exp = null;
        } catch (IOException e) {
            resp = null;
            exp = e;
        }
        long duration = SystemClock.elapsedRealtime() - start;
        report(chain.request(), resp, exp, duration);
        if (exp != null) {
            throw exp;
        }
        return resp;
    }

    public void removePredicate(String name) {
        if(TextUtils.isEmpty(name)) return;
        Map<String, IImageMonitorPredicate> newMap = new HashMap<>(predicates);
        newMap.remove(name);
        predicates = newMap;
    }

    private void report(Request request, Response resp, Throwable exp, long duration) {

        Map<String, IImageMonitorPredicate> preds = predicates;

        String url = request.url().toString();
        boolean enable = false;

        // Stops at the first predicate that accepts the URL. With no predicates registered, enable
        // stays false and nothing is built.
        for(IImageMonitorPredicate i : preds.values()) {
            enable = i.checkInMonitor(url);
            if(enable) break;
        }

        if(enable) {
            IOException errExp;
            JsonObject j = new JsonObject();
            j.addProperty("url", url);
            if(exp != null) {
                j.addProperty("errmsg", exp.getMessage());
            }else if(resp == null || resp.body() == null || resp.body().contentLength() <= 0) {
                String msg = "response.body().contentLength()<=0";
                if(resp == null) {
                    msg ="Response is null";
                }else if(resp.body() == null){
                    msg = "Response.body() is null";
                }
                errExp = new IOException(msg);
                j.addProperty("errmsg", errExp.getMessage());
            }else {
                j.addProperty("size", resp.body().contentLength());
                j.addProperty("dl_time", duration);
            }
            if(resp != null) {
                // Concatenating with "" turns a missing header into the text "null" instead of a
                // null property.
                j.addProperty("cdn_ip", resp.header("x-cache") + "");
            }
        }
    }
}
