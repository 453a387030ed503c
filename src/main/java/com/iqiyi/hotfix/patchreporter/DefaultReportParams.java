/*
 * This class holds the parameters for a patch report as ReportParams, and androidx @Keep stops the
 * shrinker from removing or renaming it. The Builder collects values with chained setters, and
 * build passes them to the fifteen-argument constructor by position. Unset builder fields arrive
 * as null. net_work has no constructor or builder slot and is filled only through
 * net_work(String).
 */
package com.iqiyi.hotfix.patchreporter;

import androidx.annotation.Keep;

@SuppressWarnings("unused")
@Keep
public final class DefaultReportParams implements ReportParams {

    private final String v;
    private String p1;
    private String crpo;
    private final String qyid;
    private String net_work;
    private final String aqyid;
    private final String os;
    private final String ua_model;
    private final String mkey;
    private final String pu;
    private final String qyidv2;
    private final String plg;
    private String plgv;
    private final String u;
    private final String pchv;
    private final String brand;

    /**
     * This is the only setter on the built object. Until it is called, net_work stays null.
     */
    public void net_work(String net_work) {
        this.net_work = net_work;
    }

    /**
     * The parameter names differ from the fields: plugin goes to plg, version to v, userId to u,
     * and passportUid to pu.
     */
    public DefaultReportParams(String p1, String crpo, String plgv, String plugin, String version,
                               String userId, String qyid, String passportUid, String mkey,
                               String os, String ua_model, String aqyid, String qyidv2, String pchv, String brand) {
        this.p1 = p1;
        this.crpo = crpo;
        this.plgv = plgv;
        this.plg = plugin;
        this.v = version;
        this.u = userId;
        this.qyid = qyid;
        this.pu = passportUid;
        this.mkey = mkey;
        this.os = os;
        this.ua_model = ua_model;
        this.aqyid = aqyid;
        this.qyidv2 = qyidv2;
        this.pchv = pchv;
        this.brand = brand;
    }

    /**
     * Each setter stores one value and returns this, so calls can be chained in any order. A later
     * call for the same field overwrites the earlier one.
     */
    public static class Builder {

        private String version;
        private String p1;
        private String crpo;
        private String qyid;
        private String os;
        private String ua_model;
        private String mkey;
        private String passportUid;
        private String qyidv2;
        private String plugin;
        private String plgv;
        private String userId;
        private String pchv;
        private String brand;
        private String aqyid;

        public Builder setBrand(String brand) {
            this.brand = brand;
            return this;
        }

        public Builder() {
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setCrpo(String crpo) {
            this.crpo = crpo;
            return this;
        }

        public Builder setQyid(String qyid) {
            this.qyid = qyid;
            return this;
        }

        public Builder setP1(String p1) {
            this.p1 = p1;
            return this;
        }

        public Builder setOs(String os) {
            this.os = os;
            return this;
        }

        public Builder setUaModel(String ua_model) {
            this.ua_model = ua_model;
            return this;
        }

        public Builder setPassportUid(String passportUid) {
            this.passportUid = passportUid;
            return this;
        }

        public Builder setPlugin(String plugin) {
            this.plugin = plugin;
            return this;
        }

        public Builder setPlgv(String plgv) {
            this.plgv = plgv;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setPchv(String pchv) {
            this.pchv = pchv;
            return this;
        }

        public Builder setMkey(String mkey) {
            this.mkey = mkey;
            return this;
        }

        public Builder setAqyid(String aqyid) {
            this.aqyid = aqyid;
            return this;
        }

        public Builder setQyidv2(String qyidv2) {
            this.qyidv2 = qyidv2;
            return this;
        }

        /**
         * The arguments are all Strings passed by position, so swapping two of them still compiles
         * but files the values under the wrong fields. The order must match the constructor
         * exactly.
         */
        public DefaultReportParams build() {
            return new DefaultReportParams(p1, crpo, plgv, plugin, version,
                    userId, qyid, passportUid, mkey, os, ua_model,
                    aqyid, qyidv2, pchv, brand);
        }
    }
}
