/*
 * Parameter object for a play-info request, filled through Builder because the constructor is
 * package-private. copyFrom seeds a builder from an existing param so single fields can be
 * overridden, which is how VPlayHelper adds a default contentType. needCommonParam defaults to
 * true, string fields to null and adId to 0.
 */
package com.iqiyi.video.qyplayersdk.vplay;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.util.Preconditions;

public final class VPlayParam {

    private final String albumId;
    private final String tvId;
    private final String contentType;
    private final String h5Url;
    private final boolean needCommonParam;
    private final String rpage;
    private final String block;
    private final String s2;

    /**
     * Unlike the fields above it is not final, but no method here changes it after construction.
     */
    private IPassportAdapter passportAdapter;

    /**
     * Also not final, and likewise set only in the constructor.
     */
    private int adId;

    /**
     * The builder's fields are read once, so later builder calls do not change this instance. One
     * builder can therefore build several independent params.
     */
    VPlayParam(Builder builder) {
        this.albumId = builder.albumId;
        this.tvId = builder.tvId;
        this.contentType = builder.contentType;
        this.h5Url = builder.h5Url;
        this.needCommonParam = builder.needCommonParam;
        this.rpage = builder.rpage;
        this.block = builder.block;
        this.s2 = builder.s2;

        this.passportAdapter = builder.passportAdapter;

        this.adId = builder.adId;
    }

    public int getAdId() {
        return adId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getBlock() {
        return block;
    }

    public String getContentType() {
        return contentType;
    }

    public String getH5Url() {
        return h5Url;
    }

    public IPassportAdapter getPassportAdapter() {
        return passportAdapter;
    }

    public String getRpage() {
        return rpage;
    }

    public String getS2() {
        return s2;
    }

    public String getTvId() {
        return tvId;
    }

    public boolean isNeedCommonParam() {
        return needCommonParam;
    }

    public static final class Builder {

        private String albumId;
        private String tvId;
        private String contentType;
        private String h5Url;
        /**
         * The only field with a non-zero default, so a param built without calling needCommonParam
         * still has it set to true.
         */
        private boolean needCommonParam = true;
        private String rpage;
        private String block;
        private String s2;

        private IPassportAdapter passportAdapter;

        private int adId;

        public Builder albumId(String albumId) {
            this.albumId = albumId;
            return this;
        }

        public Builder block(String block) {
            this.block = block;
            return this;
        }

        /**
         * Can be called repeatedly; each call reads the builder's current values into a new
         * instance.
         */
        public VPlayParam build() {
            return new VPlayParam(this);
        }

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        /**
         * Passes the source through Preconditions.checkNotNull before any getter is read. It then
         * overwrites every field of this builder with the source's values, including nulls. It
         * returns this builder, so later setters can override fields, e.g.
         * copyFrom(p).contentType("1,2,3").build().
         */
        public Builder copyFrom(VPlayParam vPlayParam) {
            Preconditions.checkNotNull(vPlayParam, "param couldn't be null.");
            return this.albumId(vPlayParam.getAlbumId())
                .tvId(vPlayParam.getTvId())
                .contentType(vPlayParam.getContentType())
                .h5Url(vPlayParam.getH5Url())
                .needCommonParam(vPlayParam.isNeedCommonParam())
                .rpage(vPlayParam.getRpage())
                .block(vPlayParam.getBlock())
                .s2(vPlayParam.getS2())

                .passportAdapter(vPlayParam.getPassportAdapter())

                .adId(vPlayParam.getAdId());
        }

        public Builder h5Url(String h5Url) {
            this.h5Url = h5Url;
            return this;
        }

        public Builder needCommonParam(boolean needCommonParam) {
            this.needCommonParam = needCommonParam;
            return this;
        }
        
        public Builder passportAdapter(IPassportAdapter passportAdapter) {
            this.passportAdapter = passportAdapter;
            return this;
        }

        public Builder rpage(String rpage) {
            this.rpage = rpage;
            return this;
        }

        public Builder s2(String s2) {
            this.s2 = s2;
            return this;
        }

        public Builder tvId(String tvId) {
            this.tvId = tvId;
            return this;
        }

        public Builder adId(int adId) {
            this.adId = adId;
            return this;
        }
    }
}
