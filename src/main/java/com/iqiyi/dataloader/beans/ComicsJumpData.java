/*
 * Carries jump parameters between Android components as a Parcelable. The outer object wraps a
 * single BizParamsEntity, whose five string fields are written and read back in one fixed order.
 * writeToParcel does the writing, and each class's CREATOR rebuilds an object through the
 * protected Parcel constructor. The entity's parcel data is therefore nested inside the outer
 * parcel.
 */
package com.iqiyi.dataloader.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ComicsJumpData implements Parcelable {
    public ComicsJumpData() {

    }

    private BizParamsEntity biz_params;

    public BizParamsEntity getBiz_params() {
        return biz_params;
    }

    public void setBiz_params(BizParamsEntity biz_params) {
        this.biz_params = biz_params;
    }

    /**
     * Zero means the parcel contents include no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the entity's class before its fields, and a null entity is
        // written as a marker that reads back as null.
        dest.writeParcelable(this.biz_params, flags);
    }

    protected ComicsJumpData(Parcel in) {
        // The entity's own class loader lets the parcel find BizParamsEntity's CREATOR when
        // unmarshalling.
        this.biz_params = in.readParcelable(BizParamsEntity.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by the exact name CREATOR. newArray returns an
     * array of nulls for the framework to fill.
     */
    public static final Parcelable.Creator<ComicsJumpData> CREATOR = new Parcelable.Creator<ComicsJumpData>() {
        @Override
        public ComicsJumpData createFromParcel(Parcel source) {
            return new ComicsJumpData(source);
        }

        @Override
        public ComicsJumpData[] newArray(int size) {
            return new ComicsJumpData[size];
        }
    };

    public static class BizParamsEntity implements Parcelable {

        private String biz_extend_params;
        private String biz_params;
        private String biz_statistics;
        private String biz_dynamic_params;
        private String biz_sub_id;

        public String getBiz_extend_params() {
            return biz_extend_params;
        }

        public void setBiz_extend_params(String biz_extend_params) {
            this.biz_extend_params = biz_extend_params;
        }

        public String getBiz_params() {
            return biz_params;
        }

        public void setBiz_params(String biz_params) {
            this.biz_params = biz_params;
        }

        public String getBiz_statistics() {
            return biz_statistics;
        }

        public void setBiz_statistics(String biz_statistics) {
            this.biz_statistics = biz_statistics;
        }

        public String getBiz_dynamic_params() {
            return biz_dynamic_params;
        }

        public void setBiz_dynamic_params(String biz_dynamic_params) {
            this.biz_dynamic_params = biz_dynamic_params;
        }

        public String getBiz_sub_id() {
            return biz_sub_id;
        }

        public void setBiz_sub_id(String biz_sub_id) {
            this.biz_sub_id = biz_sub_id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is dynamic, extend, params, statistics, sub id, which is not the
            // declaration order. The Parcel constructor must read in exactly this sequence, or
            // values land in the wrong fields.
            dest.writeString(this.biz_dynamic_params);
            dest.writeString(this.biz_extend_params);
            dest.writeString(this.biz_params);
            dest.writeString(this.biz_statistics);
            dest.writeString(this.biz_sub_id);
        }

        public BizParamsEntity() {
        }

        /**
         * The reads mirror writeToParcel one for one, so a new field must be added at the same
         * position in both.
         */
        protected BizParamsEntity(Parcel in) {
            this.biz_dynamic_params = in.readString();
            this.biz_extend_params = in.readString();
            this.biz_params = in.readString();
            this.biz_statistics = in.readString();
            this.biz_sub_id = in.readString();
        }

        public static final Parcelable.Creator<BizParamsEntity> CREATOR = new Parcelable.Creator<BizParamsEntity>() {
            @Override
            public BizParamsEntity createFromParcel(Parcel source) {
                return new BizParamsEntity(source);
            }

            @Override
            public BizParamsEntity[] newArray(int size) {
                return new BizParamsEntity[size];
            }
        };
    }
}
