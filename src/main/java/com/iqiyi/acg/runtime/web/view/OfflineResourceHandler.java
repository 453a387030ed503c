/*
 * Serves WebView resource requests from a local folder of cached files instead of the network. The
 * constructor records the folder path with a trailing separator, reads the folder's file names
 * once into cachedFileNames, and prepares a shared response object. interceptRequest hashes each
 * request URL. When the hash matches a listed name and a MIME type is found, it opens that file
 * through openCachedFile and wraps it in a new 200 response. Every other case returns null, so the
 * caller falls back to the network. Files added to the folder after construction are not matched,
 * because the listing is read only once.
 */
package com.iqiyi.acg.runtime.web.view;

import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.iqiyi.acg.runtime.web.util.UrlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.velreren.video.security.MD5Util;

public class OfflineResourceHandler {

    /**
     * Cache folder path ending in the file separator, so openCachedFile can append a bare file
     * name.
     */
    private final String cacheDirPath;
    protected HashSet<String> allowedHosts;
    /**
     * Names of the files in the cache folder when it was listed; a request hits only if its hash
     * is in this set. It is created at declaration, so it exists before the constructor's
     * initialize call fills it.
     */
    protected HashSet<String> cachedFileNames = new HashSet<>();
    protected WebResourceResponse response;


    public OfflineResourceHandler(String cacheDir) {
        cacheDirPath = cacheDir + File.separator;
        initialize();
    }

    /**
     * Called from the constructor. allowedHosts must be created before loadCacheListing adds to
     * it.
     */
    protected void initialize(){

        allowedHosts = new HashSet<>();
        loadCacheListing();

        // A shared response object. interceptRequest clears its data and returns a new response
        // when it finds a hit.
        response = new WebResourceResponse("", "", null);
        response.setEncoding("UTF-8");
        HashMap<String, String> responseHeader = new HashMap<>();
        responseHeader.put("Access-Control-Allow-Origin","*");
        // setResponseHeaders exists only from API 21, so on older devices the shared response
        // carries no CORS header.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            response.setResponseHeaders(responseHeader);
        }
    }

    /**
     * Reads the folder once. If the folder is missing or unreadable, list() returns null and the
     * set stays empty, so every request misses. Any exception is printed and swallowed.
     */
    protected void loadCacheListing(){

        allowedHosts.add("static.example");
        allowedHosts.add("cserver.example");

        try {
            File dir = new File(cacheDirPath);
            String[] fileNames = dir.list();
            if(fileNames != null) {
                for (int i = 0; i < fileNames.length; i++) {
                    String name = fileNames[i];
                    cachedFileNames.add(name);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null URI, an uncached name, an empty MIME type, or any exception such as
     * a vanished file, and the WebView then loads normally. Example: a URL whose hash equals a
     * listed name and whose path contains .js is served as text/javascript with status 200.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final WebResourceResponse interceptRequest(WebView view, Uri uri){

        if(uri == null){
            return null;
        }

        response.setData(null);

        try {

            // Cached files are named by the MD5 of the request URL.
            String uriStr = uri.toString();
            String crcName = MD5Util.toMd5(uriStr);
            Log.i("WebView Resource", "resource ， uri = " + uriStr + "，md5 = " + crcName);
            if(cachedFileNames.contains(crcName)){

                String mimeType = null;
                // This is a substring test, so a path such as /a.json also takes this branch.
                // Other types come from UrlUtil.
                if(uri.getPath().contains(".js")){
                    mimeType = "text/javascript";
                }else {
                    mimeType = UrlUtil.getMimeType(uriStr);
                }
                Map<String, String> headers = new HashMap<>();
                headers.put("Access-Control-Allow-Origin", "*");

                // When no MIME type is known, the file is not served and the request goes to the
                // network.
                if (!TextUtils.isEmpty(mimeType)) {
                    Log.i("WebView Resource", "resource ， goal ......uri = " + uriStr);
                    // The open stream is handed to the response for the WebView to read; it is not
                    // closed here.
                    InputStream stream = openCachedFile(crcName);
                    WebResourceResponse hitResponse = new WebResourceResponse(mimeType, "UTF-8",
                            200, "ok", headers, stream);

                    return hitResponse;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return  null;
    }

    /**
     * Throws if the file is missing; interceptRequest catches that and returns null.
     */
    public InputStream openCachedFile(String cacheName) throws Exception{
       return new FileInputStream(new File(cacheDirPath + cacheName));
    }
}
