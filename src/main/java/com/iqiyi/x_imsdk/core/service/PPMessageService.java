/*
 * Android service that links the app's chat and session layers to IMService. onCreate publishes
 * the instance through getInstance, registers a broadcast receiver, initialises ConnState, binds
 * IMService and starts the chat receive thread. Once the binding arrives, this object registers
 * itself as all three IMBinder callbacks. From then on, received messages go to ChatHandler,
 * notices go to the session service for their business, sent-message results update HCSender and
 * notify ChatHandler on the main thread, and session events become numeric events on
 * SessionManager2. onDestroy unbinds, unregisters and clears the instance.
 */
package com.iqiyi.x_imsdk.core.service;

import im.core.ImContext;
import im.chat.ChatHandler;
import im.chat.HeartbeatSender;
import app.im.http.helper.IMHttpHelper;
import im.session.core.SessionManager2;
import im.session.core.impl.BaseService;
import im.user.UserInfoUtils;
import im.util.Logger2;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.iqiyi.hcim.constants.Business;
import com.iqiyi.hcim.core.im.HCLogin;
import com.iqiyi.hcim.core.im.HCSender;
import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.entity.BaseError;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.entity.ConflictError;
import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;
import com.iqiyi.hcim.service.IMBinder;
import com.iqiyi.hcim.service.IMService;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.service.conn.ImConnectionCallback;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Main IM service: receives messages, notices and connection events from IMService
 * and dispatches them to the chat and session handlers.
 * You can get whether this Service is available or not through {@link #getInstance()}
 */
public class PPMessageService extends Service implements IMBinder.ImCallback, IMBinder.ImNewFeatureCallback, ImConnectionCallback {

    private static final String TAG = "PPMesageService";
    /**
     * Set in onCreate and cleared in onDestroy, so it is null before creation and after
     * destruction; ServiceController reads it through getInstance to decide whether to start or
     * stop the service.
     */
    public static PPMessageService mService = null;
    /**
     * Fetched lazily on the first connectivity broadcast and reused after that.
     */
    private ConnectivityManager mConnManager;

    /**
     * Binder of IMService, set once the service connection is established.
     */
    private IMBinder imBinder;

    /**
     * A Singleton
     */
    public static PPMessageService getInstance() {
        return mService;
    }

    /**
     * When client side's network is enabled/disabled.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every action is logged, including the three login actions added in onCreate. Only
            // CONNECTIVITY_ACTION is acted on below.
            Logger2.debug(TAG,"Broadcast action = " + intent.getAction());
            // When network status changes.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                Logger2.debug(TAG, "[PP][MessageService][Broadcast] 网络状态改变");
                if(mConnManager == null) {
                    mConnManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                }
                NetworkInfo info = mConnManager.getActiveNetworkInfo();
                // With no active network the method returns early, so neither the heartbeat nor
                // the disconnect state is applied.
                if(info == null) {
                    return;
                }

                Logger2.debug(TAG, "[PP][MessageService][Broadcast] 网络类型 : " + info.getTypeName());
                Logger2.debug(TAG, "[PP][MessageService][Broadcast] 网络状态 : " + info.getState());
                Logger2.debug(TAG, "[PP][MessageService][Broadcast] 网络名称 : " + info.getExtraInfo());
                if (info.isConnected()) {
                    // Each connected broadcast schedules its own heartbeat on the main looper, 3
                    // seconds (3000 ms) later. Several broadcasts in a row therefore send several
                    // heartbeats.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HeartbeatSender.sendHeartbeat();
                        }
                    }, TimeUnit.SECONDS.toMillis(3));
                } else {
                    if (!ConnState.getInstance().isInitState()) {
                        // Network is disabled and the state isn't the init state: mark it as disconnected.
                        ConnState.getInstance().setConnState(6002);
                    }
                }

            }
        }
    };

    /**
     * Sets the ServiceConnection for IMService
     * While this connection is successfully initial, we can communicate with IMService,
     * sending and receiving messages or info, by calling corresponding API in {@link #imBinder}
     */
    private ServiceConnection mIMServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // A binder of any other type is only logged, and imBinder keeps its previous value.
            if (service instanceof IMBinder) {
                Logger2.debug(TAG, "[PP][MessageService] onServiceConnected successfully.");
                // For calling API later... should also set callback for querying
                imBinder = (IMBinder) service;
                if (imBinder != null) {
                    // The callbacks are registered as soon as the binder arrives, so messages,
                    // notices and connection events reach this service only after this point.
                    imBinder.setImConnectionCallback(PPMessageService.this);
                    imBinder.setImCallback(PPMessageService.this);
                    imBinder.setImNewFeatureCallback(PPMessageService.this);
                }
            } else {
                Logger2.debug(TAG, "[PP][MessageService] Service is not an IBinder instance.");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the reference is dropped here; the callbacks set on the old binder are not
            // unregistered.
            imBinder = null;
        }
    };

    /**
     * Returns null: this service is not meant to be bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Logger2.info(TAG, "[PP][MessageService] onBind");
        return null;
    }

    /**
     * Registers the network receiver, binds IMService and starts the chat handler.
     */
    @Override
    public void onCreate() {
        Logger2.info(TAG, "[PP][MessageService] OnCreate...");
        // Sets mService to be instantiated Service.
        mService = this;

        // Registers network listener. Unregisters it in method onDestroy().
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        // These actions reach the receiver, but onReceive only logs them.
        intentFilter.addAction("com.iqiyi.hotchat.user.login");
        intentFilter.addAction("com.iqiyi.hotchat.user.login.timeout");
        intentFilter.addAction("com.iqiyi.hotchat.user.login.incorrect");

        registerReceiver(mBroadcastReceiver, intentFilter);

        // ConnState is initialised before IMService is bound, so it is ready before any connection
        // callback can arrive.
        ConnState.initConnState(ImContext.getContext());

        Intent startIntent = new Intent(this, IMService.class);
        // The binding is asynchronous; imBinder stays unset until onServiceConnected runs.
        // BIND_AUTO_CREATE creates IMService if it is not already running.
        bindService(startIntent, mIMServiceConn, Context.BIND_AUTO_CREATE);

        ChatHandler.startReceiveThread();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is only logged, and the service answers with redelivery mode instead of
        // the default from super.
        if (intent == null) {
            Logger2.error(TAG, "[PP][MessageService] null intent for service starting");
            return START_REDELIVER_INTENT;
        }
        Logger2.debug(TAG, "[PP][MessageService] onStartCommand() isInit: " + ConnState.getInstance().isInitState() + " sourceType: " + 0);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Logger2.debug(TAG, "[PP][MessageService] Destroying PPMessageService now.");
        // Unbinding and unregistering undo the two registrations made in onCreate. mService is
        // cleared afterwards, so ServiceController sees the service as stopped from then on.
        unbindService(mIMServiceConn);
        unregisterReceiver(mBroadcastReceiver);
        mService = null;
        super.onDestroy();
    }

    /********************************************************************************************* *
     *                       com.iqiyi.hcim.service.IMBinder callback
     * ***************************************************************************************** */


    @Override
    public List<BaseMessage> getSortedSendingMessages() {
        return null;
    }

    @Override
    public boolean onMessageReceive(BaseMessage message) {
        // Only the message id goes to the platform log; the full message goes to Logger2.
        Log.i(TAG,"[PP][MessageService] onMessageReceive: "+message.getMessageId());
        Logger2.info(TAG, "[PP][MessageService] onMessageReceive: "+message);
        //回调、分发到对应的Service中之前，在这做处理。
        ChatHandler.receiveMessage(message);
        return true;
    }

    @Override
    public boolean onCommandReceive(BaseCommand command) {
        return true;
    }

    @Override
    public boolean onNoticeReceive(BaseNotice notice) {


        Logger2.info(TAG, "[PP][MessageService] onNoticeReceive:"+notice);
        // Services are looked up by the notice's business. If none matches, the notice is dropped
        // but true is still returned.
        final BaseService service = SessionManager2.findService(notice.getBusiness());

        if (service != null) {
            // Delivered on the main thread; the config is checked when the runnable runs, not when
            // it is posted.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (service.getConfig() != null) {
                        service.getConfig().onNoticeReceive(notice);
                    }
                }
            });
        }

        return true;
    }

    @Override
    public void onErrorReceive(BaseError error) {
        // Only a ConflictError is acted on, through the same path as the onUserConflict callback.
        // Every other error is ignored.
        if(error instanceof ConflictError) {
            onUserConflict();
        }

    }

    @Override
    public boolean isMessageSent(String messageId) {
        return true;
    }

    @Override
    public void onMessageAckReceive(String messageId) {

    }

    @Override
    public void onMessageSent(final BaseMessage message) {

        Log.i(TAG,"[PP][MessageService] onMessageSent: "+message.getMessageId()+", sendStatus:"+message.getSendStatus());
        Logger2.info(TAG, "[PP][MessageService] onMessageSent: "+message.getBody());
        // Nothing further happens unless ChatHandler accepts the message.
        if (ChatHandler.handleSentMessage(message)){

            // The status is stored through HCSender on the callback thread before the main-thread
            // notification is posted. Listeners therefore run after the new status has been
            // stored.
            HCSender.getInstance().modifySendStatus(message.getMessageId(), message.getSendStatus());

            // Notify the sent message on the main thread.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ChatHandler.notifyMessageSent(message);
                }
            });

        }

    }

    /********************************************************************************************* *
     *                               com.iqiyi.hcim.service.conn.ImConnectionCallback
     * ***************************************************************************************** */
    @Override
    public void onSessionStart(ImLoginInfo loginInfo, ImDevice device) {
        Logger2.debug(TAG, "[PP][MessageService] onSessionStart");
        // Offline messages are fetched only for a logged-in user, with the business resolved from
        // the default config's user name. Event 1004 is sent either way.
        if (UserInfoUtils.isLoggedIn()) {
            // fetch offline msg if logged in
            IMHttpHelper.fetchOfflineMessages(Business.nameOf(SessionManager2.getDefaultConfig().getUserName()));
        }
        SessionManager2.notifyEvent(1004);
    }

    @Override
    public void onSessionStop() {
        Logger2.debug(TAG, "[PP][MessageService] onSessionStop");
    }

    @Override
    public void onSessionError(Code errorCode) {
        Logger2.debug(TAG, "[PP][MessageService] onSessionError");
        // The error code is not inspected; every session error produces the same event, 1005.
        SessionManager2.notifyEvent(1005);
    }


    @Override
    public void onUserConflict() {
        Logger2.debug(TAG, "onUserConflict");
        // The steps run in this order: logout, then the connection state is set to 6000, then
        // event 1003 is sent.
        HCLogin.getInstance().logout(null);
        ConnState.getInstance().setConnState(6000);
        SessionManager2.notifyEvent(1003);
    }
}
