/*
 * Collects OAID identifiers and keeps one merged OaidInfo in memory and in preferences. init tries
 * to load an SDK entry point by reflection, then initOaid does one of two things. If the cached
 * JSON has an oaid, it stops there. Otherwise it starts the MdidSdk lookup when the SDK is loaded
 * and not disabled, and on Huawei EMUI it also binds the Huawei identifier service. The SDK
 * listener, its delayed timer task and the Huawei connection all report into saveOaidInfo, which
 * merges into mOaidInfo, writes it back through PrefUtil, sets mHasCached and notifies the
 * optional OaidCallback. fetchRemoteOaidInfo separately binds the app's own OaidService, reads IDs
 * over IOaidService, and registers a callback that merges the delivered info and schedules an
 * unbind.
 */
package org.velreren.video.util.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.uodis.opendevice.aidl.OpenDeviceIdentifierService;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.util.DeviceUtil;
import org.velreren.video.v2.util.PrefUtil;

public class OaidClient {
    private static final String HUAWEI_OAID_SERVICE_ACTION = "com.uodis.opendevice.OPENIDS_SERVICE";
    private static final String HUAWEI_OAID_PKG_NAME = "com.huawei.hwid";

    private Context mContext = null;
    private OaidCallback mOaidCallback;
    /**
     * Written from binder threads, the timer thread and callers, so it is volatile for visibility.
     * Once it exists it is changed through update merges, except when initOaid fills it from
     * cache.
     */
    private volatile OaidInfo mOaidInfo = null;
    private boolean sdkLoaded = false;
    private OaidConnection mOaidConnection = null;
    /**
     * True from bindRemoteService until a connection callback arrives; fetchRemoteOaidInfo checks
     * it under mLock so concurrent callers do not start a second bind.
     */
    private volatile boolean mIsConnecting = false;
    private final Object mLock = new Object();
    /**
     * Set by saveOaidInfo and by the OaidConnection callback; once it is true and mOaidInfo
     * exists, fetchRemoteOaidInfo answers from memory without any IPC.
     */
    private boolean mHasCached = false;
    /**
     * Handler on the main looper, used only to delay the OaidService unbind.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public interface OaidCallback {
        void onOaidInfoReady(OaidInfo oaidInfo);
    }

    public OaidClient(Context context) {
        Context appContext = context.getApplicationContext();
        // The application context is kept when it is available, so that binds and preference
        // access do not depend on a short-lived component context.
        mContext = appContext != null ? appContext : context;
    }

    /**
     * Connection to the app's own OaidService: it holds the IOaidService proxy that isConnected
     * and getRemoteOaidInfo read, and it owns the callback registered with that service.
     */
    private final class OaidConnection implements ServiceConnection {
        IOaidService mService = null;
        Context mContext;
        IBinder.DeathRecipient mDeathObserver = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                // Clearing mService on binder death makes isConnected false, so the next fetch
                // binds again instead of calling a dead proxy.
                if (null != mService) {
                    mService.asBinder().unlinkToDeath(this, 0);
                }
                mService = null;
            }
        };

        private IOpenDeviceIdCallback mCallback = new IOpenDeviceIdCallback.Stub() {
            @Override
            public void onSupport(OaidInfo oaidInfo) throws RemoteException {
                if (mOaidInfo == null) {
                    mOaidInfo = new OaidInfo();
                }
                // Merges what the service delivered and marks the cache filled; disconnect then
                // unregisters this callback and unbinds later.
                mOaidInfo.update(oaidInfo);
                mHasCached = true;
                disconnect();
            }
        };

        public OaidConnection(Context context) {
            this.mContext = context;
        }

        public IOaidService getService() {
            return mService;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mService = IOaidService.Stub.asInterface(iBinder);
            // The bind has completed, so a waiting or later fetch may now read through mService.
            mIsConnecting = false;
            if (iBinder != null) {
                try {
                    // linkToDeath throws RemoteException when the binder is already dead; that
                    // case is only logged, and the registerCallback below may fail as well.
                    iBinder.linkToDeath(mDeathObserver, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            try {
                if (mService != null) {
                    mService.registerCallback(mCallback);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mService = null;
            mIsConnecting = false;
        }

        private void disconnect() {
            if (mService != null) {
                try {
                    mService.unregisterCallback(mCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // The unbind runs 5000 ms later on the main thread; unbindService returns early when
            // isConnected is already false, for example after binderDied has cleared mService.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    unbindService();
                }
            }, 5000);
        }

        private void unbindService() {
            if (!isConnected()) {
                return;
            }
            Intent intent = new Intent(mContext, OaidService.class);
            intent.setPackage(mContext.getPackageName());
            try {
                mContext.unbindService(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Reads the oaid from the Huawei service, stamps the time and the SDK signature, and
            // saves the result; disconnect runs whether or not the reads threw, so the bind is
            // released once.
            OpenDeviceIdentifierService service = OpenDeviceIdentifierService.Stub.asInterface(iBinder);
            try {
                String oaid = service.getOaid();
                service.isOaidTrackLimited();
                OaidInfo oaidInfo = new OaidInfo();
                oaidInfo.oaid = oaid;
                oaidInfo.timeStamp = System.currentTimeMillis();
                oaidInfo.sdkSign = OaidInfo.getSdkSign(mContext);
                saveOaidInfo(mContext, oaidInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            disconnect();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }

        private void disconnect() {
            Intent intent = new Intent(HUAWEI_OAID_SERVICE_ACTION);
            intent.setPackage(HUAWEI_OAID_PKG_NAME);
            try {
                mContext.unbindService(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void bindRemoteService(Context context) {
        // Set before binding so that a concurrent fetch sees a bind in progress; any earlier
        // OaidConnection is unbound first so that only one stays bound.
        mIsConnecting = true;
        Context appContext = context.getApplicationContext();
        if (mOaidConnection != null) {
            try {
                appContext.unbindService(mOaidConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mOaidConnection = new OaidConnection(appContext);
        Intent intent = new Intent(context, OaidService.class);
        intent.setPackage(context.getPackageName());
        // bindService returns at once and onServiceConnected arrives later on the main thread, so
        // getRemoteOaidInfo returns null until that callback has set the service.
        appContext.bindService(intent, mOaidConnection, Context.BIND_AUTO_CREATE);
    }

    private void getOaidBySDK(final Context context) {
        final OaidInfo oaidInfo = new OaidInfo();
        IIdentifierListener listener = new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                // The listener may run after InitSdk returns; it fills the same oaidInfo object
                // that the timer below also saves, with a null ID stored as "".
                oaidInfo.isSupport = isSupport;
                if (supplier != null) {
                    try {
                        String oaid = supplier.getOAID();
                        String vaid = supplier.getVAID();
                        String aaid = supplier.getAAID();
                        oaidInfo.oaid = oaid == null ? "" : oaid;
                        oaidInfo.vaid = vaid == null ? "" : vaid;
                        oaidInfo.aaid = aaid == null ? "" : aaid;
                        supplier.shutDown();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                oaidInfo.timeStamp = System.currentTimeMillis();
                oaidInfo.sdkSign = OaidInfo.getSdkSign(mContext);
                saveOaidInfo(mContext, oaidInfo);
            }
        };

        int result = MdidSdkHelper.InitSdk(context, true, listener);
        // When InitSdk returns this specific code, initialization is retried through an MdidSdk
        // instance with the same listener.
        if (result == 1008615) {
            result = (new MdidSdk()).InitSdk(context, listener);
        }
        // The init result and timestamp are stored on the shared object, so whichever save runs
        // first includes them.
        oaidInfo.sdkInitResult = result;
        oaidInfo.timeStamp = System.currentTimeMillis();
        oaidInfo.sdkSign = OaidInfo.getSdkSign(mContext);
        // Saves the same object 60000 ms later whether or not the listener fired, so the init
        // result reaches the cache even without a callback; if the listener already saved, the
        // object is merged and stored again.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                saveOaidInfo(context, oaidInfo);
            }
        }, 60000);
    }

    private OaidInfo getRemoteOaidInfo(Context context) throws Exception {
        // Returns null until onServiceConnected has supplied a service; callers must handle null.
        if (!isConnected()) {
            return null;
        }
        IOaidService oaidService = mOaidConnection.getService();
        OaidInfo oaidInfo = new OaidInfo();
        oaidInfo.oaid = oaidService.getOaid();
        oaidInfo.vaid = oaidService.getVaid();
        oaidInfo.aaid = oaidService.getAaid();
        oaidInfo.sdkSign = OaidInfo.getSdkSign(context);
        if (mOaidInfo == null) {
            mOaidInfo = new OaidInfo();
        }
        mOaidInfo.update(oaidInfo);
        return oaidInfo;
    }

    private void initHauweiOaid() {
        if (!DeviceUtil.isHuaweiEmui()) {
            return;
        }
        Intent intent = new Intent(HUAWEI_OAID_SERVICE_ACTION);
        intent.setPackage(HUAWEI_OAID_PKG_NAME);
        try {
            mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initOaid() {
        if (mOaidInfo == null) {
            mOaidInfo = loadFromCache(mContext);
        }
        // A cached entry with a nonempty oaid stops all lookups; otherwise the SDK and Huawei
        // paths may both run, and each one merges its result through saveOaidInfo.
        if (mOaidInfo != null && !TextUtils.isEmpty(mOaidInfo.oaid)) {
            return;
        }
        if (isSdkLoaded()) {
            try {
                getOaidBySDK(mContext);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        initHauweiOaid();
    }

    /**
     * Synchronized on this, the same monitor saveOaidInfo uses.
     */
    private synchronized boolean isConnected() {
        return mOaidConnection != null && mOaidConnection.getService() != null;
    }

    protected static OaidInfo loadFromCache(Context context) {
        String oaidInfoJson = PrefUtil.getOaid(context);
        if (!TextUtils.isEmpty(oaidInfoJson)) {
            try {
                JSONObject jsonObject = new JSONObject(oaidInfoJson);
                OaidInfo oaidInfo = new OaidInfo(jsonObject);
                // Entries whose OaidInfo.hasId is false are treated as absent, as is malformed
                // JSON, so initOaid runs the lookups again.
                if (oaidInfo.hasId()) {
                    return oaidInfo;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private boolean loadSdk(Context context) {
        try {
            Class<?> loaderClz = Class.forName("org.velreren.video.util.oaid.OaidLoader");
            Method method = loaderClz.getDeclaredMethod("loadEntry", Context.class);
            // Any missing class or method, a thrown entry point, or a null result that fails to
            // unbox ends in the catch, which returns false and keeps the SDK path off.
            return (boolean) method.invoke(null,context);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void saveOaidInfo(Context context, @NonNull OaidInfo oaidInfo) {
        // Merge and persist happen under the client's monitor so concurrent saves do not
        // interleave; the callback runs outside the lock on whichever thread saved, such as a
        // binder, timer or SDK thread.
        synchronized (this) {
            if (mOaidInfo == null) {
                mOaidInfo = new OaidInfo();
            }
            mOaidInfo.update(oaidInfo);
            PrefUtil.saveOaid(context, mOaidInfo.toString());
            mHasCached = true;
        }
        if (mOaidCallback != null) {
            mOaidCallback.onOaidInfoReady(mOaidInfo);
        }
    }

    /**
     * Order of checks: the filled cache; an already bound service; then, under mLock, either a
     * bind already in progress or a new bind. Each IPC path can throw RemoteException, and the
     * final read returns null when the connection has not arrived yet.
     */
    OaidInfo fetchRemoteOaidInfo(Context context) throws Exception {
        if (mHasCached && mOaidInfo != null) {
            return mOaidInfo;
        }
        if (isConnected()) {
            return getRemoteOaidInfo(context);
        }
        synchronized (mLock) {
            if (mIsConnecting) {
                return getRemoteOaidInfo(context);
            }
            bindRemoteService(context);
        }
        return getRemoteOaidInfo(context);
    }

    public OaidInfo getLocalOaidInfo() {
        return mOaidInfo;
    }

    boolean hasCached() {
        // True only after some source has delivered data, not merely after a cache load at init.
        return mHasCached && mOaidInfo != null;
    }

    public boolean init() {
        // loadSdk must run before initOaid, because isSdkLoaded decides whether the SDK lookup
        // starts.
        sdkLoaded = loadSdk(mContext);
        initOaid();
        return sdkLoaded;
    }

    public boolean isSdkLoaded() {
        // OaidUtil.DISABLE_OAID_SDK overrides a successful load and turns off the SDK path.
        return sdkLoaded && !OaidUtil.DISABLE_OAID_SDK;
    }

    public void setOaidCallback(OaidCallback callback) {
        mOaidCallback = callback;
    }

}
