/*
 * Holds the video package's settings, which callers set through a chained Builder and which the
 * private constructor copies into package-private fields when build is called.
 */
package org.velreren.video;

import android.content.Context;
import android.support.annotation.NonNull;

import org.velreren.video.v2.ILicenseProvider;
import org.velreren.video.v2.IParamProvider;
import org.velreren.video.v2.net.NetworkFetcher;
import org.velreren.video.v2.sp.ISharedPreference;

public class Config {

    /**
     * These fields have no access modifier, so code in org.velreren.video reads them directly, and
     * they are not final.
     */
    Context mContext;
    IParamProvider paramProvider;
    NetworkFetcher networkFetcher;
    ISharedPreference preference;
    boolean fetchIqidAuto;
    ILicenseProvider licenseProvider;
    boolean preLoadOaid;

    /**
     * Copies each builder value once, so later builder calls do not change this Config, though the
     * provider objects are shared references.
     */
    private Config(Builder builder) {
        mContext = builder.context;
        paramProvider = builder.paramProvider;
        networkFetcher = builder.networkFetcher;
        preference = builder.preference;
        fetchIqidAuto = builder.fetchIqidAuto;
        preLoadOaid = builder.preLoadOaid;
        licenseProvider = builder.licenseProvider;
    }

    public static class Builder {
        private Context context;
        private IParamProvider paramProvider;
        private NetworkFetcher networkFetcher;
        private ISharedPreference preference;
        /**
         * These defaults hold if a setter is never called: fetchIqidAuto is true and preLoadOaid
         * is false.
         */
        private boolean fetchIqidAuto = true;
        private boolean preLoadOaid = false;
        private ILicenseProvider licenseProvider;

        /**
         * Context is the only value required up front, and every other reference stays null unless
         * its setter is called.
         */
        public Builder(@NonNull Context context) {
            this.context = context;
        }

        /**
         * Each call returns a new Config, so one builder can produce several separate snapshots.
         */
        public Config build() {
            return new Config(this);
        }

        public Builder fetchIqidAuto(boolean fetchIqidAuto) {
            this.fetchIqidAuto = fetchIqidAuto;
            return this;
        }

        public Builder licenseProvider(ILicenseProvider licenseProvider) {
            this.licenseProvider = licenseProvider;
            return this;
        }

        public Builder networkFetcher(NetworkFetcher networkFetcher) {
            this.networkFetcher = networkFetcher;
            return this;
        }

        public Builder paramProvider(IParamProvider paramProvider) {
            this.paramProvider = paramProvider;
            return this;
        }

        public Builder preLoadOaid(boolean preLoadOaid) {
            this.preLoadOaid = preLoadOaid;
            return this;
        }

        public Builder sharePreference(ISharedPreference sp) {
            this.preference = sp;
            return this;
        }
    }
}
