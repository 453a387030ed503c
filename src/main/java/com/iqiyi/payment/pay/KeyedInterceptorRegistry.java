/*
 * Keeps interceptors in named groups, each with its own cursor, and serves next and last from the
 * group named by the group field. Switching with setGroup picks up the chosen group's cursor where
 * it stopped, so one registry can hold several chains walked separately. add without a group name
 * adds to the current group.
 */
package com.iqiyi.payment.pay;

import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.pay.core.InvokeInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyedInterceptorRegistry implements InterceptorRegistry {
    public String group = "default";
    private Map<String, List<InvokeInterceptor>> interceptorsByGroup;
    private Map<String, Integer> cursors;

    public KeyedInterceptorRegistry() {
        interceptorsByGroup = new HashMap<>();
        cursors = new HashMap<>();
    }

    /**
     * A group with no cursor yet starts at 0, and a negative stored value is read as 0.
     */
    private int cursorOf(String group) {
        Integer value = cursors.get(group);
        int result = value != null ? value : 0;
        return result < 0 ? 0 : result;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    @Override
    public InvokeInterceptor next() {
        int nextIndex = cursorOf(group);
        // The cursor keeps growing past the end. Example: with two interceptors, next returns
        // index 0, then 1, then null, leaving the cursor at 3, and last then asks for index 2 and
        // gets null.
        cursors.put(group, nextIndex + 1);
        return get(group, nextIndex);
    }

    public void add(String group, InvokeInterceptor interceptor) {
        if (interceptor == null) {
            return;
        }
        // A null or empty group name is stored under "default", but next and last look the group
        // field up as it is, so setGroup("") finds nothing.
        if (StringUtils2.isEmpty(group)) {
            group = "default";
        }
        List<InvokeInterceptor> interceptors = interceptorsByGroup.get(group);
        if (interceptors == null) {
            interceptors = new ArrayList<>();
            interceptorsByGroup.put(group, interceptors);
        }
        interceptors.add(interceptor);
    }

    @Override
    public void add(InvokeInterceptor interceptor) {
        add(group, interceptor);
    }

    public InvokeInterceptor get(String group, int index) {
        List<InvokeInterceptor> interceptors = interceptorsByGroup.get(group);
        if (null == interceptors || interceptors.isEmpty()) {
            return null;
        }
        if (index < 0 || index >= interceptors.size()) {
            return null;
        }
        return interceptors.get(index);
    }

    @Override
    public InvokeInterceptor last() {
        return get(group, cursorOf(group) - 1);
    }
}
