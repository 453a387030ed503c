/*
 * Holds thread-pool settings as a JSON string in value. Each getter parses that string into a
 * ThreadPoolConfig on every call and returns the matching field. If value is null or empty, or
 * parsing yields null, it returns 1.
 */
package com.iqiyi.acg.runtime.basemodel;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;

public class ThreadPoolConfigBean extends AcgSerializeBean  {

    public String value;


    public int getCustomizeNetworkThreadPool() {
        int customizeNetworkThreadPool = 1;
        if(!TextUtils.isEmpty(value)) {
            ThreadPoolConfig tmp = JsonUtils.fromJson(value, ThreadPoolConfig.class);
            // A null result from JsonUtils.fromJson keeps the default of 1 rather than failing.
            if(null != tmp) {
                customizeNetworkThreadPool = tmp.customizeNetworkThreadPool;
            }
        }
        return customizeNetworkThreadPool;
    }


    /**
     * Same steps as getCustomizeNetworkThreadPool; the two getters parse independently, so calling
     * both parses the string twice.
     */
    public int getCustomizeThreadPool() {
        int customizeThreadPool = 1;
        if(!TextUtils.isEmpty(value)) {
            ThreadPoolConfig tmp = JsonUtils.fromJson(value, ThreadPoolConfig.class);
            if(null != tmp) {
                customizeThreadPool = tmp.customizeThreadPool;
            }
        }
        return customizeThreadPool;
    }
}
