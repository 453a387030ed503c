/*
 * Redirects a request to the component id DynamicRNComponent when MarchManager has an RN range for
 * the target and the target's current version lies inside it; otherwise forwards the request
 * unchanged.
 */
package com.iqiyi.acg.march.interceptor;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.range.RnRange;
import com.iqiyi.acg.march.bean.MarchRequest;

public class RnInterceptor implements Interceptor2 {

    @Override
    public boolean intercept(Chain chain) {
        MarchRequest request = chain.getRequest();
        String componentId = request.getComponentId();
        RnRange rnRange = MarchManager.getRoute(componentId);
        if (rnRange != null) {
            long currentVersion = MarchManager.getVersion2(componentId);
            // A version of -1 skips the redirect.
            if (currentVersion != -1) {
                // Both bounds are inclusive; with the range 0..Long.MAX_VALUE, version 5 is
                // redirected, and so is version 0.
                if (rnRange.getMinVersion() <= currentVersion && rnRange.getMaxVersion() >= currentVersion) {
                    return chain.proceed(new MarchRequest(request.getContext(), request.getCallerId(), request.getParams(), "DynamicRNComponent", request.getAction(), request.isAsync()));
                }
            }
        }
        return chain.proceed(chain.getRequest());
    }

}
