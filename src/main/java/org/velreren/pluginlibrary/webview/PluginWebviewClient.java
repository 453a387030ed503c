package org.velreren.pluginlibrary.webview;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.velreren.pluginlibrary.utils.PluginDebugLog;

/**
 * 插件中使用的WebViewClient，file:///android_asset/ 的请求从mContext的assets中加载
 */
public class PluginWebviewClient extends WebViewClient {
    private static final String TAG = "PluginWebviewClient";
    private Context mContext;
    private static final String ASSET_URL_PREFIX = "file:///android_asset/";

    /**
     * Runs first in each callback so mContext is set before shouldInterceptRequest reads assets; a
     * context given to the constructor is kept.
     */
    private void ensourContext(WebView view) {
        // 确保mContext不为空
        if (mContext == null) {
            mContext = view.getContext();
        }
    }

    public PluginWebviewClient(Context context) {
        mContext = context;
    }

    public PluginWebviewClient() {
    }

    /**
     * "img/Logo.PNG" yields suffix "png", and MimeTypeMap gives image/png. A dot at index 0, a
     * trailing dot, no dot or an unknown extension keeps text/html.
     */
    private String getMimeTypeByName(String assetPath) {
        String mimeType = "text/html";
        int dotIndex = assetPath.lastIndexOf('.');
        if(dotIndex > 0 && dotIndex < assetPath.length() - 1) {
            String suffix = assetPath.substring(dotIndex + 1);
            suffix = suffix.toLowerCase(Locale.ROOT);
            String mimeTypeFromName = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
            if (!TextUtils.isEmpty(mimeTypeFromName)) {
                mimeType = mimeTypeFromName;
            }
        }
        return mimeType;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        ensourContext(view);
        PluginDebugLog.runtimeFormatLog(TAG, "shouldInterceptRequest: %s", url);
        if (!TextUtils.isEmpty(url) && url.startsWith(ASSET_URL_PREFIX)) {
            AssetManager assetManager = mContext.getAssets();
            String assetPath = url.substring(ASSET_URL_PREFIX.length());
            String mimeType = getMimeTypeByName(assetPath);
            InputStream in;
            try {
                in = assetManager.open(assetPath);
                return new WebResourceResponse(mimeType, "utf-8", in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        ensourContext(view);
        PluginDebugLog.runtimeFormatLog(TAG, "shouldOverrideUrlLoading: %s", url);
        return super.shouldOverrideUrlLoading(view, url);
    }


}
