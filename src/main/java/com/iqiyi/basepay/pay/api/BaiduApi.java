/*
 * Host hooks reached through BaiduUtils: user id, setup, binding with a ServiceProvider callback,
 * and an SDK install check.
 */
package com.iqiyi.basepay.pay.api;

import android.content.Context;
import com.iqiyi.basepay.pay.ServiceProvider;

public interface BaiduApi {

    String getBaiduUid();

    void initBaiduSapi();

    void bindBaidu(ServiceProvider callback);

    boolean hasInstallBaiduSdk(Context context);

}
