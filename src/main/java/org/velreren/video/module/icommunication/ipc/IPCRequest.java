/*
 * A Parcelable envelope for one cross-process module call: the target module name, the ModuleBean
 * to deliver and an optional callback binder through which HostService returns results. The bean's
 * class name is written ahead of the bean so the receiver can load that class and read the bean
 * with its class loader.
 */
package org.velreren.video.module.icommunication.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.utils.APMUtils;
import org.velreren.video.module.utils.LogUtils;
import org.velreren.video.module.v2.exception.MMLargeParcelDataException;

public class IPCRequest<T extends ModuleBean> implements Parcelable{
    private static final String TAG = "MM_IPCRequest";

    private T moduleBean;
    private String toModule;
    private IBinder mCallbackAidl;

    public IPCRequest (T bean, String toModuleName) {
        moduleBean = bean;
        toModule = toModuleName;
    }

    private void checkParcelSize(T bean, String toModuleName, int size){
        // Oversized parcels are only logged and reported, never rejected. dataSize covers the
        // whole destination parcel, including anything written before this request; 1500 bytes,
        // for example, gives "Parcel size=1500" in the report.
        if (size > 1024) {
            String message = String.format("To Module=%s, Action=%d, Parcel size=%d", toModuleName, bean == null? 0 : bean.getAction(),size);
            LogUtils.e(TAG, "[MM IPC]", message);
            APMUtils.reportBizException(new MMLargeParcelDataException(message), "MM IPC");
        }
    }

    public IBinder getCallbackAidl() {
        return mCallbackAidl;
    }

    public T getModuleBean() {
        return moduleBean;
    }

    public String getToModule() {
        return toModule;
    }

    public void setCallbackAidl(IBinder binder) {
        mCallbackAidl = binder;
    }

    public void setModuleBean(T bean) {
        moduleBean = bean;
    }

    public void setToModule(String name) {
        toModule = name;
    }

    @Override
    public String toString() {
        String detalis;
        try {
            // A null bean throws here, so the method falls back to the default Object string.
            detalis = "toModule:" + toModule + "mAction:" + moduleBean.getAction() + "className:" + moduleBean.getClass().getName();
        } catch (Exception e) {
            LogUtils.e(TAG, "error=", e);
            return super.toString();
        }

        return detalis;
    }

    public static final Creator<IPCRequest> CREATOR = new Creator<IPCRequest>() {
        @Override
        public IPCRequest createFromParcel(Parcel in) {
            return new IPCRequest(in);
        }

        @Override
        public IPCRequest[] newArray(int size) {
            return new IPCRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toModule);
        // The wire order is toModule, then the callback binder, then the class name and the bean
        // only when a bean exists; the Parcel constructor reads in the same order.
        dest.writeStrongBinder(mCallbackAidl);
        if (moduleBean != null) {
            dest.writeString(moduleBean.getClass().getName());
            dest.writeParcelable(moduleBean, flags);
        }
        checkParcelSize(moduleBean, toModule, dest.dataSize());
    }

    public IPCRequest(Parcel in) {
        toModule = in.readString();
        mCallbackAidl = in.readStrongBinder();
        String className = in.readString();
        try {
            // A null or empty class name means no bean was sent. If the class is not found, the
            // bean stays null and the error is only logged.
            if (!TextUtils.isEmpty(className)) {
                Class<?> clazz = Class.forName(className);
                moduleBean = in.readParcelable(clazz.getClassLoader());
            }
        } catch (ClassNotFoundException e) {
            LogUtils.e(TAG, "error=", e);
        }
    }


}
