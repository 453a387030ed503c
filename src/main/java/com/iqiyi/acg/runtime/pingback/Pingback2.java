/*
 * Collects analytics events in memory. A caller gets an instance from create(), fills fields
 * through the PingbackBuilder from builder(), then calls one of its send methods. Each send method
 * passes the accumulated params and an event type code to send. send merges cached app and device
 * fields, fields computed for each event and the caller's fields, with later ones winning, then
 * clears the instance params. On the RxJava io scheduler it serializes the merged map to JSON and
 * appends a ComicCommonPingback to a static queue. Consumers pull that queue and empty it with
 * drainEvents, which shares one lock with enqueueEvent.
 */
package com.iqiyi.acg.runtime.pingback;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicCommonPingback;
import com.iqiyi.acg.runtime.launch.LaunchState;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.tracking.RPageRegistry;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.runtime.userinfo.DeviceIdProvider;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.baseutils.AppConfig;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.baseutils.NetworkUtils2;
import com.iqiyi.acg.runtime.baseutils.OperatorUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.commom.encode.SignUtils;
import com.iqiyi.passportsdk.model.PassportExBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;
import org.velreren.android.pingback.context.PingbackParameters;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

public class Pingback2
{
    /**
     * Log tag used by the background task that writes each event.
     */
    private static String TAG = "PingbackModule";
    /**
     * Caller-supplied fields for the next event; the PingbackBuilder writes into this map and send
     * clears it.
     */
    private HashMap<String, String> params;
    /**
     * Appended as decimal digits to the device id before hashing into "de"; it stays 0 until
     * something assigns it.
     */
    public static long pingbackSeed;
    
    private Pingback2() {
        this.params = new HashMap<String, String>();
    }
    
    public static Pingback2 create() {
        return new Pingback2();
    }

    // Events queued by send(), collected through drainEvents().
    private static final List<ComicCommonPingback> pendingEvents
            = new ArrayList<>();

    // Returns the queued events and empties the queue.
    public static List<ComicCommonPingback> drainEvents()
    {
        synchronized (pendingEvents)
        {
            // The copy and the clear happen under the same lock that enqueueEvent takes, so an
            // event added concurrently lands either in this snapshot or in the queue left behind,
            // never in neither.
            List<ComicCommonPingback> copy = new ArrayList<>(pendingEvents);
            pendingEvents.clear();
            return copy;
        }
    }

    private static void enqueueEvent(ComicCommonPingback event)
    {
        if (event == null) {
            return;
        }
        synchronized (pendingEvents)
        {
            pendingEvents.add(event);
        }
    }
    
    /**
     * Every builder made from this instance writes into the same params map.
     */
    public PingbackBuilder builder() {
        return new PingbackBuilder(this);
    }
    
    private void send(final int type, final HashMap<String, String> map) {
        Logger2.error("PingBackCore", "埋点：" + map.toString(), new Object[0]);
        // buildCommonParams hands back a fresh copy of its cached map, so the putAll calls below
        // never alter the cache.
        final Map<String, String> commonParams = buildCommonParams(AppState.context);
        final Map<String, String> dynamicParams = buildDynamicParams(AppState.context);
        // Merge order decides conflicts: dynamic fields replace common ones and the caller's map
        // replaces both; for example, an addParams entry for "p1" overrides the fixed "2_22_351".
        commonParams.putAll(dynamicParams);
        commonParams.putAll(map);
        // Null values, such as a wifi MAC that came back null, become "" before serialization.
        RPageRegistry.fillEmptyValues(commonParams);
        // Clears the builder's params after merging, so the same Pingback2 starts empty
        // for its next event. This happens on the calling thread.
        if (this.params != null) {
            this.params.clear();
        }
        // The runnable reads only the merged map built above, which is a separate map from
        // this.params, so the clear before it has no effect on the event. Because the event is
        // queued asynchronously, a drainEvents call made right after send may not include it yet.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run()
            {
                final ParamBuilder paramBuilder = new ParamBuilder();
                paramBuilder.putParams(commonParams);
                // The type is the code chosen by the builder's send method; the JSON always has
                // content because the common fields alone make the map non-empty.
                enqueueEvent(new ComicCommonPingback(type, paramBuilder.build(), 3));
                // Serializes the map a second time, just for the log line.
                Logger2.error(Pingback2.TAG, "埋点：" + paramBuilder.build(), new Object[0]);
            }
        });
    }

    /**
     * Computes the fields that can change between events; it runs again on every send.
     */
    private static Map<String, String> buildDynamicParams(final Context context) {
        final long currentTimeMillis = System.currentTimeMillis();
        // Integer division to whole seconds: 12345678 ms becomes "12345".
        final long seconds = currentTimeMillis / 1000L;
        final String hu = UserInfoHelper.isFun() ? "13" : "-1";
        // Fetched from the passport module on each send and unboxed to an int before being stored
        // as text.
        final int intValue = (Integer)ModuleManager.getInstance().getPassportModule().getDataFromHostProcessModule(PassportExBean.obtain(122));
        final WifiInfo wifiInfo = NetworkUtils2.getWifiInfo(context);
        String macAddress;
        if (wifiInfo != null) {
            macAddress = wifiInfo.getMacAddress();
        }
        else {
            // With no wifi info the MAC field is an empty string.
            macAddress = "";
        }
        if (macAddress != null) {
            // Colons become 'Z', so "aa:bb:cc" is sent as "aaZbbZcc"; a null MAC stays null here
            // and send later turns it into "".
            macAddress = macAddress.replace(':', 'Z');
        }
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        // Hashes the device id concatenated with the seed's decimal form: device id "abc" with
        // seed 7 hashes "abc7".
        hashMap.put("de", SignUtils.md5Hex(DeviceIdProvider.getDeviceId(context) + Pingback2.pingbackSeed));
        hashMap.put("stime", Long.toString(seconds));
        hashMap.put("ntwk", NetworkUtils2.getNetworkTypeCode());
        // When the user is not logged in, "pu" is absent from the map rather than set to empty.
        if (UserInfoHelper.isLogin()) {
            hashMap.put("pu", UserInfoHelper.getUserId());
        }
        hashMap.put("utype", intValue + "");
        // Math.random() is in [0, 1), so this is an integer from 0 to 999.
        hashMap.put("rn", (int)(Math.random() * 1000.0) + "");
        hashMap.put("hu", hu);
        hashMap.put("wifimac", macAddress);
        hashMap.put("carrier", OperatorUtils.getOperator(context));
        hashMap.put("p1_sex", LaunchState.getInstance().isFemale() ? "girl" : "boy");
        return new HashMap<String, String>(hashMap);
    }

    /**
     * Lazily built cache of fields that do not change per event; null until the first send.
     */
    private static Map<String, String> commonParams;

    /**
     * Built only on the first call; values such as screen size or version are captured then and
     * reused for the life of the process.
     */
    private static Map<String, String> buildCommonParams(final Context context) {
        if (Pingback2.commonParams == null) {
            // Height first: a 1920-high, 1080-wide screen gives "1920x1080".
            final String s = ScreenUtils.getScreenHeight() + "x" + ScreenUtils.getScreenWidth();
            final Map<String, String> commonParams = new HashMap<String, String>();
            final String deviceId = DeviceIdProvider.getDeviceId(context);
            commonParams.put("dfp", PingbackParameters.getDfp(context));
            commonParams.put("bstp", "3");
            commonParams.put("p1", "2_22_351");
            commonParams.put("u", deviceId);
            commonParams.put("v", AppInfo.getVersion());
            commonParams.put("os", "Android");
            commonParams.put("mkey", AppConfig.getExportKey());
            commonParams.put("model", AppInfo.getModel());
            commonParams.put("osv", Build.VERSION.SDK_INT + "");
            commonParams.put("re", s);
            commonParams.put("mod", "cn_s");
            commonParams.put("imei", QyContext.getIMEI(context));
            commonParams.put("iqid", AppInfo.getIqid(context));
            commonParams.put("biqid", AppInfo.getBiqid(context));
            commonParams.put("mac_address", QyContext.getMacAddress(context));
            commonParams.put("android_id", QyContext.getAndroidId(context));
            commonParams.put("sttype", "1");
            commonParams.put("inittype", "");
            commonParams.put("inistype", "");
            commonParams.put("unico", "");
            commonParams.put("rid", AppInfo.getRid(context));
            commonParams.put("fkey", "");
            commonParams.put("pushid", "");
            Pingback2.commonParams = commonParams;
        }
        // Returns a copy so that send can merge other maps into it without touching the cache.
        return new HashMap<String, String>(Pingback2.commonParams);
    }
    
    /**
     * Fluent setter layer over a Pingback2; each call writes straight into the owning instance's
     * params and returns this builder for chaining.
     */
    public static final class PingbackBuilder
    {
        private final Pingback2 core;
        
        public PingbackBuilder(final Pingback2 core) {
            this.core = core;
        }
        
        /**
         * Copies every entry, null values included; send later replaces null values with "".
         */
        public PingbackBuilder addParams(final Map<String, String> map) {
            if (map == null) {
                return this;
            }
            this.core.params.putAll(map);
            return this;
        }
        
        /**
         * Like every setter below, a null or empty value is ignored, so an earlier value for the
         * key survives: setBlock("b1") then setBlock("") still sends block "b1".
         */
        public PingbackBuilder setBlock(final String s) {
            if (TextUtils.isEmpty(s)) {
                return this;
            }
            this.core.params.put("block", s);
            return this;
        }
        
        public PingbackBuilder setReferrer(final String s) {
            if (TextUtils.isEmpty(s)) {
                return this;
            }
            this.core.params.put("r", s);
            return this;
        }
        
        public PingbackBuilder setCe(final String s) {
            if (TextUtils.isEmpty(s)) {
                return this;
            }
            this.core.params.put("ce", s);
            return this;
        }
        
        public PingbackBuilder setComicId(final String s) {
            if (TextUtils.isEmpty(s)) {
                return this;
            }
            this.core.params.put("comic_id", s);
            return this;
        }
        
        public PingbackBuilder setChapterId(final String s) {
            if (TextUtils.isEmpty(s)) {
                return this;
            }
            this.core.params.put("chapter_id", s);
            return this;
        }
        
        public PingbackBuilder setTitle(final String s) {
            if (TextUtils.isEmpty(s)) {
                return this;
            }
            this.core.params.put("t", s);
            return this;
        }
        
        public PingbackBuilder setPosition(final String s) {
            if (TextUtils.isEmpty(s)) {
                return this;
            }
            this.core.params.put("position", s);
            return this;
        }
        
        public PingbackBuilder setPushId(final String s) {
            if (TextUtils.isEmpty(s)) {
                return this;
            }
            this.core.params.put("pushId", s);
            return this;
        }
        
        public PingbackBuilder setRpage(final String s) {
            if (TextUtils.isEmpty(s)) {
                return this;
            }
            this.core.params.put("rpage", s);
            return this;
        }
        
        public PingbackBuilder setS2(final String s) {
            if (TextUtils.isEmpty(s)) {
                return this;
            }
            this.core.params.put("s2", s);
            return this;
        }
        
        public PingbackBuilder setRseat(final String s) {
            if (TextUtils.isEmpty(s)) {
                return this;
            }
            this.core.params.put("rseat", s);
            return this;
        }
        
        public PingbackBuilder setSRq(final String s) {
            if (TextUtils.isEmpty(s)) {
                return this;
            }
            this.core.params.put("s_rq", s);
            return this;
        }
        
        public PingbackBuilder setSSource(final String s) {
            if (TextUtils.isEmpty(s)) {
                return this;
            }
            this.core.params.put("s_source", s);
            return this;
        }
        
        public PingbackBuilder setSjpid(final String s) {
            if (TextUtils.isEmpty(s)) {
                return this;
            }
            this.core.params.put("sjpid", s);
            return this;
        }
        
        public PingbackBuilder setStype(final String s) {
            if (TextUtils.isEmpty(s)) {
                return this;
            }
            this.core.params.put("stype", s);
            return this;
        }
        
        public PingbackBuilder setTm(final String s) {
            if (TextUtils.isEmpty(s)) {
                return this;
            }
            this.core.params.put("tm", s);
            return this;
        }
        
        public PingbackBuilder setAction(final String s) {
            if (TextUtils.isEmpty(s)) {
                return this;
            }
            this.core.params.put("a", s);
            return this;
        }
        
        public void sendClick() {
            this.dispatch(1);
        }
        
        public void sendPage() {
            this.dispatch(0);
        }
        
        public void sendShow() {
            this.dispatch(17);
        }
        
        public void sendPlay() {
            this.dispatch(3);
        }
        
        /**
         * The int becomes the event type: sendPage passes 0, sendClick 1, sendPlay 3, sendCustom 8
         * and sendShow 17.
         */
        private void dispatch(final int n) {
            if (this.core != null && this.core.params != null) {
                // Sends whatever params have accumulated, even an empty map, in which case the
                // event carries only common and dynamic fields.
                this.core.send(n, this.core.params);
            }
        }
        
        public void sendCustom() {
            this.dispatch(8);
        }
    }
}
