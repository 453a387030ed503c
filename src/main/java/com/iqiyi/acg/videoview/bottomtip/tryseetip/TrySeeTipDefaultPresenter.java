/*
 * Reacts to the trial tip bar's events: it resolves a content type from login state, membership
 * and the trial data's tip type, drives the bar through its PlaybackTrySeeCallback methods, opens
 * purchase dialogs, sends a coupon request and reports statistics through the hosting Activity.
 * The bar registers itself through onTrySeeChosen and supplies a Callback2 through
 * onCouponSelected, while onLoginResult stores the tip bean. Buying, the dialogs and content type
 * resolution read those fields, so they rely on these calls having happened first. Activity
 * features are used only when the Activity implements VideoDetailCallback.
 */
package com.iqiyi.acg.videoview.bottomtip.tryseetip;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.iqiyi.acg.playertips2.BaseTip.Callback2;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.videoview.bottomtip.bean.TrialWatchingTipsBean;
import com.iqiyi.acg.videoview.bottomtip.tryseetip.request.UseVodCouponRequest;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;
import com.velreren.baselib.utils.app.ResourceUtils;

import java.util.ArrayList;

import org.teldetix.video.common.PlayerResourceIds;
import org.teldetix.video.mode.PlayerSettings;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.request.manager.PlayerRequestManager;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.basecore.widget.ToastUtils;

public class TrySeeTipDefaultPresenter implements TrySeeTipListener {

    private BuyInfoDialog vipDialogHelper;
    private ConsumeConfigDialog couponDialogHelper;
    private Activity activity;

    private TrialWatchingTipsBean tipBean;
    private PlaybackTrySeeCallback presenterView;
    private Callback2 callback;

    public TrySeeTipDefaultPresenter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onVipBuy() {
        // callback is the one stored by onCouponSelected; a failed request is ignored.
        callback.onBuyInfo(new IPlayerRequestCallBack<BuyInfo>() {
            @Override
            public void onSuccess(int what, BuyInfo response) {
                dispatchBuyInfo(response);
            }

            @Override
            public void onFail(int what, Object response) {

            }
        });
    }

    private void dispatchBuyInfo(BuyInfo info) {
        // When any buy option has type 2, no dialog is shown at all.
        if (hasBuyVideoData(info)) {
            return;
        }

        // Types 2 and 4 open the BuyInfoDialog, 5 opens the ConsumeConfigDialog, and 6, 15 and 16
        // choose by hasValidCoupon; 1, 3 and -1 open nothing.
        int ctype = resolveContentType();
        switch (ctype) {
            case 2:
            case 4:
                showCouponDialog(ctype, info);
                break;
            case 5:
                showVipDialog(ctype, info);
                break;
            case 6:
            case 16:
            case 15:
                if (info.hasValidCoupon) {
                    showVipDialog(ctype, info);
                } else {
                    showCouponDialog(ctype, info);
                }
                break;
            default:
        }
    }

    private void showCouponDialog(int ctype, BuyInfo info) {
        // Created once and reused; the stored tip bean's subtitle is passed as the dialog text.
        if (vipDialogHelper == null) {
            vipDialogHelper = new BuyInfoDialog(activity, this);
        }

        String tips = tipBean.getSubtitle();
        vipDialogHelper.show(ctype, tips, info);
    }

    private void showVipDialog(int ctype, BuyInfo info) {
        if (couponDialogHelper == null) {
            couponDialogHelper = new ConsumeConfigDialog(activity, this);
        }

        String tips = tipBean.getSubtitle();
        couponDialogHelper.show(ctype, tips, info);
    }

    private boolean hasBuyVideoData(BuyInfo info) {
        // A null info or null list counts as having no video purchase data.
        if (info == null) return false;
        ArrayList<BuyData> buyDataList = info.mBuyDataList;
        if (buyDataList == null) return false;
        int size = buyDataList.size();
        for (int i = 0; i < size; i++) {
            if (info.mBuyDataList.get(i).type == 2)
                return true;
        }
        return false;
    }

    private boolean isFunVipUser() {
        // A host that is not a VideoDetailCallback is treated as a non-FUN member.
        if (activity == null || !(activity instanceof VideoDetailCallback)) {
            return false;
        }
        return ((VideoDetailCallback) activity).isFunVip();
    }

    @Override
    public void onUseCoupon() {
        UseVodCouponRequest request = new UseVodCouponRequest();
        // This local shadows the callback field and is only used for this request.
        IPlayerRequestCallBack callback = new IPlayerRequestCallBack() {
            @Override
            public void onFail(int what, Object response) {
                ToastUtils.defaultToast(activity, PlayerResourceIds.getStringId("ticket_buy_error"), 0);
            }

            @Override
            public void onSuccess(int what, Object response) {
                if (activity == null || response == null) return;

                try {
                    // The success response is parsed as a JSON string; a parse failure is only
                    // printed.
                    JSONObject object = new JSONObject((String) response);
                    String code = object.optString("code");
                    String message = object.optString("msg");
                    // A non-empty code is treated as failure: its msg is toasted when present and
                    // the tip stays.
                    if (!"".equals(code)) {
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.defaultToast(activity, message, 0);
                        }
                        return;
                    }
                    ToastUtils.defaultToast(activity, activity.getString(ResourceUtils.getStringResId("player_use_tiket_success_tip")), Toast.LENGTH_LONG);

                    // On success the tip text fades out and the buttons are hidden.
                    notifyTipEnd(); // 把提示隐藏掉
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        PlayerRequestManager.sendRequest(PlayerSettings.appContext, request, callback,
                      new Object[]{});
    }

    @Override
    public void onContinueWatch() {
        // Without a VideoDetailCallback host, neither hiding controls nor reporting happens.
        if (activity == null || !(activity instanceof VideoDetailCallback)) return;

        ((VideoDetailCallback) activity).hideControls();
        reportAction("loading_try");
    }

    @Override
    public void onDismiss() {
        exitPlayer();
    }

    private void exitPlayer() {
        if (activity != null && activity instanceof VideoDetailCallback) {
            ((VideoDetailCallback) activity).onBackPressed2();
            reportAction("");
        }
    }

    public int getPlayerMode() {
        if (activity == null || !(activity instanceof VideoDetailCallback)) {
            // 1 is the fallback mode when the host is not a VideoDetailCallback.
            return 1;
        }

        return ((VideoDetailCallback) activity).getPlaybackState();
    }

    public void notifyTipEnd() {
        // Does nothing before a bar has registered through onTrySeeChosen.
        if (presenterView == null) return;
        presenterView.onBuyClicked();
        presenterView.onTrialEnd();
    }

    private void notifyCallback() {
        if (callback != null) {
            callback.onRetry();
        }
    }

    private int resolveContentType() {
        TrialWatchingData data = tipBean.getTrialWatchingData();

        // Mapping of tipType: logged out 1→1, 2→2, 3→15; logged in non-FUN 1→3, 2→4, 3→16; FUN
        // 2→5, 3→6; anything else, including FUN with tipType 1, gives -1.
        if (data == null) return -1;

        if (!UserInfoHelper.isLogin()) {
            if (data.getTipType() == 1) {
                return 1;
            } else if (data.getTipType() == 2) {
                return 2;
            } else if (data.getTipType() == 3) {
                return 15;
            }
        } else if (!isFunVipUser()) {
            if (data.getTipType() == 1) {
                return 3;
            } else if (data.getTipType() == 2) {
                return 4;
            } else if (data.getTipType() == 3) {
                return 16;
            }
        } else {
            // FUN会员
            if (data.getTipType() == 2) {
                return 5;
            } else if (data.getTipType() == 3) {
                return 6;
            }
        }
        return -1;
    }

    //region TrySeeCallback
    @Override
    public void onTrySeeChosen(PlaybackTrySeeCallback presenter) {
        presenterView = presenter;
    }

    @Override
    public void onLoginResult(boolean isLogin, TrialWatchingTipsBean tipBean) {
        // Ignored until a bar is registered, and the bean is stored only after this check.
        if (presenterView == null) return;

        this.tipBean = tipBean;
        // With isLogin true, a completed countdown switches the bar to buttons; otherwise it shows
        // the tip text and hides the buttons. Example: logged-out user, tipType 2, countdown not
        // completed: type 2, buy-video-with-login text, buttons hidden.
        if (isLogin) {
            int contentType = resolveContentType();

            DebugLog.i("TrySeeTipDefaultPresent", "contentType: " + TipContentType.toTypeName(contentType));

            TrialWatchingData data = tipBean.getTrialWatchingData();
            // Missing data or an unmapped type leaves the bar untouched.
            if (data == null || contentType == -1)
                return;

            if (presenterView.isPlaying()) {
                presenterView.onBuyClicked();
                presenterView.onTrialStart();
            } else {
                // trysee_endtime is passed as is; the bar divides it by 60000 to get minutes.
                presenterView.onProgressChanged(contentType, data.trysee_endtime);
                presenterView.onTrialEnd();
            }
        } else {
            // isLogin false comes from the bar's completed countdown and switches to the button
            // view without resolving a type.
            presenterView.onBuyClicked();
            presenterView.onTrialStart();
        }

    }

    @Override
    public void onCouponSelected(Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onBuyConfirmed(BuyData buyData) {
        // A null purchase is ignored; otherwise onRetry is called on the stored callback when one
        // is set.
        if (buyData == null)
            return;

        notifyCallback();
    }

    //endregion TrySeeCallback
    void reportAction(String block) {
        // Statistics go to the host Activity; without a VideoDetailCallback host nothing is sent.
        reportEvent("player", getPlayerMode() == 1 ? "" : "", block);
    }

    public void reportEvent(String rpage, String block, String rseat) {
        if (activity != null && activity instanceof VideoDetailCallback) {
            ((VideoDetailCallback) activity).sendStatistics(rpage, block, rseat);
        }
    }
}
