/*
 * Runs the id lookup in its own Service and exposes it to other processes through an IOaidService
 * binder. onCreate builds an OaidClient, registers this service as the client's callback and
 * starts the client's init on a background executor. Results reach onOaidInfoReady, which pushes
 * them to every registered IOpenDeviceIdCallback. The binder getters first rebroadcast any cached
 * info, then return the matching field of the client's local info, or "" when there is none.
 */
package org.velreren.video.util.oaid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import org.velreren.video.util.ExecutorUtil;

public class OaidService extends Service implements OaidClient.OaidCallback {

    private OaidClient mOaidClient;

    /**
     * RemoteCallbackList drops entries whose hosting process dies, so dead clients need no manual
     * unregister.
     */
    private RemoteCallbackList<IOpenDeviceIdCallback> mRemoteCallbacks;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return getOaidService();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mOaidClient = new OaidClient(this);
        mRemoteCallbacks = new RemoteCallbackList<>();
        mOaidClient.setOaidCallback(this);
        initSdkAsync();
    }

    /**
     * Broadcasts only when the client reports cached info, so a getter call also reaches listeners
     * that registered after the first result.
     */
    private void dispatchOaidInfoReady() {
        if (mOaidClient.hasCached()) {
            onOaidInfoReady(mOaidClient.getLocalOaidInfo());
        }
    }

    @Override
    public void onOaidInfoReady(OaidInfo info) {
        // RemoteCallbackList allows one broadcast at a time and throws if beginBroadcast is
        // nested. The lock serialises calls arriving from the client callback and from binder
        // threads.
        synchronized (this) {
            final int N = mRemoteCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mRemoteCallbacks.getBroadcastItem(i).onSupport(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            mRemoteCallbacks.finishBroadcast();
        }
    }

    /**
     * Each onBind returns a new stub, but all stubs share the one callback list and client.
     */
    private IBinder getOaidService() {
        return new IOaidService.Stub() {

            @Override
            public void registerCallback(IOpenDeviceIdCallback callback)
                    throws RemoteException {
                // Null callbacks are ignored rather than passed to RemoteCallbackList.
                if (callback != null) {
                    mRemoteCallbacks.register(callback);
                }
            }

            @Override
            public void unregisterCallback(IOpenDeviceIdCallback callback)
                    throws RemoteException {
                if (callback != null) {
                    mRemoteCallbacks.unregister(callback);
                }
            }

            @Override
            public String getOaid() throws RemoteException {
                dispatchOaidInfoReady();
                OaidInfo localInfo = mOaidClient.getLocalOaidInfo();
                return localInfo != null ? localInfo.oaid : "";
            }

            @Override
            public String getVaid() throws RemoteException {
                dispatchOaidInfoReady();
                OaidInfo localInfo = mOaidClient.getLocalOaidInfo();
                return localInfo != null ? localInfo.vaid : "";
            }

            @Override
            public String getAaid() throws RemoteException {
                dispatchOaidInfoReady();
                OaidInfo localInfo = mOaidClient.getLocalOaidInfo();
                return localInfo != null ? localInfo.aaid : "";
            }
        };
    }

    /**
     * Service.onCreate runs on the main thread, so the client's init is moved to the executor to
     * avoid blocking it.
     */
    private void initSdkAsync() {
        ExecutorUtil.getFixedExecutors().submit(new Runnable() {
            @Override
            public void run() {
                mOaidClient.init();
            }
        });
    }
}
