/*
 * A ModuleBean whose instances are recycled through a synchronized pool holding up to five.
 * Callers take one from obtain, fill its public fields, and hand it to release, which clears them
 * before pooling. The no-arg, int and Context constructors are private, so code outside this
 * package and its subclasses gets instances only via obtain or CREATOR. Parcelling writes the
 * superclass fields, then the list, the single item, subType, subKey, the full-screen flag and
 * naviBarFlag. mContext and rpage are not carried.
 */
package org.velreren.video.module.collection.exbean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pools;

import java.util.List;

import org.velreren.video.module.icommunication.ModuleBean;

public class CollectionExBean extends ModuleBean implements Parcelable {

    public Context mContext;
    public String rpage;
    public boolean fromFullScreen;
    public List<QidanInfor> qidanInforList;
    public int subType; //订阅subType
    public String subKey; //订阅键值
    public int naviBarFlag; //导航标识id
    public QidanInfor mQidanInfor;

    private CollectionExBean() {

    }

    private CollectionExBean(int action) {
        if (checkHasModule(action)) {
            mAction = action;
        } else {
            // no module bits set: tag the action with the collection module id
            mAction = action | 0x2800000;
        }
    }

    private CollectionExBean(int action, Context context) {
        this(action);
        this.mContext = context;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(qidanInforList);
        dest.writeParcelable(mQidanInfor, flags);
        dest.writeInt(subType);
        dest.writeString(subKey);
        dest.writeByte(fromFullScreen ? (byte) 1 : (byte) 0);
        dest.writeInt(naviBarFlag);
    }

    protected CollectionExBean(Parcel in) {
        super(in);
        // Must read exactly the order writeToParcel wrote: typed list, parcelable, int, string,
        // byte, int. A null list written by writeTypedList reads back as null.
        this.qidanInforList = in.createTypedArrayList(QidanInfor.CREATOR);
        this.mQidanInfor = in.readParcelable(QidanInfor.class.getClassLoader());
        this.subType = in.readInt();
        this.subKey = in.readString();
        this.fromFullScreen = in.readByte() != 0;
        this.naviBarFlag = in.readInt();
    }

    public static final Creator<CollectionExBean> CREATOR = new Creator<CollectionExBean>() {
        @Override
        public CollectionExBean createFromParcel(Parcel source) {
            return new CollectionExBean(source);
        }

        @Override
        public CollectionExBean[] newArray(int size) {
            return new CollectionExBean[size];
        }
    };

    private static boolean checkHasModule(int action) {
        return (action & ~0x3fffff) > 0;
    }

    /**
     * SynchronizedPool locks around acquire and release, so any thread may call obtain and
     * release. Five bounds how many idle beans are kept, not how many can exist.
     */
    private static final Pools.SynchronizedPool<CollectionExBean> sPool =
            new Pools.SynchronizedPool<>(5);

    /**
     * Passes action 0, which has no high bits, so the bean's action becomes 0x2800000 alone.
     */
    public static CollectionExBean obtain() {
        return obtain(0);
    }

    /**
     * A pooled bean only gets mAction reset here; its other fields hold the values release cleared
     * them to. An empty pool falls back to the private constructor, which applies the same action
     * rule.
     */
    public static CollectionExBean obtain(int action) {
        // A pooled instance comes back with rpage cleared, because release clears it.
        CollectionExBean intent = sPool.acquire();
        if (intent != null) {
            if (checkHasModule(action)) {
                intent.mAction = action;
            } else {
                intent.mAction = action | 0x2800000;
            }
        } else {
            intent = new CollectionExBean(action);
        }
        return intent;
    }

    public static CollectionExBean obtain(int action, Context context) {
        CollectionExBean intent = obtain(action);
        intent.mContext = context;
        return intent;
    }

    /**
     * A null argument fails with NullPointerException at the first field write. Releasing a bean
     * already in the pool makes the pool throw IllegalStateException. With five beans already
     * idle, the pool refuses this one and it is left for garbage collection.
     */
    public static void release(CollectionExBean intent){
        intent.mContext = null;
        intent.rpage = null;
        intent.qidanInforList = null;
        intent.mQidanInfor = null;
        intent.subKey = null;
        intent.subType = 0;
        intent.fromFullScreen = false;
        intent.naviBarFlag =0;
        sPool.release(intent);
    }
}
