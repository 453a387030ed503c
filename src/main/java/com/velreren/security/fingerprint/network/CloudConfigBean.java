/*
 * Holds a cloud configuration response: a response code and a content object that carries two
 * DfpConfigBean blocks, one plain and one international. The fields keep snake_case names such as
 * dfp_config and sw_sc_i, and @Keep on every class keeps these names and members from being
 * removed or renamed during shrinking. The classes are plain holders with public fields and
 * getters and setters; they do no validation or parsing of their own. FingerPrintPingBackManager
 * reads pb_switch_android and pb_limit_android from a DfpConfigBean held in DfpConfigHolder.config
 * to decide whether and how often to send.
 */
package com.velreren.security.fingerprint.network;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CloudConfigBean {
    /**
     * Defaults to 0 when never set.
     */
    public int code;
    /**
     * Stays null until set, so callers must check it before reading either config block.
     */
    public ContentBean content;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * Both fields share one type; nothing in this class chooses which block applies.
     */
    @Keep
    public static class ContentBean {
        /**
         * dfp配置
         */
        public DfpConfigBean dfp_config;

        /**
         * 国际版dfp配置
         */
        public DfpConfigBean i18_dfp_config;

        public DfpConfigBean getDfp_config() {
            return dfp_config;
        }

        public void setDfp_config(DfpConfigBean dfp_config) {
            this.dfp_config = dfp_config;
        }

        public DfpConfigBean getI18_dfp_config() {
            return i18_dfp_config;
        }

        public void setI18_dfp_config(DfpConfigBean i18_dfp_config) {
            this.i18_dfp_config = i18_dfp_config;
        }

        /**
         * Int fields default to 0 when never set. For pb_switch_android that means pingbacks are
         * off, and for pb_limit_android a limit of 0 blocks every send in
         * FingerPrintPingBackManager.send. Only a wholly null config gets the defaults of on and a
         * limit of 5.
         */
        @Keep
        public static class DfpConfigBean {
            /**
             * 备用ip
             */
            public List<String> ipsList;
            /**
             * 端侧云控
             */
            public String cloud_config_android_v4;
            public String da_url;
            /**
             * (废弃)日报上报阀值的时间间隔
             */
            @Deprecated
            public int daily_report_period;

            /**
             * These switch-like values are kept as raw strings; this class converts none of them
             * to booleans or numbers.
             */
            public String sw_sc_i;
            public String sw_nv;
            public String sw_all;
            public String sw_sm;
            public String sw_sig;
            public String sw_ra_i;
            public String sw_rd_i;
            public String sw_dfp;

            /**
             * Read by FingerPrintPingBackManager.send, where 0 stops every pingback and any other
             * value lets it through.
             */
            public int pb_switch_android;
            /**
             * Caps the sends counted by FingerPrintPingBackManager.sentCount; with 3, the first
             * three send calls go out and every later one is dropped.
             */
            public int pb_limit_android;
            public int request_retry_interval;
            public int request_retry_limit;
            public int daily_report_switch;

            public String sign_ips;

            public String getSign_ips() {
                return sign_ips;
            }

            public void setSign_ips(String sign_ips) {
                this.sign_ips = sign_ips;
            }

            public int getPb_switch_android() {
                return pb_switch_android;
            }

            public void setPb_switch_android(int pb_switch_android) {
                this.pb_switch_android = pb_switch_android;
            }

            public int getPb_limit_android() {
                return pb_limit_android;
            }

            public void setPb_limit_android(int pb_limit_android) {
                this.pb_limit_android = pb_limit_android;
            }

            public int getDaily_report_switch() {
                return daily_report_switch;
            }

            public void setDaily_report_switch(int daily_report_switch) {
                this.daily_report_switch = daily_report_switch;
            }

            public String getSw_sc_i() {
                return sw_sc_i;
            }

            public void setSw_sc_i(String sw_sc_i) {
                this.sw_sc_i = sw_sc_i;
            }

            public String getSw_nv() {
                return sw_nv;
            }

            public void setSw_nv(String sw_nv) {
                this.sw_nv = sw_nv;
            }

            public String getSw_all() {
                return sw_all;
            }

            public void setSw_all(String sw_all) {
                this.sw_all = sw_all;
            }

            public String getSw_sm() {
                return sw_sm;
            }

            public void setSw_sm(String sw_sm) {
                this.sw_sm = sw_sm;
            }

            public String getSw_sig() {
                return sw_sig;
            }

            public void setSw_sig(String sw_sig) {
                this.sw_sig = sw_sig;
            }

            public String getSw_ra_i() {
                return sw_ra_i;
            }

            public void setSw_ra_i(String sw_ra_i) {
                this.sw_ra_i = sw_ra_i;
            }

            public String getSw_rd_i() {
                return sw_rd_i;
            }

            public void setSw_rd_i(String sw_rd_i) {
                this.sw_rd_i = sw_rd_i;
            }

            public String getSw_dfp() {
                return sw_dfp;
            }

            public void setSw_dfp(String sw_dfp) {
                this.sw_dfp = sw_dfp;
            }

            public int getRequest_retry_interval() {
                return request_retry_interval;
            }

            public void setRequest_retry_interval(int request_retry_interval) {
                this.request_retry_interval = request_retry_interval;
            }

            public int getRequest_retry_limit() {
                return request_retry_limit;
            }

            public void setRequest_retry_limit(int request_retry_limit) {
                this.request_retry_limit = request_retry_limit;
            }

            public List<String> getIpsList() {
                return ipsList;
            }

            public void setIpsList(List<String> ipsList) {
                this.ipsList = ipsList;
            }

            /**
             * Reads the v4 value through its getter, so it always gives the same result as
             * getCloud_config_android_v4.
             */
            public String getRealCloudConfigAndroid() {
                return getCloud_config_android_v4();
            }

            public String getCloud_config_android_v4() {
                return cloud_config_android_v4;
            }

            public void setCloud_config_android_v4(String cloud_config_android_v4) {
                this.cloud_config_android_v4 = cloud_config_android_v4;
            }

            public String getDa_url() {
                return da_url;
            }

            public void setDa_url(String da_url) {
                this.da_url = da_url;
            }

            public int getDaily_report_period() {
                return daily_report_period;
            }

            public void setDaily_report_period(int daily_report_period) {
                this.daily_report_period = daily_report_period;
            }
        }

    }
}
