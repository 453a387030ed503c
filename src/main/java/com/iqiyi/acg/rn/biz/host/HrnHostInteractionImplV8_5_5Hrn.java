/*
 * Implements the host-interaction contract by forwarding each call: the two id lookups go to
 * QyContext, while the user icon, id, name and login state go to HrnPassportUtils, which reads
 * them from UserInfoHelper.
 */
package com.iqiyi.acg.rn.biz.host;

import android.content.Context;

import com.iqiyi.acg.rn.biz.utils.HrnPassportUtils;

import org.velreren.context.QyContext;

public class HrnHostInteractionImplV8_5_5Hrn implements HrnIHostInteraction {
    @Override
    public String getQiyiId() {
        return QyContext.getQiyiId();
    }

    @Override
    public String getQiyiIdV2(Context context) {
        return QyContext.getQiyiIdV2(context);
    }

    @Override
    public String getUserIcon() {
        return HrnPassportUtils.getUserIcon();
    }

    @Override
    public String getUserId() {
        return HrnPassportUtils.getUserId();
    }

    @Override
    public String getUserName() {
        return HrnPassportUtils.getUserName();
    }

    /**
     * Only isLogin is synchronized, so concurrent login checks on the shared instance run one at a
     * time while the other getters run unlocked.
     */
    @Override
    public synchronized boolean isLogin() {
        return HrnPassportUtils.isLogin();
    }
}
