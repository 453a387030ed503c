/*
 * Runs the bank-card unbind screen. The manage button opens a bottom popup, and choosing unbind
 * first asks the server whether the card has a signing. A signed card gets a tip dialog that
 * closes the page, and an unsigned card sends the view to the pay-password check. unbindBankCard
 * sends the unbind request itself and closes the activity after showing a message, whatever the
 * outcome. One dialog field is shared, and dismissDialog clears it before each new dialog.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.constants.PayChannelCodes;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.bankcard.contracts.IUnbindBankCardContract$IView;
import com.velreren.financesdk.forpay.bankcard.contracts.IUnbindBankCardPresenter;
import com.velreren.financesdk.forpay.bankcard.models.WQueryCardSignModel;
import com.velreren.financesdk.forpay.request.BankCardRequests;
import com.velreren.financesdk.forpay.analytics.Analytics;
import com.velreren.financesdk.forpay.base.dialog.AlertDialogBuilder;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.pwd.models.WBaseModel;
import com.velreren.financesdk.forpay.util.ActivityUtil;
import com.velreren.financesdk.forpay.util.NetworkUtils2;
import com.velreren.financesdk.forpay.util.PaySignUtils;
import com.velreren.financesdk.forpay.util.UserInfo2;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

public class WUnbindBankCardPresenter implements IUnbindBankCardPresenter, View.OnClickListener {
    private Activity activity;
    private IUnbindBankCardContract$IView view;
    /**
     * The only dialog this presenter keeps; it stays null until the first tip dialog.
     */
    private AlertDialogBuilder dialog;

    public WUnbindBankCardPresenter(Activity activity, IUnbindBankCardContract$IView view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * Uses the default signed-card text when the tip is null or empty. OK closes the activity. Key
     * code 4 only dismisses the dialog and leaves the page open; other keys return false so the
     * dialog handles them as usual.
     */
    private void showTipDialog(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = activity.getString(R.string.p_w_card_has_sign);
        }
        dismissDialog();
        dialog = AlertDialogBuilder.create(activity, null);
        dialog.setMessageText(msg);
        dialog.setPositiveButton(activity.getString(R.string.p_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityUtil.finishActivity(activity);
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == 4) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Without a network it shows a toast and stops. Card id, auth cookie and user id are signed,
     * and the sign is sent with them. On "A00000", isSigned chooses the tip dialog or the verify
     * page; any other code shows the server msg, and a null response or error shows an empty
     * message. Loading is dismissed in both callbacks before branching.
     */
    private void querySignStatus() {
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            ToastUtils2.showToast(activity, activity.getString(R.string.p_network_error));
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        String cardId = view.getCardId();
        params.put("card_id", cardId);
        String authcookie = UserInfo2.getAuthCookie();
        params.put("authcookie", authcookie);
        String uid = UserInfo2.getUserId();
        params.put("user_id", uid);

        String sign = PaySignUtils.buildSign(params, authcookie);
        HttpRequest<WQueryCardSignModel> httpRequest = BankCardRequests
                .querySign(cardId, uid, authcookie, sign);
        view.showLoading();
        httpRequest.enqueue(new INetworkCallback<WQueryCardSignModel>() {
            @Override
            public void onErrorResponse(Exception e) {
                view.dismissLoad();
                Logger.logWarn("WUnbindBankCardPresenter", "querySign" + e);
                view.showDataError("");
            }
            @Override
            public void onResponse(WQueryCardSignModel data) {
                view.dismissLoad();
                if (data != null) {
                    if ("A00000".equals(data.code)) {
                        if (data.isSigned) {
                            showTipDialog(data.tip);
                        } else {
                            view.toVerifyPayPwdPage();
                        }
                    } else {
                        view.showDataError(data.msg);
                    }
                } else {
                    view.showDataError("");
                }
            }
        });
    }

    private void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Builds a focusable popup that fills the parent and accepts outside touches, anchored at the
     * bottom with no offset.
     */
    private void showUnbindPopup() {
        // 新建popupWindow然后再弹出！
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(R.layout.p_w_unbind_bank_card_pop, null);


        final PopupWindow popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
         popupWindow.setOutsideTouchable(true);
         popupWindow.setBackgroundDrawable(new BitmapDrawable());


        // 设置他弹出的位置
        popupWindow.showAtLocation(contentView,
                Gravity.BOTTOM, 0, 0);


        // The unbind option closes the popup, starts the sign-status check and logs the unbind
        // event.
        TextView tv1 = (TextView) contentView
                .findViewById(R.id.p_w_unbind_bank_card_unbind);
        tv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss(); // pop销毁

                querySignStatus();
                Analytics.track("20", "binded_card", "manage", "unbind");
            }
        });

        // The cancel option only closes the popup and logs the event.
        TextView tv2 = (TextView) contentView
                .findViewById(R.id.p_w_unbind_bank_card_cancel);
        tv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss(); // pop销毁

                Analytics.track("20", "binded_card", "manage", "cancel");
            }
        });

    }

    /**
     * Signs card id, auth cookie, uid and platform, and the sign is sent with them. There is no
     * network check or loading indicator here. Both callbacks show a message and finish the
     * activity, so the page closes on any result. A non-null response's msg is shown whatever its
     * code.
     */
    @Override
    public void unbindBankCard() {
        Map<String, String> params = new HashMap<String, String>();
        String cardId = view.getCardId();
        params.put("card_id", cardId);
        String authcookie = UserInfo2.getAuthCookie();
        params.put("authcookie", authcookie);
        String uid = UserInfo2.getUserId();
        params.put("uid", uid);
        String platform = PayChannelCodes.getChannelCode(activity);
        params.put("platform", platform);
        String sign = PaySignUtils.buildSign(params, authcookie);

        HttpRequest<WBaseModel> httpRequest = BankCardRequests.unbindCard(
                authcookie, cardId, uid, platform, sign);
        httpRequest.enqueue(new INetworkCallback<WBaseModel>() {
            @Override
            public void onErrorResponse(Exception e) {
                Logger.logWarn("WUnbindBankCardPresenter",
                        "unbindBankCard:" + activity.getString(R.string.p_getdata_error));
                view.showDataError("");
                ActivityUtil.finishActivity(activity);
            }
            @Override
            public void onResponse(WBaseModel data) {
                if (data != null) {
                    view.showDataError(data.msg);
                } else {
                    view.showDataError("");
                }
                ActivityUtil.finishActivity(activity);
            }
        });

    }

    /**
     * Back finishes the activity directly; the right header text opens the manage popup and logs
     * the manage event.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.phoneTopBack) {
            ActivityUtil.finishActivity(activity);
        } else if (id == R.id.phoneRightTxt) {
            showUnbindPopup();
            Analytics.track("20", "binded_card", null, "manage");
        }
    }
    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }
    @Override
    public boolean isSupportKeyboard() {
        return true;
    }
}
