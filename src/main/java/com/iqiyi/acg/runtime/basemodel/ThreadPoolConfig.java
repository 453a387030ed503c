/*
 * Two int thread-pool settings, each 1 unless set otherwise.
 */
package com.iqiyi.acg.runtime.basemodel;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ThreadPoolConfig extends AcgSerializeBean {
    public int customizeThreadPool = 1;
    public int customizeNetworkThreadPool = 1;
}
