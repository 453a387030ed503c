/*
 * Base of every share channel. share fills in a default title and description for some share
 * types, then runs the channel's checkArgs and, only if that passes, the channel's doShare. A
 * failed check shows the failure toast, finishes the share and reports code 2 through
 * ShareManager.
 */
package com.velreren.share.model.channel;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.model.ShareManager;
import com.velreren.share.wrapper.debug.DebugWrapper;
import com.velreren.share.wrapper.toast.ToastWrapper;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;

public abstract class SharePlatform {

    public void share(Context context, ShareBean shareBean) {

        //补全webpage分享的TitleDes信息
        if (shareBean.getShareType() == 0
                || shareBean.getShareType() == 1
                || shareBean.getShareType() == 5) {
            if (TextUtils.isEmpty(shareBean.getTitle())) {
                shareBean.setTitle(context.getResources().getString(R.string.share_webpage_default_title));
                // 增加默认标题后，不添加微博通用标题
                shareBean.setAddWeiboCommonTitle(false);
            }
            if (TextUtils.isEmpty(shareBean.getDes())) {
                shareBean.setDes(context.getResources().getString(R.string.share_default_des));
            }
        }

        // checkArgs may change the bean, for example by setting its channel URL, so it must run
        // before doShare.
        if (checkArgs(context, shareBean)) {
            doShare(context, shareBean);
        } else {
            ToastWrapper.showToast(QyContext.getAppContext(), R.string.sns_share_fail);
            ShareBizHelper.finishShare();
            //上报分享真实结果
            ShareManager.getInstance().setResultCode(2);
            DebugWrapper.log("AbsSharePlatform", " check args failed");
        }
    }

    /**
     * 各平台的分享方法
     */
    protected abstract void doShare(Context context, ShareBean shareBean);


    /**
     * 检查参数并构建URL，参数合规后再去分享
     * @return 所有参数合规返回true
     */
    protected abstract boolean checkArgs(Context context, ShareBean shareBean);




}
