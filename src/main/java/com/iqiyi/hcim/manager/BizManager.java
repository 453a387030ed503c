/*
 * Works out the current Business on every call, with no caching, from the business name in the SDK
 * config via Business.nameOf. It also offers checks for hotchat and paopao. Because those checks
 * call equals on the constant, a null result gives false rather than an exception.
 */
package com.iqiyi.hcim.manager;

import com.iqiyi.hcim.constants.Business;
import com.iqiyi.hcim.core.im.HCSDK;

public final class BizManager {

    private static class BizManagerHolder {
        private static BizManager instance = new BizManager();
    }

    public static BizManager getInstance() {
        return BizManagerHolder.instance;
    }

    private BizManager() {
    }

    public Business currentBiz() {
        HCSDK hcsdk = HCSDK.INSTANCE;
        return Business.nameOf(hcsdk.getConfig().getBusiness());

    }

    public boolean isHotchat() {
        return Business.hotchat.equals(currentBiz());
    }

    public boolean isPaopao() {
        return Business.paopao.equals(currentBiz());
    }

}
