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

        // This response is a template. Each request gets its own copy carrying the template's
        // MIME type, encoding, status and headers, so concurrent requests do not share state.
        response=new WebResourceResponse("","",null);
        initCustomWebResourceResponse();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
        // Starting from a fresh copy with null data means a request that is not matched, or that
        // fails, returns a response with null data rather than another file's stream.
        WebResourceResponse response=copyResponse();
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

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private WebResourceResponse copyResponse(){
        WebResourceResponse copy=new WebResourceResponse(response.getMimeType(),response.getEncoding(),null);
        copy.setResponseHeaders(response.getResponseHeaders());
        if(response.getReasonPhrase()!=null){
            copy.setStatusCodeAndReasonPhrase(response.getStatusCode(),response.getReasonPhrase());
        }
        return copy;
    }

    protected abstract void initCustomWebResourceResponse();

    protected abstract void initCustomFileSet();

    protected abstract void initCustomWhiteList();

    protected abstract InputStream getInputStream(String filePath) throws Exception;
}
