/*
 * Android service that starts the IM stack once a stored config exists, then relays traffic
 * between the connector layer and client callbacks. Start commands send initialization through one
 * background thread: config loading, screen-off and connectivity receivers, registration of this
 * service as sender, receiver, connector and connection-state listener, optional push and socket
 * startup, then the ping task. Received messages, commands, notices and errors, and queries about
 * outgoing messages, are forwarded to callbacks held by the static IMBinder. Session and socket
 * events go to SessionBinder and SocketBinder. Connectivity broadcasts feed HeartbeatState and
 * ConnState, and a restored network triggers a ping and a pingback upload.
 */
package com.iqiyi.hcim.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.iqiyi.hcim.connector.Arcane;
import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCLogin;
import com.iqiyi.hcim.core.im.HCPing;
import com.iqiyi.hcim.core.im.HCReceiver;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.core.im.HCSender;
import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.entity.BaseError;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;
import com.iqiyi.hcim.entity.SignalMessage;
import com.iqiyi.hcim.manager.HeartbeatState;
import com.iqiyi.hcim.manager.PingbackStore;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.service.conn.ImConnectionCallback;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.StandardTimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class IMService extends Service implements HCReceiver.OnReceiveListener,
        HCSender.OnSendListener, Connector.DataListener, Connector.ConnectorCallback, ConnState.ConnStateListener {

    /**
     * Receiver for screen-off and connectivity broadcasts; created in registerImReceiver and
     * released in onDestroy.
     */
    private BroadcastCenter mReceiver;

    /**
     * Static, so every instance uses it; onBind and getImBinder return the same object, which
     * means bound clients and in-process code fill the same callback slots that the forwarding
     * methods below read.
     */
    private static IMBinder sImBinder = new IMBinder();
    /**
     * Set only on the init thread after initService returns; once true, later start commands just
     * re-announce onInitComplete.
     */
    private boolean mIsLaunched;

    /**
     * One named worker thread runs the init and onInitComplete tasks one at a time in submission
     * order, off the main thread; it is shut down in onDestroy.
     */
    private ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            return new Thread(r, "IMService-single");
        }
    });

    /**
     * Connects only when the config asks to stay always alive. The socket connect and the
     * standard-time sync run on a newly created cached-pool thread, and execute returns at once,
     * so the single init thread is not held while the connection is made.
     */
    private void connectServer() {
        if (!HCSDK.INSTANCE.getConfig().isAlwaysKeepAlive()) {
            return;
        }
        try {
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    QuillHelper.writeLog("IMService, connectServer, connect on tread");
                    Connector.INSTANCE.connectSocket();
                    // Time sync starts only after connectSocket has returned, on the same thread.
                    StandardTimeUtils.sync(IMService.this);
                    L.d("IMService cached-thread connectServer over.");
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the SDK config from storage only when HCSDK has not been initialized in this
     * process. After a successful fill it sets up ConnState and the Connector with the application
     * context; if the fill fails, neither is touched here.
     */
    private void fillStoreConfig() {
        if (!HCSDK.INSTANCE.hasInit()) {
            if (HCSDK.INSTANCE.fillStoreConfig(this)) {
                L.d("IMService fillStoreConfig, fill successful, init connector...");
                HCConfig config = HCSDK.INSTANCE.getConfig();
                ConnState.initConnState(getApplicationContext());
                Connector.INSTANCE.init(getApplicationContext(), config.getServiceName(), config.isDebuggerEnable());
            }
        }
    }

    public static IMBinder getImBinder() {
        return sImBinder;
    }

    /**
     * IMService passes itself for both, so connector status and incoming data arrive at the
     * overrides below.
     */
    private void initConnector(Connector.ConnectorCallback connectorCallback, Connector.DataListener dataListener) {
        Connector.INSTANCE.setConnectorCallback(connectorCallback);
        Connector.INSTANCE.setDataListener(dataListener);
    }

    /**
     * Order matters: the config is filled first because later steps read HCSDK's config for the
     * keep-alive flag, and all listeners are attached before connectServer so the first connection
     * events reach this service. A Throwable from any step skips the remaining steps and is only
     * logged, so the caller still marks the service launched.
     */
    private void initService() {
        L.e("initService start");
        try {
            fillStoreConfig();
            registerImReceiver();

            HCSender.INSTANCE.build(this);
            HCReceiver.INSTANCE.build(this);
            ConnState.INSTANCE.setConnStateListener(this);
            initSocketForPush();
            initConnector(this, this);
            connectServer();
            HCPing.INSTANCE.startPingTask();
        } catch (Throwable e) {
            L.w(e);
        }
    }

    /**
     * Push work starts under the same keep-alive condition that connectServer checks.
     */
    private void initSocketForPush() {
        if (HCSDK.INSTANCE.getConfig().isAlwaysKeepAlive()) {
            SocketBinder.INSTANCE.startPushWork();
        }
    }

    /**
     * Reads the active network. A connected network invalidates the connection state, sends a ping
     * from a child thread and uploads batched pingbacks. A null network or one that is not
     * connected is handled as a disconnection. Exceptions are logged, not rethrown.
     */
    private void onConnectivityChanged(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = null;
            if (null != connectivityManager) {
                info = connectivityManager.getActiveNetworkInfo();
            }
            // 判断是否网络断开，info为null表示断开
            if (null != info) {
                QuillHelper.writeLog("IMService, onConnectivityChanged, info: " + info);
                if (info.isConnected()) {
                    ConnState.INSTANCE.setInvalid();

                    HCPing.INSTANCE.sendOnChildThread();
                    //合并打包
                    PingbackStore.INSTANCE.batchUpload();
                } else {
                    onNetworkDisconnected();
                }
            } else {
                L.d("BroadcastCenter onConnectivityChanged, info == null.");
                onNetworkDisconnected();
            }
        } catch (Exception e) {
            L.e("BroadcastCenter onConnectivityChanged, " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    /**
     * Shared by the null-info and not-connected branches of onConnectivityChanged; heartbeat state
     * is updated before connection state.
     */
    private void onNetworkDisconnected() {
        L.d("IMService onNetworkDisconnected.");
        HeartbeatState.onNetworkDisconnected();
        ConnState.INSTANCE.onNetworkDisconnected();
        L.d("IMService onNetworkDisconnected over.");
    }

    /**
     * Only the heartbeat logic reacts to the screen turning off; connection state is left as it
     * is.
     */
    private void onScreenOff() {
        HeartbeatState.onScreenOff();
    }

    /**
     * Registers at runtime for ACTION_SCREEN_OFF, which Android delivers only to
     * runtime-registered receivers, and for CONNECTIVITY_ACTION. If registration fails, the error
     * is logged and mReceiver stays assigned but unregistered.
     */
    private void registerImReceiver() {
        mReceiver = new BroadcastCenter();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        try {
            registerReceiver(mReceiver, filter);
        } catch (Throwable e) {
            L.e("IMService registerImReceiver", e);
        }
    }

    /**
     * Also runs from onDestroy when init never happened; any exception from unregistering a null
     * or unregistered receiver is caught and logged.
     */
    private void unregisterImReceiver() {
        try {
            unregisterReceiver(mReceiver);
        } catch (Throwable e) {
            L.e("IMService unregisterImReceiver", e);
        }
    }

    @Override
    public List<BaseMessage> getSortedSendingMessages() {
        L.d("IMService getSortedSendingMessages.");
        try {
            IMBinder.ImCallback imCallback = sImBinder.getImCallback();
            if (imCallback != null) {
                List<BaseMessage> list = imCallback.getSortedSendingMessages();
                L.d("IMService getSortedSendingMessages over.");
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.d("IMService getSortedSendingMessages over.");
        return new ArrayList<>();
    }

    @Override
    public boolean isMessageSent(final String id) {
        L.d("IMService isMessageSent.");
        try {
            IMBinder.ImCallback imCallback = sImBinder.getImCallback();
            if (imCallback != null) {
                boolean isSent = imCallback.isMessageSent(id);
                L.d("IMService isMessageSent over.");
                return isSent;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.d("IMService isMessageSent over.");
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sImBinder;
    }

    @Override
    public boolean onCommandReceive(BaseCommand baseCommand) {
        L.d("IMService onCommandReceive.");
        try {
            IMBinder.ImNewFeatureCallback imNewFeatureCallback = sImBinder.getImNewFeatureCallback();
            if (imNewFeatureCallback != null) {
                boolean isSuccess = imNewFeatureCallback.onCommandReceive(baseCommand);
                L.d("IMService onCommandReceive over.");
                return isSuccess;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.d("IMService onCommandReceive over.");
        return false;
    }

    @Override
    public void onCreate() {
        L.d("IMService onCreate.");
    }

    @Override
    public void onDataReceived(int biz, Arcane arcane) {
        try {
            L.d("IMService, onDataReceived: " + arcane.getBody().length);
            SocketBinder.INSTANCE.notifyDataReceived(biz, arcane.getBody(), arcane.getRecvTimeArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.d("IMService onDataReceived over.");
    }

    @Override
    public void onDestroy() {
        unregisterImReceiver();
        mSingleThreadExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onErrorReceive(BaseError baseError) {
        L.d("IMService onErrorReceive.");
        try {
            IMBinder.ImNewFeatureCallback imNewFeatureCallback = sImBinder.getImNewFeatureCallback();
            if (imNewFeatureCallback != null) {
                imNewFeatureCallback.onErrorReceive(baseError);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.d("IMService onErrorReceive over.");
    }

    @Override
    public void onLoginIncorrect() {
        try {
            L.d("IMService, onLoginIncorrect.");
            SessionBinder.INSTANCE.notifySessionError(ImConnectionCallback.Code.AUTH_FAILED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.d("IMService, onLoginIncorrect over.");
    }

    @Override
    public void onLoginSuccess(ImLoginInfo imLoginInfo, ImDevice imDevice) {
        try {
            L.d("IMService, onLoginSuccess.");
            SessionBinder.INSTANCE.notifySessionStarted(imLoginInfo, imDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.d("IMService, onLoginSuccess over.");
    }

    @Override
    public void onLogout() {
        try {
            L.d("IMService, onLogout.");
            SessionBinder.INSTANCE.notifySessionStopped();
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.d("IMService, onLogout over.");
    }

    @Override
    public void onMessageACKReceive(String id) {
        L.d("IMService, onMessageACKReceive: " + id);
    }

    @Override
    public boolean onMessageReceive(BaseMessage baseMsg) {
        L.d("IMService onMessageReceive.");
        try {
            IMBinder.ImCallback imCallback = sImBinder.getImCallback();
            if (imCallback != null) {
                boolean isSuccess = imCallback.onMessageReceive(baseMsg);
                L.d("IMService onMessageReceive over.");
                return isSuccess;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.d("IMService onMessageReceive over.");
        return false;
    }

    @Override
    public void onMessageSent(BaseMessage baseMsg) {
        L.d("IMService onMessageSent.");
        try {
            IMBinder.ImCallback imCallback = sImBinder.getImCallback();
            if (imCallback != null) {
                imCallback.onMessageSent(baseMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.d("IMService onMessageSent over.");
    }

    @Override
    public boolean onNoticeReceive(BaseNotice baseNotice) {
        L.d("IMService onNoticeReceive.");
        try {
            IMBinder.ImNewFeatureCallback imCallback = sImBinder.getImNewFeatureCallback();
            if (imCallback != null) {
                boolean isConsumed = imCallback.onNoticeReceive(baseNotice);
                L.d("IMService onNoticeReceive over.");
                return isConsumed;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.d("IMService onNoticeReceive over.");
        return false;
    }

    @Override
    public boolean onSignalReceive(SignalMessage signalMessage) {
        L.d("IMService onSignalReceive.");
        try {
            IMBinder.ImCallback imCallback = sImBinder.getImCallback();
            if (imCallback != null) {
                boolean isSuccess = imCallback.onSignalReceive(signalMessage);
                L.d("IMService onSignalReceive over.");
                return isSuccess;
            } else {
                L.e("[onSignalReceive] ImCallback is null.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.d("IMService onSignalReceive over.");
        return false;
    }

    @Override
    public void onSocketClosed() {
        try {
            L.d("IMService, onSocketClosed.");
            SocketBinder.INSTANCE.notifySocketClosed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.d("IMService, onSocketClosed over.");
    }

    @Override
    public void onSocketClosedOnError(Throwable error) {
        QuillHelper.writeLog("IMService, onSocketClosedOnError: " + error.getMessage());
        L.w(error);
        ConnState.INSTANCE.onSocketClosedOnError();
        HCLogin.INSTANCE.asyncRestart();
        try {
            SocketBinder.INSTANCE.notifySocketClosedOnError(error);
            SessionBinder.INSTANCE.notifySessionError(ImConnectionCallback.Code.OTHER.setMessage(error.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.d("IMService, onSocketClosedOnError over.");
    }

    @Override
    public void onSocketConnected() {
        try {
            L.d("IMService, onSocketConnected.");
            SocketBinder.INSTANCE.notifySocketConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.d("IMService, onSocketConnected over.");
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        L.d("IMService onStartCommand. --- " + android.os.Process.myPid() + " - " + android.os.Process.myTid());

        if (TextUtils.isEmpty(HCPrefUtils.getConfig(this))) {
            // No stored config yet: nothing to start.
            L.d("IMService onStartCommand, connector has not been initialized yet.");
            return super.onStartCommand(intent, flags, startId);
        }

        if (mIsLaunched) {
            L.d("IMService onStartCommand, is launched.");
            // Queued on the same executor so this callback cannot run ahead of an init task that
            // is still pending.
            mSingleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        IMBinder.ImServiceCallback imServiceCallback = sImBinder.getImServiceCallback();
                        if (imServiceCallback != null) {
                            imServiceCallback.onInitComplete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    L.d("IMService single thread-1 over.");
                }
            });
            L.d("IMService onStartCommand over.");
            return super.onStartCommand(intent, flags, startId);
        }

        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the task. For example, if two start commands arrive before
                // init finishes, both queue this task; the second sees true and skips.
                if (!mIsLaunched) {
                    initService();
                    // Set even when initService swallowed a failure, so later start commands do
                    // not retry init.
                    mIsLaunched = true;
                    L.d("IMService onStartCommand, init done.");

                    try {
                        IMBinder.ImServiceCallback imServiceCallback = sImBinder.getImServiceCallback();
                        if (imServiceCallback != null) {
                            imServiceCallback.onInitComplete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                L.d("IMService single thread-2 over.");
            }
        });

        L.d("IMService onStartCommand over.");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
