/*
 * Holds aggregate counters for one bidId: total, success and fail counts plus total and maximum
 * interval, and can be copied or moved across Parcels. The copy constructor and the Parcel pair
 * carry only these six fields; unlike the other models here, no BasePlugModel field such as
 * platform or device id is copied or parcelled, so those are not carried over by a copy or an
 * unparcelled instance.
 */
package com.velreren.qyapm.agent.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BizTraceSummaryModel extends BasePlugModel implements Parcelable {
    private String bidId;
    /**
     * The setters store values as given; nothing here keeps totalCount equal to successCount plus
     * failCount, or maxInterval within totalInterval.
     */
    private long totalCount;
    private long successCount;
    private long failCount;
    private long totalInterval;
    private long maxInterval;

    public BizTraceSummaryModel() {
    }

    /**
     * Copies all six fields from model, which must be non-null; bidId is a String and so
     * immutable, so changing either object later leaves the other alone.
     */
    public BizTraceSummaryModel(BizTraceSummaryModel model) {
        bidId = model.bidId;
        totalCount = model.totalCount;
        successCount = model.successCount;
        failCount = model.failCount;
        totalInterval = model.totalInterval;
        maxInterval = model.maxInterval;
    }

    public String getBidId() {
        return bidId;
    }

    public long getFailCount() {
        return failCount;
    }

    public long getMaxInterval() {
        return maxInterval;
    }

    public long getSuccessCount() {
        return successCount;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public long getTotalInterval() {
        return totalInterval;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public void setFailCount(long failCount) {
        this.failCount = failCount;
    }

    public void setMaxInterval(long maxInterval) {
        this.maxInterval = maxInterval;
    }

    public void setSuccessCount(long successCount) {
        this.successCount = successCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalInterval(long totalInterval) {
        this.totalInterval = totalInterval;
    }

    /** Implement the Parcelable interface **/
    public static final Creator<BizTraceSummaryModel> CREATOR = new Creator<BizTraceSummaryModel>() {
        @Override
        public BizTraceSummaryModel createFromParcel(Parcel in) {
            return new BizTraceSummaryModel(in);
        }

        @Override
        public BizTraceSummaryModel[] newArray(int size) {
            return new BizTraceSummaryModel[size];
        }
    };

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order is bidId and then the five longs; the Parcel constructor reads them back in this
        // same order.
        parcel.writeString(bidId);
        parcel.writeLong(totalCount);
        parcel.writeLong(successCount);
        parcel.writeLong(failCount);
        parcel.writeLong(totalInterval);
        parcel.writeLong(maxInterval);
    }

    public BizTraceSummaryModel(Parcel in) {
        this.bidId = in.readString();
        totalCount=in.readLong();
        successCount=in.readLong();
        failCount=in.readLong();
        totalInterval=in.readLong();
        maxInterval=in.readLong();
    }

}
