/*
 * Process-wide store for a parameter map. The holder class creates the instance lazily on the
 * first getInstance call.
 */
package com.iqiyi.basepay.util;

import java.util.Map;

public class ParamStore {

    private static class Holder {
        static final ParamStore INSTANCE = new ParamStore();
    }

    public static ParamStore getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * A null map is ignored, so the earlier params stay; the map is kept by reference.
     */
    public void setParams(Map params) {
        if (params != null) {
            this.params = params;
        }
    }
    public String getParam(String key){
        if(params!=null&&params.containsKey(key)){
            return String.valueOf(params.get(key));
        }
        return "";
    }

    private Map params;
}
