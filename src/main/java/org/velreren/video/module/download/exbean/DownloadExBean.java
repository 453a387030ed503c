/*
 * Carries a download-module action code, held in mAction from ModuleBean, together with optional
 * payload slots for lists, single objects, strings, numbers, a binder and a context. The int
 * constructor stamps a module prefix onto bare action codes. Parcelling writes and reads the slots
 * in one fixed order, and mContext and mObj are not parcelled.
 */
package org.velreren.video.module.download.exbean;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

import org.velreren.video.module.icommunication.ModuleBean;

public class DownloadExBean extends ModuleBean implements Parcelable {

    /**
     * 检查当前 Action 是否添加了模块前缀
     */
    private boolean checkHasModule(int action) {
        // Keeps only bit 22 and above, because ~0x3fffff clears the low 22 bits; a positive result
        // means a prefix is already there. For example, 5 gives 0, while 0x400005 gives 0x400000.
        int module_value = action & ~0x3fffff;
        return module_value > 0;
    }

    public DownloadExBean(int act) {
        boolean hasHead = checkHasModule(act);
        if (hasHead) {
            mAction = act;
        } else {
            // A bare code gets 0x400000 ORed in, so action 5 becomes 0x400005. A code that already
            // has high bits set is kept unchanged.
            mAction = 0x400000 | act;
        }
    }

    public int res_type;

    public List<DownloadObject> mVideoList;

    public List<DownloadAPK> mAPKList;

    public List<_SD> mBList;

    public List<_SSD> mSSDList;

    public List<FeedbackObject> mFeedbackList;

    public List<String> mDownloadKeyList;

    public DownloadObject mVideoObj;

    public DownloadAPK mAPKObj;

    public String sValue1;

    public String sValue2;

    public int iValue;

    public int iVlue2;

    public Map<String, Object> mVideoCache;

    public ParamBean mParamBean;

    public long lValue;

    public AutoEntity mAutoEnitity;

    public List<AutoEntity> mAutoEnitityList;

    public IBinder mBinder;

    public Context mContext;

    public Object mObj;//传送一个消息对象

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor. mContext and mObj are skipped, so both
        // come back null after unparcelling. Null lists and null parcelables are written as nulls
        // and read back as nulls.
        dest.writeInt(this.mAction);
        dest.writeInt(this.res_type);
        dest.writeList(this.mVideoList);
        dest.writeList(this.mAPKList);
        dest.writeList(this.mBList);
        dest.writeList(this.mSSDList);
        dest.writeList(this.mFeedbackList);
        dest.writeList(this.mDownloadKeyList);
        dest.writeParcelable(this.mVideoObj, flags);
        dest.writeParcelable(this.mAPKObj, flags);
        dest.writeString(this.sValue1);
        dest.writeString(this.sValue2);
        dest.writeInt(this.iValue);
        dest.writeInt(this.iVlue2);
        dest.writeMap(this.mVideoCache);
        dest.writeParcelable(this.mParamBean, flags);
        dest.writeLong(this.lValue);
        dest.writeParcelable(this.mAutoEnitity, flags);
        dest.writeList(this.mAutoEnitityList);
        dest.writeStrongBinder(this.mBinder);
    }

    public DownloadExBean() {
    }

    protected DownloadExBean(Parcel in) {
        this.mAction = in.readInt();
        this.res_type = in.readInt();
        this.mVideoList = in.readArrayList(DownloadObject.class.getClassLoader());
        this.mAPKList = in.readArrayList(DownloadAPK.class.getClassLoader());
        this.mBList = in.readArrayList(_SD.class.getClassLoader());
        this.mSSDList = in.readArrayList(_SSD.class.getClassLoader());
        this.mFeedbackList = in.readArrayList(FeedbackObject.class.getClassLoader());
        this.mDownloadKeyList = in.readArrayList(String.class.getClassLoader());
        this.mVideoObj = in.readParcelable(DownloadObject.class.getClassLoader());
        this.mAPKObj = in.readParcelable(DownloadAPK.class.getClassLoader());
        this.sValue1 = in.readString();
        this.sValue2 = in.readString();
        this.iValue = in.readInt();
        this.iVlue2 = in.readInt();
        // The cache map's values are resolved with DownloadObject's class loader.
        this.mVideoCache = in.readHashMap(DownloadObject.class.getClassLoader());
        this.mParamBean = in.readParcelable(ParamBean.class.getClassLoader());
        this.lValue = in.readLong();
        this.mAutoEnitity = in.readParcelable(AutoEntity.class.getClassLoader());
        this.mAutoEnitityList = in.readArrayList(AutoEntity.class.getClassLoader());
        this.mBinder = in.readStrongBinder();
    }

    public static final Creator<DownloadExBean> CREATOR = new Creator<DownloadExBean>() {
        @Override
        public DownloadExBean createFromParcel(Parcel source) {
            return new DownloadExBean(source);
        }

        @Override
        public DownloadExBean[] newArray(int size) {
            return new DownloadExBean[size];
        }
    };
}
