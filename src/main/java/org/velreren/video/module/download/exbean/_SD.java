/*
 * Serializable description of one video item (ids, title, image, type flags, DRM data) whose
 * identity reduces to aid plus order. hashCode adds the aid string's hash to order, and equals
 * compares only the class and hashCode. The remaining fields never affect equality or set
 * membership.
 */
package org.velreren.video.module.download.exbean;

import java.io.Serializable;

public class _SD implements Serializable {
    public String aid;

    public String tvid;

    public int res_type;

    public String title;

    public String imgurl;

    public int video_type;

    public boolean is3DSource;

    public boolean isDolbyVision;

    public int order;

    public String variety_last_id;

    public String clm;

    public String ct;

    public String year;

    public int reserveType;

    public String cid;

    public String plistId;

    public String lid;

    /**
     * Defaults to 1, while the other int fields default to 0.
     */
    public int t_3d = 1;
    public int t_pano;

    public boolean isDubi;
    public boolean showDubi;
    public boolean supportStar;

    public int videoBizType;

    public String rates;

    public int unlock;

    public String cf;

    public String exJson;

    /** The episode's DRM (type, version; whether it plays under DRM 3.1), handed on to its download task. */
    public int drmType;
    public int drmVersion;
    public boolean supportQDrmV31;

    public int getDrmVersion() {
        return drmVersion;
    }

    /**
     * Named value for reserveType; only MOVIE (1) is defined here.
     */
    public static class ReserveType {
        public static final int MOVIE = 1;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (_SD.class != obj.getClass())
            return false;
        // Equality rests entirely on hashCode, so two _SD with the same aid and order are equal
        // even when tvid or title differ.
        if (hashCode() != obj.hashCode()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // String.valueOf turns a null aid into "null", so this never throws. For example, aid "a"
        // (hash 97) with order 2 gives 99.
        return String.valueOf(aid).hashCode() + order;
    }

    @Override
    public String toString() {
        return "_SD{" +
                "aid='" + aid + '\'' +
                ", tvid='" + tvid + '\'' +
                ", res_type=" + res_type +
                ", title='" + title + '\'' +
                ", imgurl='" + imgurl + '\'' +
                ", video_type=" + video_type +
                ", is3DSource=" + is3DSource +
                ", order=" + order +
                ", variety_last_id=" + variety_last_id +
                ", reserveType=" + reserveType +
                ", videoBizType=" + videoBizType +
                ", rates=" + rates +
                ", unlock=" + unlock +
                '}';
    }
}
