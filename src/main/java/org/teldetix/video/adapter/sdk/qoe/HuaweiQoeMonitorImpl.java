/*
 * Watches network quality through a system QoE service and a weak-network prediction broadcast.
 * start() asks the NetworkQoeClient for a service intent asynchronously and binds it on success;
 * once connected, qoeCallBack is registered. Each callback with result code 0 and at least one
 * channel turns channel 0's delay, bandwidth, loss and rate values into JSON for every non-null
 * listener, tagged "huawei". A broadcast receiver also forwards each prediction to PumaPlayer as a
 * set_p2p_params state string. stop() undoes both, and qoeService, serviceBound and
 * weakNetworkReceiver record what still needs tearing down.
 */
package org.teldetix.video.adapter.sdk.qoe;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.wireless.IQoeCallBack;
import com.huawei.hms.wireless.IQoeService;
import com.huawei.hms.wireless.NetworkQoeClient;
import com.huawei.hms.wireless.WirelessClient;
import com.huawei.hms.wireless.WirelessResult;
import com.iqiyi.video.qyplayersdk.adapter.listener.QoeListener;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.norvabex.player.mctoplayer.PumaPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

/**
 * QoE监控实现类
 */
public class HuaweiQoeMonitorImpl extends QoeMonitor {

    /**
     * Set on connection and cleared on disconnect or release; while non-null the callback counts
     * as registered and is unregistered in releaseQoeService.
     */
    private IQoeService qoeService;
    /**
     * Holds the return value of bindService, so unbindService is only called for a bind request
     * the system accepted.
     */
    private boolean serviceBound;
    private BroadcastReceiver weakNetworkReceiver;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface can yield null, in which case no callback is registered and no QoE data
            // arrives.
            qoeService = IQoeService.Stub.asInterface(service);
            if (qoeService != null) {
                DebugLog.d("{HuaweiQoeMonitorImpl}", "onServiceConnected bind service success");
                try {
                    // The package name and callback object given here must match those passed to
                    // unRegisterNetQoeCallBack on release.
                    qoeService.registerNetQoeCallBack(QyContext.getAppContext().getPackageName(), qoeCallBack);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the interface is dropped; serviceBound stays true, so stop() still unbinds the
            // connection.
            qoeService = null;
            DebugLog.d("{HuaweiQoeMonitorImpl}", "onServiceDisconnected");
        }
    };
    private IQoeCallBack qoeCallBack = new IQoeCallBack.Stub() {
        @Override
        public void callBack(int i, Bundle bundle) throws RemoteException {
            // Any result code other than 0, or a null bundle, is ignored without logging.
            if (bundle != null && i == 0) {
                int channelNum = 0;
                // A missing channelNum counts as 0, which skips reporting entirely.
                if (bundle.containsKey("channelNum")) {
                    channelNum = bundle.getInt("channelNum");
                }
                DebugLog.i("{HuaweiQoeMonitorImpl}", "qoe callback: channelNum = ", channelNum);
                // 只上报第一个通道的数据
                if (channelNum > 0) {
                    // Keys are a base name plus a channel index, so appending 0 reads the first
                    // channel, e.g. "uLRtt" + 0 gives "uLRtt0"; Bundle.getInt yields 0 for any
                    // absent key.
                    int upLinkRtt = bundle.getInt("uLRtt" + 0);
                    int downLinkRtt = bundle.getInt("dlRtt" + 0);
                    int upLinkBandwidth = bundle.getInt("uLBandwidth" + 0);
                    int downLinkBandwidth = bundle.getInt("dLBandwidth" + 0);
                    int upLinkLossRate = bundle.getInt("uLPkgLossRate" + 0);
                    int downLinkRate = bundle.getInt("dLRate" + 0);
                    // channelIndex is only logged and never put into the JSON.
                    int channelIndex = bundle.getInt("channelIndex" + 0);
                    try {
                        JSONObject qoeJson = new JSONObject();
                        qoeJson.put("UpDelay", upLinkRtt);
                        qoeJson.put("DownDelay", downLinkRtt);
                        qoeJson.put("UpBandWidth", upLinkBandwidth);
                        qoeJson.put("DownBandWidth", downLinkBandwidth);
                        qoeJson.put("UpLossRate", upLinkLossRate);
                        qoeJson.put("DlRate", downLinkRate);

                        DebugLog.i("{HuaweiQoeMonitorImpl}", "qoe callback:", qoeJson.toString(), "; channelIndex:", channelIndex);
                        notifyListeners(qoeJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        @Override
        public IBinder asBinder() {
            // An AIDL Stub is itself a Binder, so the callback object serves as its own binder.
            return this;
        }
    };

    /**
     * 注册弱网预测信号监听器，接收系统发来的弱网预测信息
     */
    private void registerWeakNetworkReceiver() {
        weakNetworkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Absent extras default to 0 for all three values.
                int enteringTime = intent.getIntExtra("enteringTime", 0);
                int leavingTime = intent.getIntExtra("leavingTime", 0);
                int type = intent.getIntExtra("type", 0);
                DebugLog.d("{HuaweiQoeMonitorImpl}", "receive weak network. enteringTime:", enteringTime, "; leavingTime:", leavingTime, "; type:", type);

                // Builds {"set_p2p_params": {"key": "signal_prediction", "value": "<signal
                // JSON>"}}, where value is the signal object serialised as a string, not a nested
                // object.
                JSONObject root = new JSONObject();
                JSONObject signalObject = new JSONObject();
                JSONObject p2pObject = new JSONObject();
                try {
                    signalObject.put("type", type);
                    signalObject.put("enteringTime", enteringTime);
                    signalObject.put("leavingTime", leavingTime);
                    p2pObject.put("key", "signal_prediction");
                    p2pObject.put("value", signalObject.toString());
                    root.put("set_p2p_params", p2pObject);
                    DebugLog.d("{HuaweiQoeMonitorImpl}", "set_p2p_params", root.toString());
                    PumaPlayer.SetMctoPlayerState(root.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.hms.action.ACTION_NETWORK_PREDICTION");
        // Registered on the application context, so it stays active until stop() unregisters it.
        QyContext.getAppContext().registerReceiver(weakNetworkReceiver, filter);
    }

    @Override
    public void stop() {
        DebugLog.i("{HuaweiQoeMonitorImpl}", "stopQoeMonitor");
        // The QoE service is released before the receiver is unregistered; the two teardowns do
        // not depend on each other.
        releaseQoeService();
        unregisterWeakNetworkReceiver();
    }

    private void notifyListeners(JSONObject qoeJson) {
        // A null or empty listeners collection means the QoE data is dropped.
        if (!CollectionUtils.isEmpty(listeners)) {
            for (QoeListener listener : listeners) {
                if (listener != null) {
                    listener.onQoeInfo("huawei", qoeJson);
                }
            }
        }
    }

    @Override
    public void start() {
        DebugLog.i("{HuaweiQoeMonitorImpl}", "startQoeMonitor");
        // Binding completes later through callbacks, while the receiver is registered at once.
        bindQoeService();
        registerWeakNetworkReceiver();
    }

    /**
     * 释放Qoe服务绑定
     */
    private void releaseQoeService() {
        // The callback is unregistered once the service has connected; the binding is released
        // whenever a bind request was made, connected or not.
        if (qoeService != null) {
            try {
                qoeService.unRegisterNetQoeCallBack(QyContext.getAppContext().getPackageName(), qoeCallBack);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (serviceBound && serviceConnection != null) {
            DebugLog.d("{HuaweiQoeMonitorImpl}", "unBindQoeService");
            QyContext.getAppContext().unbindService(serviceConnection);
            serviceBound = false;
        }
        // Cleared even if unregistering threw, so a second release makes no remote call.
        qoeService = null;
    }

    /**
     * 反注册弱网预测信号接收器
     */
    private void unregisterWeakNetworkReceiver() {
        // Without this null check, a second stop() would pass an already unregistered receiver to
        // unregisterReceiver, which throws IllegalArgumentException.
        if (weakNetworkReceiver != null) {
            QyContext.getAppContext().unregisterReceiver(weakNetworkReceiver);
            weakNetworkReceiver = null;
        }
    }

    /**
     * 绑定QoE服务获取QoE信息
     */
    private void bindQoeService() {
        try {
            NetworkQoeClient networkQoeClient = WirelessClient.getNetworkQoeClient(QyContext.getAppContext());
            if (networkQoeClient != null) {
                //在使用具体功能前需要先获取NetworkQoeClient的IntentService, 通过 getNetworkQoeServiceIntent 接口, 然后拿到返回的Intent, 进行bindService。
                networkQoeClient.getNetworkQoeServiceIntent().addOnSuccessListener(new OnSuccessListener<WirelessResult>() {
                    @Override
                    public void onSuccess(WirelessResult data) {
                        DebugLog.i("{HuaweiQoeMonitorImpl}", "bindQoeService onSuccess");
                        // With no result or intent, nothing is bound and serviceBound keeps its
                        // old value.
                        if (data == null || data.getIntent() == null) {
                            DebugLog.d("{HuaweiQoeMonitorImpl}", "bindQoeService result/intent is null!");
                            return;
                        }

                        // BIND_AUTO_CREATE starts the service if needed; the connection callbacks
                        // above then set qoeService.
                        Intent intent = data.getIntent();
                        //回调成功后，bind IService
                        serviceBound = QyContext.getAppContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Failure is only logged, with the status code for ApiException; there is
                        // no retry.
                        DebugLog.e("{HuaweiQoeMonitorImpl}", "bindQoeService onFailure");
                        if (e instanceof ApiException) {
                            DebugLog.e("{HuaweiQoeMonitorImpl}", "errorCode:" + ((ApiException)e).getStatusCode());
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Errors from client lookup are swallowed in release builds but rethrown when debug
            // logging is on, so they surface during development.
            e.printStackTrace();
            if (DebugLog.isDebug()) {
                throw e;
            }
        }
    }
}
