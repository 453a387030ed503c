/*
 * Navigation payload that can cross Android component boundaries as a Parcelable. The outer object
 * holds a single nested BizParamsEntity, which carries five strings. The outer writeToParcel
 * writes that entity with writeParcelable and the Parcel constructor reads it back with
 * BizParamsEntity's class loader. The nested entity writes and reads its five strings in one fixed
 * order, and each class's CREATOR rebuilds instances from a Parcel.
 */
package com.iqiyi.acg.runtime.basemodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ACGJumpData extends AcgSerializeBean implements Parcelable {
    /**
     * Five string parameters, parcelled field by field; any of them may be null, since writeString
     * and readString carry null through.
     */
    public static class BizParamsEntity extends AcgSerializeBean implements Parcelable{
        private String biz_dynamic_params;
        private String biz_extend_params;
        private String biz_params;
        private String biz_statistics;
        private String biz_sub_id;

        public BizParamsEntity() {
        }

        public String getBiz_dynamic_params() {
            return biz_dynamic_params;
        }

        public void setBiz_dynamic_params(String biz_dynamic_params) {
            this.biz_dynamic_params = biz_dynamic_params;
        }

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
            // The write order here must match the read order in the Parcel constructor exactly,
            // because a Parcel is read back by position and not by name; swapping two lines would
            // swap their values on the other side.
            dest.writeString(this.biz_dynamic_params);
            dest.writeString(this.biz_extend_params);
            dest.writeString(this.biz_params);
            dest.writeString(this.biz_statistics);
            dest.writeString(this.biz_sub_id);
        }

        /**
         * Reads the strings in the same order writeToParcel wrote them.
         */
        protected BizParamsEntity(Parcel in) {
            this.biz_dynamic_params = in.readString();
            this.biz_extend_params = in.readString();
            this.biz_params = in.readString();
            this.biz_statistics = in.readString();
            this.biz_sub_id = in.readString();
        }

        /**
         * Android looks this static field up by name to rebuild the entity from a Parcel; newArray
         * backs typed arrays.
         */
        public static final Creator<BizParamsEntity> CREATOR = new Creator<BizParamsEntity>() {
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

    private BizParamsEntity biz_params;

    public BizParamsEntity getBiz_params() {
        return biz_params;
    }

    public void setBiz_params(BizParamsEntity biz_params) {
        this.biz_params = biz_params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the entity's class name before its contents, and a null entity
        // is written as null.
        dest.writeParcelable(this.biz_params, flags);
    }

    public ACGJumpData() {
    }

    protected ACGJumpData(Parcel in) {
        // The class loader is needed to resolve the class name stored by writeParcelable; a null
        // entity comes back as null.
        this.biz_params = in.readParcelable(BizParamsEntity.class.getClassLoader());
    }

    public static final Creator<ACGJumpData> CREATOR = new Creator<ACGJumpData>() {
        @Override
        public ACGJumpData createFromParcel(Parcel source) {
            return new ACGJumpData(source);
        }

        @Override
        public ACGJumpData[] newArray(int size) {
            return new ACGJumpData[size];
        }
    };
}
