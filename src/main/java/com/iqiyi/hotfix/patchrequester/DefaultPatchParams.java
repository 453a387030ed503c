/*
 * Holds eighteen string values and exposes them through one accessor each, which is how it
 * satisfies PatchParams. Instances come only from the nested Builder: callers chain setters and
 * then call build(), which copies the builder's current values into a new immutable object. The
 * Builder has setters for only eight of the values. The other ten always reach the instance as
 * null, so code reading those accessors must handle null.
 */
package com.iqiyi.hotfix.patchrequester;

import androidx.annotation.Keep;

/**
 * Tells the shrinker to keep this class and its members, so the accessor names stay as written in
 * a shrunk build.
 */
@Keep
public final class DefaultPatchParams implements PatchParams {

    /**
     * Each accessor returns the stored reference as is, so it yields null for any value the
     * builder never set.
     */
    public String apilevel() {
        return apilevel;
    }

    /**
     * Fields are final and assigned only in the constructor, so an instance never changes after
     * build().
     */
    private final String apilevel;

    public String app_k() {
        return app_k;
    }

    private final String app_k;

    public String app_t() {
        return app_t;
    }

    private final String app_t;

    public String app_v() {
        return app_v;
    }

    private final String app_v;

    public String aqyid() {
        return aqyid;
    }

    private final String aqyid;

    public String dev_hw() {
        return dev_hw;
    }

    private final String dev_hw;

    public String dev_os() {
        return dev_os;
    }

    private final String dev_os;

    public String dev_ua() {
        return dev_ua;
    }

    private final String dev_ua;

    public String pkg_t() {
        return pkg_t;
    }

    private final String pkg_t;

    public String platform_id() {
        return platform_id;
    }

    private final String platform_id;

    public String qyid() {
        return qyid;
    }

    private final String qyid;

    public String qyidv2() {
        return qyidv2;
    }

    private final String qyidv2;

    public String scrn_dpi() {
        return scrn_dpi;
    }

    private final String scrn_dpi;

    public String scrn_res() {
        return scrn_res;
    }

    private final String scrn_res;

    public String scrn_sts() {
        return scrn_sts;
    }

    private final String scrn_sts;

    public String secure_p() {
        return secure_p;
    }

    private final String secure_p;

    public String secure_v() {
        return secure_v;
    }

    private final String secure_v;

    public String type() {
        return type;
    }

    private final String type;

    /**
     * Private, so only Builder.build() creates instances. Every parameter is a String, and their
     * order differs from the field order. Swapping two arguments in build() therefore still
     * compiles and silently stores a value under the wrong accessor.
     */
    private DefaultPatchParams(String app_k, String app_v, String app_t, String platform_id, String dev_os, String dev_ua, String qyid, String secure_v, String secure_p, String aqyid, String qyidv2, String dev_hw, String scrn_sts, String scrn_res, String scrn_dpi, String type, String apilevel, String pkg_t) {
        this.pkg_t = pkg_t;
        this.app_k = app_k;
        this.app_v = app_v;
        this.app_t = app_t;
        this.platform_id = platform_id;
        this.dev_os = dev_os;
        this.dev_ua = dev_ua;
        this.qyid = qyid;
        this.secure_v = secure_v;
        this.secure_p = secure_p;
        this.aqyid = aqyid;
        this.qyidv2 = qyidv2;
        this.dev_hw = dev_hw;
        this.scrn_sts = scrn_sts;
        this.scrn_res = scrn_res;
        this.scrn_dpi = scrn_dpi;
        this.type = type;
        this.apilevel = apilevel;
    }

    /**
     * The builder can be reused: each build() call snapshots the current values into a new
     * instance, and later setter calls do not affect instances already built.
     */
    public static class Builder {
        private String pkg_t;

        private String apilevel;
        private String app_k;
        private String app_v;
        private String app_t;
        private String platform_id;
        private String dev_os;
        private String dev_ua;
        private String qyid;
        private String secure_v;
        private String secure_p;
        private String aqyid;
        private String qyidv2;
        private String dev_hw;
        private String scrn_sts;
        private String scrn_res;
        private String scrn_dpi;
        private String type;

        /**
         * Each setter stores its argument as given, null included, and returns this so calls can
         * be chained. Calling the same setter again overwrites the earlier value.
         */
        public Builder setApilevel(String apilevel) {
            this.apilevel = apilevel;
            return this;
        }

        public Builder setAppV(final String appV) {
            this.app_v = appV;
            return this;
        }

        public Builder setDevHw(final String devHw) {
            this.dev_hw = devHw;
            return this;
        }

        public Builder setDevOs(final String devOs) {
            this.dev_os = devOs;
            return this;
        }

        public Builder setDevUa(final String devUa) {
            this.dev_ua = devUa;
            return this;
        }

        public Builder setPlatformId(final String platformId) {
            this.platform_id = platformId;
            return this;
        }

        public Builder setQyid(final String qyid) {
            this.qyid = qyid;
            return this;
        }

        public Builder setType(final String type) {
            this.type = type;
            return this;
        }

        /**
         * Arguments follow the constructor's parameter order, not the field order. The ten values
         * without a setter are always passed as null.
         */
        public DefaultPatchParams build() {
            return new DefaultPatchParams(app_k, app_v, app_t, platform_id, dev_os, dev_ua, qyid, secure_v, secure_p, aqyid, qyidv2, dev_hw, scrn_sts, scrn_res, scrn_dpi, type, apilevel, pkg_t);
        }
    }
}
