/*
 * Adapts the MRAID web view to the player's ad events. It registers itself as its own
 * MraidListener, so each MRAID callback from the superclass lands here and becomes an
 * AdEventListener call tagged with the ad index and URL that loadAd stored. Ready, failure, close
 * and click-like actions (open, showVideo, expand and a "click" send) are forwarded. Property,
 * position and size callbacks are accepted but do nothing. Until loadAd runs, callbacks report
 * index 0 and a null URL.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.mraid;

import android.content.Context;
import android.util.Log;

import com.iqiyi.video.qyplayersdk.cupid.listener.AdEventListener;
import com.iqiyi.video.qyplayersdk.cupid.view.mraid.view.MraidView;

import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;

public class QYMraidView extends MraidView implements MraidView.MraidListener{
    private final AdEventListener listener;
    private int adIndex;
    private String url;
    /**
     * Constructor for QYMraidView
     * @param context Context of the Activity
     */
    public QYMraidView(final Context context,final AdEventListener listener){
        super(context);
        super.setMraidListener(this);
        this.listener = listener;
    }

    /**
     * Stores the index and URL before loading, so the callbacks that the load triggers report
     * them.
     */
    public void loadAd(int adIndex,String url){
        this.adIndex = adIndex;
        this.url = url;
        this.loadUrl(url);
    }

    @Override
    public void onFailure(MraidView paramAnonymousMraidView) {
        DebugLog.log("QYMraidView"," onFailure ");
        //播放失败
        listener.onAdFailed(adIndex,url);
    }

    @Override
    public void onReady(MraidView mraidView) {
        DebugLog.log("QYMraidView"," onReady ");
        //播放开始
        listener.onAdReady(adIndex,url);
    }

    @Override
    public void open(String url){
        DebugLog.log("QYMraidView"," open ");
        listener.onAdClicked(adIndex,this.url);//点击
        listener.openClickUrl(url, adIndex);//点击地址
    }

    @Override
    public void showVideo(String url) {
        DebugLog.log("QYMraidView"," showVideo ");
        listener.onAdClicked(adIndex,this.url);
    }

    @Override public void expand(String url, int width, int height, boolean isModal, boolean doNotUseUrl) {
        DebugLog.log("QYMraidView"," expand ");
        listener.onAdClicked(adIndex,this.url);//点击
    }

    @Override public void setProperties(Map<String, String> map) {
    }

    @Override public void close() {
        listener.onAdClosed(adIndex);//关闭
    }

    @Override public void setCustomClose(boolean useCustomClose) {
    }

    @Override public void playVideo(String uri) {
    }

    @Override public void getCurrentPosition() {
    }

    @Override public void getDefaultPosition() {
    }

    @Override public void getMaxSize() {
    }

    @Override public void getScreenSize() {
    }

    @Override public void destroy() {
        super.destroy();
    }

    @Override
    public void send(String cmd){
        DebugLog.log("QYMraidView"," send ", cmd);
        if(cmd.equals("click")){
            listener.onAdClicked(adIndex,this.url);
        }
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        try {
            super.setOverScrollMode(overScrollMode);
        } catch (Throwable error) {
            String errorMessage = android.util.Log.getStackTraceString(error);
            if (    errorMessage.contains("android.content.pm.PackageManager$NameNotFoundException") ||
                    errorMessage.contains("java.lang.RuntimeException: Cannot load WebView") ||
                    errorMessage.contains("android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed") ) {
                // ignore the exception
                error.printStackTrace();
            } else {
                throw error;
            }
        }
    }
}
