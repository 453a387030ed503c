/*
 * Routes March requests to React Native pages. onCall(MarchRequest) reads the "ACTION" string from
 * the request params and maps each known action to a page key and a title. It opens the page
 * through ComicRnBaseActivity.triggerGoRNPage or DynamicRNActivity.start, then reports success to
 * the caller through MarchManager.deliverResult. The overload that takes a Context and Bundle
 * handles nothing. Unknown actions still end in a success result.
 */
package com.iqiyi.acg.rn.core.MarchComponent;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.component.MarchComponent;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.rn.R;
import com.iqiyi.acg.rn.biz.activity.ComicRnBaseActivity;
import com.iqiyi.acg.rn.biz.activity.DynamicRNActivity;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;

public class ReactNativePageComponent implements MarchComponent {

    @Override
    public String getName() {
        return "ACG_REACT_NATIVE";
    }

    @Override
    public long getVersion() {
        return 1;
    }

    @Override
    public boolean onCall(MarchRequest marchRequest, Context context, String s, Bundle bundle) {
        // This overload always returns false and opens no page, so all routing goes through
        // onCall(MarchRequest).
        return false;
    }

    @Override
    public boolean onCall(final MarchRequest marchRequest) {
        // The action key is the string under "ACTION" in the request params, and it selects the
        // branch of the switch below.
        String action = marchRequest.getParams().getString("ACTION");
        // An empty or absent action returns false before deliverResult, so the caller receives no
        // MarchResult in that case.
        if (TextUtils.isEmpty(action)) {
            return false;
        }

        // The context is used as given. Only the SEED_HOME branch checks whether it is an
        // Activity.
        final Context context = marchRequest.getContext();

        switch (action) {
            // Each case pairs a page key with a title string. Several actions share a page:
            // ACTION_GO_MINE_MESSAGE_PAGE, MineMessage and mine_message all open "MineMessage"
            // with the same title.
            case "ACTION_GO_MINE_CONTRIBUTION": {
                ComicRnBaseActivity.triggerGoRNPage(context, "MineContribute", "\u6211\u8981\u6295\u7a3f");
                break;
            }
            case "ACTION_GO_MINE_TASK_CENTER": {
                ComicRnBaseActivity.triggerGoRNPage(context, "TaskCenterPage", "\u4efb\u52a1\u680f");
                break;
            }
            case "ACTION_GO_MINE_ENERGY": {
                ComicRnBaseActivity.triggerGoRNPage(context, "CouponDetail", "\u80fd\u91cf\u7ad9");
                break;
            }
            case "ACTION_GO_MINE_AUTH": {
                ComicRnBaseActivity.triggerGoRNPage(context, "certification", "\u661f\u6cb3\u6f2b\u753b\u8ba4\u8bc1");
                break;
            }
            case "ACTION_GO_MINE_MESSAGE_PAGE": {
                ComicRnBaseActivity.triggerGoRNPage(context, "MineMessage", "\u6211\u7684\u6d88\u606f");
                break;
            }
            case "ACTION_GO_MINE_COUPON_PAGE": {
                ComicRnBaseActivity.triggerGoRNPage(context, "MyCouponPage", "\u6211\u7684\u5361\u5238");
                break;
            }
            case "ACTION_GO_FUN_VIP_PAGE": {
                ComicRnBaseActivity.triggerGoRNPage(context, "Vip", "Fun\u4f1a\u5458");
                break;
            }
            case "ACTION_GO_PAGE_SEED_HOME": {
                // On API level 20 (KITKAT_WATCH) or lower the seed home page is never opened. A
                // toast is shown instead, but only when the context is an Activity; otherwise
                // nothing visible happens. The request is still reported as a success below.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                    if (context instanceof Activity) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils2.showToast(context, R.string.rn_os_low_api);
                            }
                        });
                    }
                } else {
                    // This page is opened with an empty title string.
                    ComicRnBaseActivity.triggerGoRNPage(context, "SEED_HOME", "");
                }
                break;
            }
            case "ACTION_GO_MINE_ENERGY_LOTTERY": {
                ComicRnBaseActivity.triggerGoRNPage(context, "LotteryPage", "\u80fd\u91cf\u7ad9\u62bd\u5956");
                break;
            }
            case "ACTION_GO_MINE_INVITE": {
                ComicRnBaseActivity.triggerGoRNPage(context, "Invite", "\u9080\u8bf7\u597d\u53cb");
                break;
            }
            case "ACTION_GO_HELP_AND_REPORT": {
                ComicRnBaseActivity.triggerGoRNPage(context, "HelpPage", "\u5e2e\u52a9\u4e0e\u53cd\u9988");
                break;
            }
            case "ACTION_GO_GOODS_DETAIL": {
                // Unlike the other pages, this one gets the whole params Bundle, including the
                // ACTION entry, as extras.
                ComicRnBaseActivity.triggerGoRNPage(context, "CouponGiftDetail", "\u5546\u54c1\u8be6\u60c5", marchRequest.getParams());
                break;
            }
            case "ACTION_GO_DYNAMIC_OPERATE": {
                Bundle bundle = marchRequest.getParams();
                // The dynamic page name comes from "clickParam". If that key is absent, getString
                // yields null and that null is passed on as the page name.
                String pageName = bundle != null ? bundle.getString("clickParam") : "";
                // The full params Bundle goes to the dynamic page along with an empty title.
                DynamicRNActivity.start(context, pageName, "", bundle);
                break;
            }
            case "ACTION_GO_MINE_HEAD_DIY": {
                ComicRnBaseActivity.triggerGoRNPage(context, "HeadDiy", "\u4e2a\u6027\u88c5\u626e");
                break;
            }
            case "ACTION_GO_NEW_USER_DLG": {
                // The fresh reward modal opens as a dynamic page with no extras.
                DynamicRNActivity.start(context, "FreshRewardModal", "", null);
                break;
            }
            case "PAGE_CARD_GAME": {
                ComicRnBaseActivity.triggerGoRNPage(context, "PAGE_CARD_GAME", "\u5feb\u770b\u5361\u7247");
                break;
            }
            case "PAGE_GAME_CIRCLE": {
                ComicRnBaseActivity.triggerGoRNPage(context, "PAGE_GAME_CIRCLE", "\u6e38\u620f\u5708");
                break;
            }
            case "PAGE_HISTORY": {
                ComicRnBaseActivity.triggerGoRNPage(context, "PAGE_HISTORY", "\u5386\u53f2\u9875");
                break;
            }
            case "PAGE_MALL": {
                ComicRnBaseActivity.triggerGoRNPage(context, "PAGE_MALL", "\u5546\u57ce");
                break;
            }
            case "Mine": {
                ComicRnBaseActivity.triggerGoRNPage(context, "Mine", "");
                break;
            }
            case "PAGE_MINE_FANS": {
                ComicRnBaseActivity.triggerGoRNPage(context, "PAGE_MINE_FANS", "\u6211\u7684\u7c89\u4e1d");
                break;
            }
            case "PAGE_MINE_FOLLOW": {
                ComicRnBaseActivity.triggerGoRNPage(context, "PAGE_MINE_FOLLOW", "\u6211\u7684\u5173\u6ce8");
                break;
            }
            case "MineMessage": {
                ComicRnBaseActivity.triggerGoRNPage(context, "MineMessage", "\u6211\u7684\u6d88\u606f");
                break;
            }
            case "ACTION_PAGE_NEW_USER_PACKAGE": {
                ComicRnBaseActivity.triggerGoRNPage(context, "new_user_package", "\u65b0\u624b\u5927\u793c\u5305");
                break;
            }
            case "my_account": {
                ComicRnBaseActivity.triggerGoRNPage(context, "Account", "\u6211\u7684\u8d26\u6237");
                break;
            }
            case "setting_page": {
                // The settings page reuses the title string of the "my_account" page.
                ComicRnBaseActivity.triggerGoRNPage(context, "SettingPage", "\u6211\u7684\u8d26\u6237");
                break;
            }
            case "mine_message": {
                ComicRnBaseActivity.triggerGoRNPage(context, "MineMessage", "\u6211\u7684\u6d88\u606f");
                break;
            }
            case "my_couponpage": {
                ComicRnBaseActivity.triggerGoRNPage(context, "MyCouponPage", "\u6211\u7684\u5361\u5238");
                break;
            }
            case "my_buybooks": {
                ComicRnBaseActivity.triggerGoRNPage(context, "MineBuyBooks", "\u5df2\u8d2d\u6f2b\u753b");
                break;
            }
            // Unrecognised actions open nothing, but they still reach the success delivery below.
            default: {
                break;
            }
        }
        // Every non-empty action is reported to the caller as SUCCESS with a null payload, whether
        // or not a page was opened.
        MarchManager.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        return true;
    }
}
