/*
 * Keeps one shared set of IPv6 settings (enable flag, connect timeout, failure rate, domain set)
 * parsed from a JSON snapshot held in storage. initNetworkConfiguration must run first. It takes
 * the context, storage and network from a Builder, filling in defaults when storage or network is
 * absent, then reads the stored snapshot and applies it through updateNetworkConfiguration. update
 * asks the network to fetch the remote config with this object as callback. onSuccess stores the
 * response when its ipv6 upstamp is newer than the applied one. Once values are applied, the init
 * flag makes every later updateNetworkConfiguration call return early.
 */
package org.velreren.android.network.share.ipv6.common;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.network.share.ipv6.common.utils.JsonUtil;

public class NetworkConfiguration implements INetworkCallback {

    private final String TAG = "IPv6Configuration";

    private static volatile NetworkConfiguration instance;
    /**
     * Storage key under which the whole JSON response is both saved and read back.
     */
    private final String KEY_NETWORK_CONFIGURATION_INFO = "key_network_ipv6_configuration_info";

    private Context context;
    private IStorage storage;
    private INetwork network;

    /**
     * IPv6配置项
     */
    private int ipv6ConnectTimeout = 0;
    private double ipv6FailRate = 0;
    private boolean ipv6Enable = false;
    /**
     * Becomes null, not an empty set, when an applied snapshot has a missing or empty ipv6_domains
     * array.
     */
    private Set<String> ipv6Domains;

    /**
     * Upstamp of the applied snapshot. It stays 0 until one is applied, so any positive remote
     * upstamp counts as newer in onSuccess.
     */
    private long upstamp = 0;

    /**
     * Set inside the lock once values are applied; from then on updateNetworkConfiguration ignores
     * its input.
     */
    private AtomicBoolean init;

    private NetworkConfiguration() {
        ipv6Domains = new HashSet<String>();
        init = new AtomicBoolean(false);
    }

    /**
     * Returns null for a missing or empty array; duplicate entries collapse into one element of
     * the set.
     */
    private Set<String> convertIpv6JsonToSet(JSONArray jsonArray){
        if (jsonArray != null && jsonArray.length() > 0) {
            Set<String> strings = new HashSet<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String ipv6Domain = jsonArray.optString(i);
                strings.add(ipv6Domain);
            }
            return strings;
        }
        return null;
    }

    /**
     * Double-checked lazy creation; instance is volatile so other threads see it fully built, and
     * the second check under the class lock keeps creation single.
     */
    public static NetworkConfiguration getInstance() {
        if (instance == null) {
            synchronized (NetworkConfiguration.class) {
                if (instance == null) {
                    instance = new NetworkConfiguration();
                }
            }
        }
        return instance;
    }

    /**
     * Leaves the defaults in place when storage is unset, nothing is stored, or the stored text is
     * not valid JSON, in which case the exception is only printed.
     */
    private void readNetworkConfiguration() {
        if (storage == null)
            return;
        String netInfos = storage.read(KEY_NETWORK_CONFIGURATION_INFO);
        DebugLog.d(TAG, netInfos);
        if (TextUtils.isEmpty(netInfos)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(netInfos);
            updateNetworkConfiguration(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveNetworkConfiguration(JSONObject info) {
        if (info == null)
            return;
        if (storage != null) {
            storage.save(KEY_NETWORK_CONFIGURATION_INFO,
                    info.toString());
        }
    }

    public int getIpv6ConnectTimeout(){
        return ipv6ConnectTimeout;
    }

    public Set<String> getIpv6DomainSet(){
        return ipv6Domains;
    }

    public double getIpv6FailRate(){
        return ipv6FailRate;
    }

    public void initNetworkConfiguration(Builder builder) {
        // A non-null context marks the instance as initialised, so repeat calls are ignored. A
        // Builder without a context leaves it null, which lets a later call initialise again.
        if (context != null)
            return;
        this.context = builder.context;
        if (builder.storage == null) {
            this.storage = new DefaultStorage(context);
        } else {
            this.storage = builder.storage;
        }
        if (builder.network == null) {
            this.network = new DefaultNetwork(context);
        } else {
            this.network = builder.network;
        }
        // Runs after storage is assigned, because reading goes through it.
        readNetworkConfiguration();
    }

    public boolean isIpv6Enable(){
        return ipv6Enable;
    }

    @Override
    public void onFail(Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onSuccess(String result) {
        // Only a response with code 0 and a content.ipv6 object is considered. The whole response
        // is stored so that readNetworkConfiguration parses the same shape. Example: with an
        // applied upstamp of 100, a remote upstamp of 120 is saved and a remote 100 is not.
        try {
            JSONObject response = new JSONObject(result);
            int respCode = JsonUtil.readInt(response, "code", -1);
            if (respCode != 0) {
                return;
            }
            JSONObject content = JsonUtil.readObj(response, "content");
            if (content == null) {
                return;
            }
            JSONObject ipv6 = JsonUtil.readObj(content, "ipv6");
            if (ipv6 == null) {
                return;
            }
            long ipv6Upstamp = JsonUtil.readLong(ipv6, "upstamp", 0);
            if(ipv6Upstamp > upstamp){
                saveNetworkConfiguration(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void update() {
        // Does nothing before initNetworkConfiguration has set the network; the result arrives
        // later through onSuccess or onFail.
        if(network != null) {
            network.fetch("https://config.example/fusion/3.0/https/ipv6",
                    NetworkConfiguration.this);
        }
    }

    public void updateNetworkConfiguration(JSONObject jsonObject) {
        // Missing fields fall back to 0 for numbers and false for the flag. ipv6 counts as enabled
        // only when its value is exactly 1, so 2 or a missing key gives false.
        if (jsonObject == null || init.get()) {
            return;
        }
        JSONObject content = JsonUtil.readObj(jsonObject, "content");
        if (content == null) {
            return;
        }
        JSONObject ipv6 = JsonUtil.readObj(content, "ipv6");
        if (ipv6 == null) {
            return;
        }
        boolean findIpv6Enable = (JsonUtil.readInt(ipv6, "ipv6", 0) == 1);
        int findConnectTimeout = JsonUtil.readInt(ipv6, "ipv6_conn_timeout", 0);
        double findFailRate = JsonUtil.readDouble(ipv6, "ipv6_fail_rate", 0);
        Set<String> findDomains = convertIpv6JsonToSet(JsonUtil.readArray(ipv6, "ipv6_domains"));
        long findUpstamp = JsonUtil.readLong(ipv6, "upstamp", 0);

        // The five values and the init flag are assigned together under the instance lock.
        synchronized (this) {
            ipv6Enable = findIpv6Enable;
            ipv6ConnectTimeout = findConnectTimeout;
            ipv6FailRate = findFailRate;
            ipv6Domains = findDomains;
            upstamp = findUpstamp;
            init.set(true);
        }
    }


    /**
     * 创建 NetworkConfiguration 的 Builder
     */
    public static class Builder {
        /**
         * Null fields make initNetworkConfiguration build DefaultStorage and DefaultNetwork from
         * the context.
         */
        private IStorage storage = null;
        private INetwork network = null;
        private Context context = null;

        public Builder() {
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder network(INetwork network) {
            this.network = network;
            return this;
        }

        public Builder storage(IStorage storage) {
            this.storage = storage;
            return this;
        }

    }

}
