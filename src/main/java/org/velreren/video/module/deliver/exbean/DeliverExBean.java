/*
 * A deprecated ModuleBean carrying an action code, a Context, loose scalar and map values, and one
 * slot for each statistics record type. Only mAction crosses a Parcel: writeToParcel writes it and
 * the Parcel constructor reads it back. On the receiving side every other field is therefore null
 * or zero.
 */
package org.velreren.video.module.deliver.exbean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * 统计模块bean
 */
@Deprecated
public class DeliverExBean extends ModuleBean implements Parcelable {
    public static final String TAG = "DeliverExBean";

    public Context mContext;

    public String sValue;
    public String mUrl;
    public int iValue1;
    public int iValue2;
    public long lValue1;
    public HashMap<String, String> mHashMap;

    public DeliverDownloadStatistics mDeliverDownloadStatistics;
    public DeliverQosYBStatistics mDeliverQosYBStatistics;
    public DeliverQosYBControllerStatistics mDeliverQosYBControllerStatistics;
    public DeliverQosYBPushStatistics mDeliverQosYBPushStatistics;
    public ClickPingbackStatistics mClickPingbackStatistics;
    public ClickPingbackNewStatistics mClickPingbackNewStatistics;
    public PushPingbackStatistics mPushPingbackStatistics;
    public DeliverQosShareStatistics mDeliverQosShareStatistics;
    public ReaderClickStatistics mReaderClickStatistics;

    public DeliverExBean(int action, Context context) {
        // mark the action as coming from the external module
        mAction = action | 0x1000000;
        mContext = context;
        DebugLog.log(TAG, "mAction = ", mAction);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAction);
    }

    public DeliverExBean() {
    }

    /**
     * Reads back the action that was already marked, without ORing it again, and leaves every
     * other field at its default.
     */
    protected DeliverExBean(Parcel in) {
        this.mAction = in.readInt();
    }

    public static final Parcelable.Creator<DeliverExBean> CREATOR = new Parcelable.Creator<DeliverExBean>() {
        @Override
        public DeliverExBean createFromParcel(Parcel source) {
            return new DeliverExBean(source);
        }

        @Override
        public DeliverExBean[] newArray(int size) {
            return new DeliverExBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
