/*
 * Connects the player SDK's pluggable adapter interfaces to this app's implementations by handing
 * each one to a static holder such as PlayerRequestManager, ImageManager, DLDownloadManager or
 * PingbackHelper. registerAllAdapters fills all seventeen slots in one pass with default
 * instances. The individual setters are public, so a single slot can also be set on its own,
 * before or after that pass. Every setter except setImageAdapter replaces a null argument with a
 * new default instance, so those holders never get null through this class. The class keeps no
 * state of its own; whatever is registered lives in the target holders.
 */
package org.teldetix.video.adapter.bridge;

import com.iqiyi.video.qyplayersdk.adapter.AppInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.AppInfoHelper;
import com.iqiyi.video.qyplayersdk.adapter.CupidAdapter;
import com.iqiyi.video.qyplayersdk.adapter.CupidHelper;
import com.iqiyi.video.qyplayersdk.adapter.DeviceIdAdapter;
import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoHelper;
import com.iqiyi.video.qyplayersdk.adapter.DownloadAdapter;
import com.iqiyi.video.qyplayersdk.adapter.DownloadHelper;
import com.iqiyi.video.qyplayersdk.adapter.FeatureSwitchAdapter;
import com.iqiyi.video.qyplayersdk.adapter.FeatureSwitchHelper;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.MessageProxy;
import com.iqiyi.video.qyplayersdk.adapter.PingbackAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PingbackHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayRecordAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayRecordProxy;
import com.iqiyi.video.qyplayersdk.adapter.PlayerStatsProxy;
import com.iqiyi.video.qyplayersdk.adapter.SessionIdHelper;
import com.iqiyi.video.qyplayersdk.adapter.SessionIdAdapter;
import com.iqiyi.video.qyplayersdk.adapter.ShowMessageAdapter;
import com.iqiyi.video.qyplayersdk.adapter.StatisticsAdapter;
import com.iqiyi.video.qyplayersdk.adapter.StringListProvider;
import com.iqiyi.video.qyplayersdk.adapter.ToastAdapter;
import com.iqiyi.video.qyplayersdk.adapter.ToastHelper;

import org.teldetix.video.adapter.download.http.HttpRequestAdapter;
import org.teldetix.video.adapter.download.image.FrescoImageAdapter;
import org.teldetix.video.image.BaseImageLoader;
import org.teldetix.video.image.ImageManager;
import org.teldetix.video.request.manager.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestBase;

import org.velreren.android.corejar.utils.PlayerExceptionTools;
import org.velreren.android.coreplayer.bigcore.update.DLDownloadManager;
import org.velreren.android.coreplayer.bigcore.update.IDLDownloader;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.android.coreplayer.utils.PlayerGpsLocationUtils;
import org.velreren.context.QyContext;

public class AdapterRegistry {


    /**
     * Runs the setters in a fixed order, each with a new default instance, and none of them reads
     * what an earlier one set. Because the HTTP adapter is registered with initManager false, this
     * method does not initialise the HTTP manager. The only path here that does is a separate
     * setHttpRequestAdapter call with true.
     */
    public static void registerAllAdapters() {
        setBizExceptionAdapter(new PlayerBizExceptionAdapter());
        setExtraAdapter(new PlayerExtraAdapter());
        setHttpRequestAdapter(new HttpRequestAdapter(), false);
        setDownloaderAdapter(new LibraryDownloader());
        setTrafficAdapter(new PlayerTrafficAdapter());
        setPassportAdapter(new PlayerPassportAdapter());
        setLocationAdapter(new PlayerLocationAdapter());
        setShareAdapter(new PlayerStatAdapter());
        setToastAdapter(new PlayerToastAdapter());
        setRouterAdapter(new PlayerRouterAdapter());
        setPayAdapter(new PlayerPayAdapter());
        setDownloadAdapter(new PlayerDownloadAdapter());
        setImageAdapter(new FrescoImageAdapter());
        setDataAdapter(new PlayerDataAdapter());
        setPluginAdapter(new PlayerPluginAdapter());
        setCacheAdapter(new PlayerCacheAdapter());
        setCoreAdapter(new PlayerMessageAdapter());
    }

    /**
     * 设置位置信息wrapper
     */
    public static void setLocationAdapter(StringListProvider wrapper) {
        // A null wrapper falls back to PlayerLocationAdapter, the same class registerAllAdapters
        // passes.
        if (wrapper != null) {
            PlayerGpsLocationUtils.setLocationWrapper(wrapper);

        } else {
            PlayerGpsLocationUtils.setLocationWrapper(new PlayerLocationAdapter());

        }
    }


    /**
     * There is no null check here, so a null adapter goes straight to ImageManager as its
     * delegate.
     */
    public static void setImageAdapter(BaseImageLoader adapter) {
        ImageManager.getInstance().setDelegate(adapter);
    }

    /**
     * 设置播放相关异常bizWrapper
     */
    public static void setBizExceptionAdapter(StatisticsAdapter wrapper) {
        // A null wrapper is replaced by a new PlayerBizExceptionAdapter before it reaches
        // PlayerExceptionTools.
        if (wrapper != null) {
            PlayerExceptionTools.setPlayerBizExceptionWrapper(wrapper);

        } else {
            PlayerExceptionTools.setPlayerBizExceptionWrapper(new PlayerBizExceptionAdapter());
        }
    }

    public static void setExtraAdapter(DeviceIdAdapter adapter) {
        if (adapter != null) {
            DeviceInfoHelper.setDeviceInfo(adapter);

        } else {
            DeviceInfoHelper.setDeviceInfo(new PlayerExtraAdapter());

        }
    }

    /**
     * The AppInfoAdapter slot takes PlayerMessageAdapter as its default, both here on null and in
     * registerAllAdapters.
     */
    public static void setCoreAdapter(AppInfoAdapter appInfoAdapter) {
        if (appInfoAdapter != null) {
            AppInfoHelper.setAppInfoAdapter(appInfoAdapter);

        } else {
            AppInfoHelper.setAppInfoAdapter(new PlayerMessageAdapter());
        }
    }

    /**
     * Registers the request implementation first and only then optionally initialises the HTTP
     * manager.
     */
    public static void setHttpRequestAdapter(PlayerRequestBase httpRequestAdapter, boolean initManager) {

        if (httpRequestAdapter != null) {
            PlayerRequestManager.setRequestAdapter(httpRequestAdapter);

        } else {
            PlayerRequestManager.setRequestAdapter(new HttpRequestAdapter());

        }
        // initHttpManager is a static method on HttpRequestAdapter and gets the QyContext
        // application context. It runs whenever initManager is true, even if a different
        // PlayerRequestBase was just registered.
        if (initManager) {
            HttpRequestAdapter.initHttpManager(QyContext.getAppContext());
        }
    }


    /**
     * 设置下载类
     */
    public static void setDownloaderAdapter(IDLDownloader wrapper) {
        if (wrapper != null) {
            // The downloader goes to the DLDownloadManager singleton, so it is shared by every
            // user of that manager.
            DLDownloadManager.getInstance().setDownloadWrapper(wrapper);

        } else {
            DLDownloadManager.getInstance().setDownloadWrapper(new LibraryDownloader());

        }
    }


    /**
     * 设置流量相关wrapper
     */
    public static void setTrafficAdapter(com.iqiyi.video.qyplayersdk.adapter.PlayerStatAdapter statWrapper) {
        // The SDK interface is written with its full name because, in this package, the simple
        // name PlayerStatAdapter refers to the class that setShareAdapter uses as its default.
        if (statWrapper != null) {
            PlayerStatsProxy.setProvider(statWrapper);

        } else {
            // The default, PlayerTrafficAdapter, answers every stat query through the traffic
            // module.
            PlayerStatsProxy.setProvider(new PlayerTrafficAdapter());
        }
    }


    /**
     * 设置登录相关wrapper
     */
    public static void setPassportAdapter(IPassportAdapter passportWrapper) {
        if (passportWrapper != null) {
            PlayerPassportUtils.setPassportWrapper(passportWrapper);

        } else {
            PlayerPassportUtils.setPassportWrapper(new PlayerPassportAdapter());

        }
    }


    /**
     * 设置分享相关wrapper
     */
    public static void setShareAdapter(PlayRecordAdapter shareWrapper) {
        if (shareWrapper != null) {
            // The play-record slot defaults to the same-package PlayerStatAdapter, not to the SDK
            // interface of the same name.
            PlayRecordProxy.setProvider(shareWrapper);

        } else {
            PlayRecordProxy.setProvider(new PlayerStatAdapter());

        }
    }


    /**
     * 设置弹吐司wrapper
     */
    public static void setToastAdapter(ToastAdapter toastWrapper) {
        if (toastWrapper != null) {
            ToastHelper.setToastAdapter(toastWrapper);

        } else {
            ToastHelper.setToastAdapter(new PlayerToastAdapter());

        }
    }


    /**
     * 设置支付相关wrapper
     */
    public static void setPayAdapter(PingbackAdapter payWrapper) {
        if (payWrapper != null) {
            // The pingback slot defaults to PlayerPayAdapter, which forwards each pingback as a
            // request to the pay module.
            PingbackHelper.setPingbackAdapter(payWrapper);

        } else {
            PingbackHelper.setPingbackAdapter(new PlayerPayAdapter());

        }
    }


    /**
     * 设置路由相关wrapper
     */
    public static void setRouterAdapter(ShowMessageAdapter routerAdapter) {
        if (routerAdapter != null) {
            // The message delegate defaults to PlayerRouterAdapter, which treats each message as a
            // route URI to open.
            MessageProxy.setDelegate(routerAdapter);

        } else {
            MessageProxy.setDelegate(new PlayerRouterAdapter());

        }
    }


    /**
     * 设置下载相关wrapper
     */
    public static void setDownloadAdapter(DownloadAdapter downloadWrapper) {
        if (downloadWrapper != null) {
            DownloadHelper.setDownloadAdapter(downloadWrapper);

        } else {
            DownloadHelper.setDownloadAdapter(new PlayerDownloadAdapter());

        }
    }


    public static void setPluginAdapter(SessionIdAdapter adapter){
        if(adapter != null) {
            // The session-id slot defaults to PlayerPluginAdapter, which fetches its value from
            // the plugin center.
            SessionIdHelper.setSessionIdAdapter(adapter);

        }else{
            SessionIdHelper.setSessionIdAdapter(new PlayerPluginAdapter());
        }

    }


    public static void setCacheAdapter(CupidAdapter adapter){
        if(adapter!= null) {
            // A null argument installs a new PlayerCacheAdapter as the Cupid adapter.
            CupidHelper.setCupidAdapter(adapter);
        }else{
            CupidHelper.setCupidAdapter(new PlayerCacheAdapter());
        }
    }

    public static void setDataAdapter(FeatureSwitchAdapter adapter){
        if(adapter!= null) {
            // A null argument installs a new PlayerDataAdapter as the feature-switch source.
            FeatureSwitchHelper.setFeatureSwitch(adapter);
        }else{
            FeatureSwitchHelper.setFeatureSwitch(new PlayerDataAdapter());
        }
    }
}
