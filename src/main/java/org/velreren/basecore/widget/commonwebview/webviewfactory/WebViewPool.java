/*
 * Builds and configures a new ScrollWebView on each createWebView call. The helpers run in a fixed
 * order: the user agent first, then the general settings, geolocation, a Samsung API 18 software
 * layer, and file access turned off. Last comes an API 17 accessibility change, which acts on the
 * system service rather than on the view. Each helper checks the SDK level itself, so callers need
 * no version checks.
 */
package org.velreren.basecore.widget.commonwebview.webviewfactory;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebSettings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.commonwebview.ScrollWebView;

public class WebViewPool {

    /**
     * setUserAgent runs first so it reads the view's default user-agent string. The context is
     * used for package info, system services and the files directory, so it must not be null here
     * even though disableAccessibility checks for null.
     */
    public static ScrollWebView createWebView(Context activity) {
        ScrollWebView webView = new ScrollWebView(activity);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setUserAgent(activity, webView);
        setDefaultWebViewSetting(webView);
        setGeoLocation(activity, webView);
        disableHardwareAccelerationInSamsung(webView);
        setAllowFileAccess(false, webView);
        disableAccessibility(activity);

        return webView;
    }

    /**
     * Android 4.2 (API 17) 上关闭辅助功能
     */
    private static void disableAccessibility(Context context) {
        // Returns early on every level except API 17, and when accessibility is already off.
        if (Build.VERSION.SDK_INT != 17 || context == null) {
            return;
        }

        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (!am.isEnabled()) {
            return;
        }
        // setState(int) is looked up on the runtime class by reflection and called with 0. A
        // missing method or a failed call is only logged.
        Method setState = null;
        try {
            setState = am.getClass().getDeclaredMethod("setState", int.class);
        } catch (NoSuchMethodException e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (setState != null) {
            setState.setAccessible(true);
            try {
                setState.invoke(am, 0x0);
            } catch (IllegalAccessException e) {
                ExceptionUtils.printStackTrace(e);
            } catch (InvocationTargetException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * 三星 android 4.3 关闭硬件加速
     */
    private static void disableHardwareAccelerationInSamsung(ScrollWebView webView) {
        // Matches any manufacturer name containing samsung in any letter case, such as SAMSUNG,
        // and only on API 18.
        boolean isSamsung = Build.MANUFACTURER.toLowerCase().contains("samsung");
        if (isSamsung && Build.VERSION.SDK_INT == 18/*android4.3*/) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * webview的文件跨域访问
     */
    private static void setAllowFileAccess(boolean allowFileSceme, ScrollWebView webView) {
        // createWebView passes false, so plain file access and both file-URL access settings are
        // all turned off.
        webView.getSettings().setAllowFileAccess(allowFileSceme);
        // The two file-URL setters exist from API 16, hence the check. An exception from them is
        // printed, and the plain setting above still applies.
        if (Build.VERSION.SDK_INT > 15) {
            try {
                webView.getSettings().setAllowFileAccessFromFileURLs(allowFileSceme);
                webView.getSettings().setAllowUniversalAccessFromFileURLs(allowFileSceme);
            } catch (Exception exp) {
                exp.printStackTrace();
            }

        }
    }


    /**
     * 初始化WebView
     */
    private static void setDefaultWebViewSetting(ScrollWebView webView) {
        /**
         * 打开JavaScript支持
         */
        try {
            webView.getSettings().setJavaScriptEnabled(true);
        } catch (Exception exp) {
            ExceptionUtils.printStackTrace(exp);
        }
        //WebView内容插件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        //WebView媒体播放设备
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);//允许自动播放多媒体
        }
        //WebView混合加载兼容模式（不加载不安全的脚本）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        /**
         * 提供概览方式
         */
        webView.getSettings().setLoadWithOverviewMode(true);
        //WebView编码
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        //WebView自动加载图片
        webView.getSettings().setLoadsImagesAutomatically(true);
        //WebView数据库开启与设置
        webView.getSettings().setDatabaseEnabled(true);
        //WebView域存储
        webView.getSettings().setDomStorageEnabled(true);
        //取消保存密码
        webView.getSettings().setSavePassword(false);
        //保存表单
        webView.getSettings().setSaveFormData(true);
        //设置显示网的大小范围
        webView.getSettings().setUseWideViewPort(true);
        //4.4以下使用NARROW_COLUMNS，4.4及以上使用autosize
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below API 19 NARROW_COLUMNS is used. From API 19 TEXT_AUTOSIZING is tried, and
            // NORMAL is set instead if that setter throws.
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        } else {
            try {
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            } catch (Exception e) {
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }
        }
        //android 4.1、4.2 平板使用软件渲染
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1 && QYProperties.isClientPad()) {
            // On API 16 and 17, tablets reported by QYProperties.isClientPad get a software layer,
            // the same layer type the Samsung path sets.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    /**
     * WebView开启地理定位，获取geolocation地理资源
     */
    private static void setGeoLocation(Context context, ScrollWebView webView) {
        webView.getSettings().setGeolocationEnabled(true);
        // Stores geolocation data under the app's private files directory.
        webView.getSettings().setGeolocationDatabasePath(context.getFilesDir().getPath());
    }

    /**
     * 设置UA
     */
    private static void setUserAgent(Context context, ScrollWebView webView) {
        // Replacing the underscores yields com.velreren.video. When the running package equals it,
        // apptype switches from pps to the alternate tag.
        String app = "com_velreren_video".replaceAll("_", ".");
        String apptype = "pps";
        if (context.getPackageName().equals(app)) {
            apptype = "iqiyi";
        }

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pi.versionName;
            String userAgent = webView.getSettings().getUserAgentString();

            StringBuffer mUserAgent = new StringBuffer();
            // The result is the default user-agent, then a space and the app tag with apptype,
            // then the version tag with the package versionName.
            mUserAgent.append(userAgent).append(" ").append("IqiyiApp").append("/").append(apptype).append(" ").append("IqiyiVersion").append("/").append(version);
            webView.getSettings().setUserAgentString(mUserAgent.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
