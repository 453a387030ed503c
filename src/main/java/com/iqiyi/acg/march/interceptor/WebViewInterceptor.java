/*
 * Redirects a request to the component id DynamicWebViewComponent when MarchManager has a WebView
 * range for the target and the target's current version lies inside it; otherwise forwards the
 * request unchanged.
 */
package com.iqiyi.acg.march.interceptor;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.range.WebViewRange;
import com.iqiyi.acg.march.bean.MarchRequest;

public class WebViewInterceptor implements Interceptor2 {

    @Override
    public boolean intercept(Chain chain) {
        MarchRequest request = chain.getRequest();
        String componentId = request.getComponentId();
        WebViewRange webViewRange = MarchManager.getService(componentId);
        if (webViewRange != null) {
            long currentVersion = MarchManager.getVersion2(componentId);
            // A version of -1 skips the redirect.
            if (currentVersion != -1) {
                if (webViewRange.getMinVersion() <= currentVersion && webViewRange.getMaxVersion() >= currentVersion) {
                    // Bounds are inclusive; the rebuilt request keeps context, caller, params,
                    // action and async but not data.
                    return chain.proceed(new MarchRequest(request.getContext(), request.getCallerId(), request.getParams(), "DynamicWebViewComponent", request.getAction(), request.isAsync()));
                }
            }
        }
        return chain.proceed(request);
    }

}
