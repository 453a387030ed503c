package org.velreren.basecore.widget.commonwebview.resclient;

import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.HashSet;

import org.velreren.basecore.widget.commonwebview.CustomWebViewClient;

/**
 * Serves web view requests from local files. A request is answered locally only when its host is
 * in domainSet and its last path segment is in the js or css set.
 */
public abstract class ResOverrideClient extends CustomWebViewClient.IBaseWebViewClient{

    protected HashSet<String> domainSet;
    protected HashSet<String> jsFileSet;
    protected HashSet<String> cssFileSet;
    protected HashSet<String> htmlFileSet;
    protected WebResourceResponse response;

    /**
     * Order matters: each set must exist before its subclass hook fills it, and the shared
     * response must exist before it is customized.
     */
    protected void init(){
        this.domainSet=new HashSet<>();
        //add domains you need to override the resource
        initCustomWhiteList();
        this.jsFileSet=new HashSet<>();
        this.cssFileSet=new HashSet<>();
        this.htmlFileSet=new HashSet<>();
        initCustomFileSet();

        // A single response object is reused for every request. Its MIME type and data are
        // overwritten on each call, so concurrent requests share state.
        response=new WebResourceResponse("","",null);
        initCustomWebResourceResponse();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
        // Clearing data first means a request that is not matched, or that fails, returns the
        // response with null data rather than the previous file's stream.
        response.setData(null);
        try {
            Uri uri=request.getUrl();
            // Matching uses only the last path segment. So "/a/app.js" and "/b/app.js" on a listed
            // host both map to the same local app.js.
            String resource=uri.getLastPathSegment();
            Log.i("WebView Resource","resource = " + resource);
            String host=uri.getHost();
            if(domainSet.contains(host)){
                if(jsFileSet.contains(resource)){
                    response.setMimeType("application/x-javascript");
                    response.setData(getInputStream(resource));
                }else if(cssFileSet.contains(resource)){
                    response.setMimeType("text/css");
                    response.setData(getInputStream(resource));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The response is never null, even when nothing matched. Callers see an empty response
        // rather than a fall-through to the network.
        return response;
    }

    protected abstract void initCustomWebResourceResponse();

    protected abstract void initCustomFileSet();

    protected abstract void initCustomWhiteList();

    protected abstract InputStream getInputStream(String filePath) throws Exception;
}
