/*
 * Pairs a MarchResult with a flag recording whether the request was handled.
 */
package com.iqiyi.acg.march.bean;

import android.support.annotation.Nullable;

public class MarchResponse {
    private final boolean handled;
    private final MarchResult result;

    public MarchResponse(MarchRequest from, MarchResult mResult, boolean handled) {
        // A context-free copy of the request is built but not kept
        new MarchRequest(null, from.getCallerId(), from.getParams(), from.getComponentId(), from.getAction(), from.isAsync(), from.getData());
        this.handled = handled;
        this.result = mResult;
    }

    @Nullable
    public MarchResult getResult() {
        return result;
    }

    @Nullable
    public <T> T getValue() {
        if (result != null) {
            try {
                return result.getResult();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public boolean isHandled() {
        return handled;
    }
}
