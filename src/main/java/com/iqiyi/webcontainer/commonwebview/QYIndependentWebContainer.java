/*
 * Sets up a web container that keeps its WebView data in a separate directory. The static block
 * runs once when the class loads: on API 28 and later it sets the WebView data directory suffix,
 * then it installs the web dependency delegate and initializes BackPopHelper.
 */
package com.iqiyi.webcontainer.commonwebview;

import bribeVex.a21auX.a21cOn.delegate.WebDependencyHolder;
import bribeVex.a21auX.a21cOn.delegate.view.WebDependentDelegateImpl;

import android.os.Build;
import android.webkit.WebView;

import com.iqiyi.webcontainer.interactive.QYWebContainer;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.router.annotation.RouterMap;

@RouterMap("iqiyi://router/qy_independent_web_container")
public class QYIndependentWebContainer extends QYWebContainer {
    private static String TAG = "QYIndependentWebContainer";
    static{
        // setDataDirectorySuffix only works before any WebView is created in the process and
        // throws otherwise, so a failure is caught and logged and class loading continues.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                DebugLog.d(TAG, "begin setDataDirectorySuffix " + format.format(System.currentTimeMillis()));
                WebView.setDataDirectorySuffix("independentwebview");
            } catch (Exception e) {
                ExceptionUtils.printStackTrace("QYIndependentWebContainer", e);
            }
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        DebugLog.d(TAG, "end setDataDirectorySuffix " + format.format(System.currentTimeMillis()));
        WebDependencyHolder.getInstance().setDelegate(new WebDependentDelegateImpl());
        BackPopHelper.getInstance().init();
    }
}
