package com.iqiyi.webcontainer.commonwebview.resource;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.iqiyi.webcontainer.interactive.DeleteAction;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.log.WebViewLog;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The help (online service) page's resources served from this device: the scripts and style
 * sheets kept in the "h5help" folder under the given path answer the help hosts' requests for a
 * file of the same name (the last path segment), so the page does not fetch them. This is the web
 * container's form of the older web view's HelpResClient (resclient): the same folder, hosts and
 * rules, as a page client of the container's panel.
 */
public class LocalResourceClient extends DeleteAction {
    private static final String TAG = "LocalResourceClient";

    private static final Set<String> HOSTS = new HashSet<String>();

    static {
        HOSTS.add("static-help.provider.example");
        HOSTS.add("cserver.provider.example");
    }

    private final File folder;
    private final Set<String> jsFiles = new HashSet<String>();
    private final Set<String> cssFiles = new HashSet<String>();

    public LocalResourceClient(Context context, String filePath) {
        folder = new File(filePath, "h5help");
        String[] files = folder.list();
        if (files != null) {
            for (String file : files) {
                if (file.endsWith(".js")) {
                    jsFiles.add(file);
                } else if (file.endsWith(".css")) {
                    cssFiles.add(file);
                }
            }
        }
    }

    @Override
    public WebResourceResponse interceptRequest(QYWebviewCorePanel panel, WebView webview, WebResourceRequest request) {
        Uri uri = request == null ? null : request.getUrl();
        if (uri == null || !HOSTS.contains(uri.getHost())) {
            return null;
        }
        String resource = uri.getLastPathSegment();
        String mimeType;
        if (jsFiles.contains(resource)) {
            mimeType = "application/x-javascript";
        } else if (cssFiles.contains(resource)) {
            mimeType = "text/css";
        } else {
            return null;
        }
        try {
            WebResourceResponse response = new WebResourceResponse(mimeType, "UTF-8",
                    new FileInputStream(new File(folder, resource)));
            // pages on any origin may read the help files served here
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Access-Control-Allow-Origin", "*");
            response.setResponseHeaders(headers);
            return response;
        } catch (Exception e) {
            WebViewLog.e(TAG, e);
            return null;
        }
    }

}
