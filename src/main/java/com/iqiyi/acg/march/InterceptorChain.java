/*
 * Runs a MarchRequest through an ordered list of Interceptor2 instances and then hands it to the
 * target MarchComponent. Each proceed call takes the head interceptor and gives it a new chain
 * over the rest, so interceptors run in list order and each decides whether to continue. With a
 * null or empty list, the component registered under the request's component id receives the call,
 * and its boolean outcome travels back up through the interceptors.
 */
package com.iqiyi.acg.march;

import com.iqiyi.acg.march.interceptor.Interceptor2;
import com.iqiyi.acg.march.component.MarchComponent;
import com.iqiyi.acg.march.bean.MarchRequest;

import java.util.List;

class InterceptorChain implements Interceptor2.Chain {
    private MarchRequest request;
    private final List<Interceptor2> interceptors;

    InterceptorChain(List<Interceptor2> interceptors) {
        this.interceptors = interceptors;
    }

    InterceptorChain(List<Interceptor2> interceptors, MarchRequest request) {
        this.interceptors = interceptors;
        this.request = request;
    }

    @Override
    public MarchRequest getRequest() {
        return request;
    }

    @Override
    public boolean proceed(MarchRequest request) {
        this.request = request;
        if (interceptors != null && interceptors.size() > 0) {
            // The first interceptor gets a chain over the remaining ones
            Interceptor2 interceptor = interceptors.get(0);
            // subList is a view over the same list; with three interceptors, the first gets a
            // chain over items 1 and 2.
            List<Interceptor2> subInterceptors = interceptors.subList(1, interceptors.size());
            Interceptor2.Chain chain = new InterceptorChain(subInterceptors, this.request);
            return interceptor.intercept(chain);
        } else {
            MarchComponent componentInfo = MarchManager.getComponentInfo(request.getComponentId());
            if (componentInfo == null) {
                // A component id with no registered component ends the chain with false.
                return false;
            }
            boolean result = false;
            try {
                // A null or empty action selects the deprecated single-argument onCall; otherwise
                // the four-argument form receives the request's context, action and params.
                if (this.request.getAction() == null || "".equals(this.request.getAction())) {
                    result = componentInfo.onCall(this.request);
                } else {
                    result = componentInfo.onCall(this.request, this.request.getContext(), this.request.getAction(), this.request.getParams());
                }
            } catch (Exception e) {
                // An exception from the component is printed and the call reports false.
                e.printStackTrace();
            }
            return result;
        }
    }
}
