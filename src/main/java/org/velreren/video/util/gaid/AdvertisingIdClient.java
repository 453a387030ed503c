/*
 * Gets the advertising id in one blocking call: getAdvertisingIdInfo binds the identifier service,
 * waits for Connection to hand over its binder, asks it twice through call, and unbinds in a
 * finally block. call writes the interface token and any flag into a parcel and reads the typed
 * answer back.
 */
package org.velreren.video.util.gaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from Google Play services' identifier service without its SDK: binds
 * the service, asks it through its binder, unbinds. GaidUtil uses it when the SDK class is absent.
 * Blocks; not for the main thread.
 */
class AdvertisingIdClient {
    private static final String GMS_PKG = "com.google.android.gms";
    private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private static final long BIND_TIMEOUT_SECONDS = 10;

    static final class AdInfo {
        private final String advertisingId;
        private final boolean limitAdTrackingEnabled;

        AdInfo(String advertisingId, boolean limitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return advertisingId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    private static final class Connection implements ServiceConnection {
        /**
         * Capacity one: the first binder delivered is kept, and offer drops any later delivery
         * instead of blocking the callback.
         */
        private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            queue.offer(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        IBinder take() throws InterruptedException {
            // Gives null when no binder arrives within the timeout, which the caller reports as no
            // answer.
            return queue.poll(BIND_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        }
    }

    /**
     * @return the id and the limit-tracking flag; null when Play services is not installed or
     * does not answer
     */
    static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // Service connection callbacks arrive on the main thread, so waiting there could never
        // receive the binder; the check fails fast instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // getPackageInfo throws NameNotFoundException when the package is absent, so the method
        // ends with that exception before any bind is tried.
        context.getPackageManager().getPackageInfo(GMS_PKG, 0);
        Connection connection = new Connection();
        Intent intent = new Intent(ACTION);
        intent.setPackage(GMS_PKG);
        // When bindService returns false, the method returns before the try block, so
        // unbindService is not called.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return null;
        }
        try {
            IBinder binder = connection.take();
            if (binder == null) {
                return null;
            }
            // call answers the limit flag as "1" or null, so != null turns it into the boolean.
            return new AdInfo(call(binder, 1, null), call(binder, 2, Boolean.TRUE) != null);
        } finally {
            // Unbinding in finally releases the connection even when a transaction throws or the
            // wait times out.
            context.unbindService(connection);
        }
    }

    /** Transaction 1 answers the id; transaction 2 (given a flag) answers the limit flag. */
    private static String call(IBinder binder, int code, Boolean flag) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (flag != null) {
                data.writeInt(flag ? 1 : 0);
            }
            binder.transact(code, data, reply, 0);
            // Rethrows any exception the service wrote into the reply before the result is read.
            reply.readException();
            if (flag != null) {
                return reply.readInt() != 0 ? "1" : null;
            }
            return reply.readString();
        } finally {
            // Recycling in finally returns both parcels to the pool even when transact throws.
            reply.recycle();
            data.recycle();
        }
    }
}
