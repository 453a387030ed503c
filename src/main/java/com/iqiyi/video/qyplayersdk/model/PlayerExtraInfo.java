/*
 * Carries a play request's extras as an immutable value: every field is final and is set once in
 * the private constructor, so Builder.build is the only way to get an instance, and nothing
 * changes it afterwards. The Builder is mutable and can be reused, and each build takes a snapshot
 * of its current values. To change one value of an existing info, start a builder with copyFrom,
 * set that value and build again; the old instance stays as it was.
 */
package com.iqiyi.video.qyplayersdk.model;

import java.io.Serializable;

/**
 * What the player keeps of a play request beside the album and video: the play address and its
 * type, the ad (cupid) source, the play record rules (save, save time, check policy), whether vv is
 * uploaded, the k_from and extend info, the start time, the premium video and the movie's
 * signature. Built through its Builder; copyFrom starts a builder from another one.
 */
public class PlayerExtraInfo implements Serializable {
    private final String playAddress;
    private final int playAddressType;
    private final int cupidSource;
    private final boolean saveRc;
    private final int businessType;
    private final int saveRcTime;
    private final boolean isNeedUploadVV;
    private final String kFrom;
    private final String extendInfo;
    private final int startPlayTime;
    private final int rcCheckPolicy;
    private final String premiumVideo;
    private final String sigt;

    /**
     * Copies each builder field one for one, and a value never set on the builder arrives as null,
     * 0 or false. A new field has to be added here, in the Builder, in copyFrom and in toString;
     * if it is left out of any of them, its value does not reach the instance, a copy or the log
     * text.
     */
    private PlayerExtraInfo(Builder builder) {
        playAddress = builder.playAddress;
        playAddressType = builder.playAddressType;
        cupidSource = builder.cupidSource;
        saveRc = builder.saveRc;
        businessType = builder.businessType;
        saveRcTime = builder.saveRcTime;
        isNeedUploadVV = builder.isNeedUploadVV;
        kFrom = builder.kFrom;
        extendInfo = builder.extendInfo;
        startPlayTime = builder.startPlayTime;
        rcCheckPolicy = builder.rcCheckPolicy;
        premiumVideo = builder.premiumVideo;
        sigt = builder.sigt;
    }

    public String getPlayAddress() {
        return playAddress;
    }

    public int getPlayAddressType() {
        return playAddressType;
    }

    public int getCupidSource() {
        return cupidSource;
    }

    public boolean isSaveRc() {
        return saveRc;
    }

    public int getBusinessType() {
        return businessType;
    }

    public int getSaveRcTime() {
        return saveRcTime;
    }

    public boolean isNeedUploadVV() {
        return isNeedUploadVV;
    }

    public String getkFrom() {
        return kFrom;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public int getStartPlayTime() {
        return startPlayTime;
    }

    public int getRcCheckPolicy() {
        return rcCheckPolicy;
    }

    public String getPremiumVideo() {
        return premiumVideo;
    }

    public String getSigt() {
        return sigt;
    }

    @Override
    public String toString() {
        return "PlayerExtraInfo{" + "playAddress=" + playAddress + ", " + "playAddressType=" + playAddressType + ", " + "cupidSource=" + cupidSource + ", " + "saveRc=" + saveRc + ", " + "businessType=" + businessType + ", " + "saveRcTime=" + saveRcTime + ", " + "isNeedUploadVV=" + isNeedUploadVV + ", " + "kFrom=" + kFrom + ", " + "extendInfo=" + extendInfo + ", " + "startPlayTime=" + startPlayTime + ", " + "rcCheckPolicy=" + rcCheckPolicy + ", " + "premiumVideo=" + premiumVideo + ", " + "sigt=" + sigt + "}";
    }

    /**
     * Mutable and not synchronised. Each setter returns the same builder so that calls chain, and
     * a later call to a setter overwrites the earlier value. Example: new
     * Builder().playAddress(a).startPlayTime(30).build() gives an info with that address, start
     * time 30 and every other field at its default.
     */
    public static class Builder {
        private String playAddress;
        private int playAddressType;
        private int cupidSource;
        private boolean saveRc;
        private int businessType;
        private int saveRcTime;
        private boolean isNeedUploadVV;
        private String kFrom;
        private String extendInfo;
        private int startPlayTime;
        private int rcCheckPolicy;
        private String premiumVideo;
        private String sigt;

        /** Takes every value of the given info; a null info leaves the builder as it is. */
        public Builder copyFrom(PlayerExtraInfo info) {
            // Because the builder itself is returned, a chain such as
            // copyFrom(old).kFrom(k).build() still works when old is null; it then builds from
            // whatever the builder already held.
            if (info == null) {
                return this;
            }
            // Reads the source's private fields directly, which a nested class may do. Any value
            // set on this builder before copyFrom is overwritten, so call copyFrom first and set
            // the changes after it.
            playAddress = info.playAddress;
            playAddressType = info.playAddressType;
            cupidSource = info.cupidSource;
            saveRc = info.saveRc;
            businessType = info.businessType;
            saveRcTime = info.saveRcTime;
            isNeedUploadVV = info.isNeedUploadVV;
            kFrom = info.kFrom;
            extendInfo = info.extendInfo;
            startPlayTime = info.startPlayTime;
            rcCheckPolicy = info.rcCheckPolicy;
            premiumVideo = info.premiumVideo;
            sigt = info.sigt;
            return this;
        }

        public Builder playAddress(String playAddress) {
            this.playAddress = playAddress;
            return this;
        }

        public Builder playAddressType(int playAddressType) {
            this.playAddressType = playAddressType;
            return this;
        }

        public Builder cupidSource(int cupidSource) {
            this.cupidSource = cupidSource;
            return this;
        }

        public Builder saveRc(boolean saveRc) {
            this.saveRc = saveRc;
            return this;
        }

        public Builder businessType(int businessType) {
            this.businessType = businessType;
            return this;
        }

        public Builder saveRcTime(int saveRcTime) {
            this.saveRcTime = saveRcTime;
            return this;
        }

        public Builder isNeedUploadVV(boolean isNeedUploadVV) {
            this.isNeedUploadVV = isNeedUploadVV;
            return this;
        }

        public Builder kFrom(String kFrom) {
            this.kFrom = kFrom;
            return this;
        }

        public Builder extendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
            return this;
        }

        public Builder startPlayTime(int startPlayTime) {
            this.startPlayTime = startPlayTime;
            return this;
        }

        public Builder rcCheckPolicy(int rcCheckPolicy) {
            this.rcCheckPolicy = rcCheckPolicy;
            return this;
        }

        public Builder premiumVideo(String premiumVideo) {
            this.premiumVideo = premiumVideo;
            return this;
        }

        public Builder sigt(String sigt) {
            this.sigt = sigt;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's values at that moment. One builder can
         * therefore produce several infos, and later setter calls do not touch the ones already
         * built.
         */
        public PlayerExtraInfo build() {
            return new PlayerExtraInfo(this);
        }
    }
}
