/*
 * Shows the coupons a user can apply to a purchase, lets them redeem a new coupon by code, and
 * returns the chosen coupon key to the caller as an activity result. onCreate reads the product
 * id, amount and auto-renew flag from the intent, builds the views, then calls loadCoupons.
 * loadCoupons fetches the coupons, puts usable ones before unusable ones with each group sorted,
 * and switches between the list, empty and network-error views. Redemption runs from the exchange
 * dialog through exchangeCoupon to a success dialog, which can reload the list. The inherited
 * loadingDialog field holds either the progress dialog or that success dialog.
 */
package com.iqiyi.vipcashier.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.payconfig.PayConfig;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.toast.ToastHelper;
import com.iqiyi.basepay.dialog.PayAlertDialog;
import com.iqiyi.basepay.base2.PayBaseActivity;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.VipCouponListAdapter;
import com.iqiyi.vipcashier.model.CouponExchangeInfo;
import com.iqiyi.vipcashier.model.CouponInfoList;
import com.iqiyi.vipcashier.model.VipCouponInfo;
import com.iqiyi.vipcashier.pingback.CashierPingback;
import com.iqiyi.vipcashier.api.CouponApi;
import com.iqiyi.vipcashier.views.ExchangeCouponDialog;
import com.iqiyi.vipcashier.views.CouponUnlockPopup;
import com.velreren.net.adapter.Callback2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VipCouponListActivity extends PayBaseActivity {

    private View tkEmptyLayout;//没有网络时，显示全图；
    /**
     * Shown instead of the list when a successful response has no coupons; it holds the "add" view
     * that opens the exchange dialog.
     */
    private ViewGroup listEmptyLayout = null;

    private RecyclerView couponList;
    private VipCouponListAdapter adapter = null;
    /**
     * Usable coupons first, then unusable ones; null when nothing was returned, which
     * refreshCouponView treats as the empty state.
     */
    private List<VipCouponInfo> coupons = null;
    /**
     * productId and amount are overwritten by readIntentExtras and may become null; loadCoupons
     * and showExchangeDialog both require them to be non-empty.
     */
    private String productId = "";
    private String amount = "";
    private String autoRenew = "";
    private TextView useCouponView;
    private CouponUnlockPopup tipPopup;
    private ExchangeCouponDialog exchangeDialog;

    private String couponGuideUrl;

    /**
     * Given to the unlock popup so that a successful unlock re-fetches the list and shows the
     * coupon's new state.
     */
    private CouponUnlockPopup.UnlockCallback refreshCallback = new CouponUnlockPopup.EmptyUnlockCallback() {
        @Override
        public void onSuccess(String message) {
            VipCouponListActivity.this.loadCoupons();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.p_vip_coupon_list);
        // Must run before loadCoupons, which closes the activity if productId or amount is empty.
        this.readIntentExtras();
        this.initView();
        this.loadCoupons();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the exchange dialog is visible, back only hides it and the list screen stays
            // open.
            if (exchangeDialog != null && exchangeDialog.getVisibility() == View.VISIBLE) {
                exchangeDialog.hide();
                return false;
            } else {
                this.loadingDialog.dismiss();
                // Back passes -1 as unUseCoupon; the use button passes 100, so the caller can tell
                // the two exits apart.
                finishWithResult(adapter.getSelectedKey(), -1);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, not only the first one.
        CashierPingback.sendSelectCouponPingback();
        View topBackBtn = findViewById(R.id.phoneTopBack);
        if (topBackBtn != null) {
            // The top back button ends the screen the same way as the back key, with the current
            // selection and -1.
            topBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithResult(adapter.getSelectedKey(), -1);
                }
            });
        }

        // Without a network connection the error view replaces the list on resume, whatever has
        // already loaded.
        if (!StringUtils2.isNetAvailable(this)) {
            showErrorState();
        }
    }

    @Override
    public void onBackPressed() {
        // forbidden
    }

    /**
     * 加载优惠券
     */
    private void loadCoupons() {
        // With no product or amount nothing can be queried, so the activity closes without setting
        // a result.
        if (StringUtils2.isEmpty(productId) || StringUtils2.isEmpty(amount)) {
            this.finish();
            return;
        }
        showLoadingDialog();
        // The callback sorts the reply: a non-null reply with coupons is grouped, a non-null reply
        // with none clears the list, and a null reply or a failure shows the error view.
        CouponApi.searchUserCoupons(productId, amount, autoRenew).enqueue(new Callback2<CouponInfoList>() {
            @Override
            public void onResponse(CouponInfoList data) {
                if (data != null) {
                    if (data.mArrayList != null && !data.mArrayList.isEmpty()) {
                        groupCoupons(data.mArrayList);
                    } else {
                        clearCoupons();
                    }
                    // Runs for both non-empty and empty replies, so the empty layout appears when
                    // clearCoupons left coupons null.
                    VipCouponListActivity.this.refreshCouponView();
                    loadingDialog.dismiss();
                } else {
                    loadingDialog.dismiss();
                    showErrorState();
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                loadingDialog.dismiss();
                showErrorState();
            }
        });
    }

    /**
     * 读取外部传进来的数据
     */
    private void readIntentExtras() {
        this.productId = this.getIntent().getStringExtra("pid");
        this.amount = this.getIntent().getStringExtra("amount");
        this.autoRenew = this.getIntent().getStringExtra("vippayautorenew");
    }

    /**
     * 应用外部传进来的已选优惠券
     */
    private void applyExpCard() {
        String expCard = this.getIntent().getStringExtra("expCard");
        if (!StringUtils2.isEmpty(expCard)) {
            // Runs on every non-empty refresh, so each reload sets the adapter's selection back to
            // the key passed in by the caller.
            this.adapter.setSelectedKey(expCard);
        }

    }

    /**
     * 根据数据刷新界面
     */
    private void refreshCouponView() {
        // Empty state: list and use button are hidden, and the add view opens the exchange dialog
        // so the user can redeem a coupon from here.
        if (coupons == null || coupons.isEmpty()) {
            this.couponList.setVisibility(View.GONE);
            this.useCouponView.setVisibility(View.GONE);
            this.listEmptyLayout.setVisibility(View.VISIBLE);
            View tkEmptyAddLayout = this.findViewById(R.id.add);
            if (tkEmptyAddLayout != null) {
                tkEmptyAddLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showExchangeDialog();
                    }
                });
            }
        } else {
            this.couponList.setVisibility(View.VISIBLE);
            this.useCouponView.setVisibility(View.VISIBLE);
            this.listEmptyLayout.setVisibility(View.GONE);
            // The incoming key is set before the coupons are handed over and redrawn, so the first
            // draw already shows that selection.
            this.applyExpCard();
            this.adapter.setCoupons(coupons);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * 清空优惠券信息
     */
    private void clearCoupons() {
        if (coupons != null) {
            coupons.clear();
            // Setting coupons to null is what refreshCouponView and groupCoupons check for an
            // empty list.
            coupons = null;
        }
    }

    private void setupGuideButton() {
        ImageView mImgView = (ImageView) findViewById(R.id.phoneRightImg);
        if (mImgView != null) {
            mImgView.setBackgroundResource(R.drawable.p_question_1);
            mImgView.setVisibility(View.VISIBLE);

            // couponGuideUrl is read when the icon is clicked, not when it is set up, so the value
            // initView assigns after this call is the one used.
            mImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayConfig.Builder builder = new PayConfig.Builder();
                    builder.setFromPage(couponGuideUrl);
                    builder.setSource(getString(R.string.p_vipcoupon_user_guide));

                    PayConfig payConfig = builder.build();
                    BaseInfoUtils.toWebview(VipCouponListActivity.this, payConfig);
                    CashierPingback.sendCouponGuidePingback();
                }
            });
        }
    }

    /*
     * 显示网络错误
     */
    private void showErrorState() {
        this.couponList.setVisibility(View.GONE);
        this.useCouponView.setVisibility(View.GONE);
        this.listEmptyLayout.setVisibility(View.GONE);
        // Hides all three content views so that only the full-screen error layout is visible.
        this.showNetworkErrorView();
    }

    /*
     * 初始化界面
     */
    private void initView() {
        this.setupGuideButton();
        this.useCouponView = (TextView) this.findViewById(R.id.use_coupon);

        // Confirming returns the adapter's selected key with 100 as unUseCoupon.
        this.useCouponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(adapter.getSelectedKey(), 100);
            }
        });

        this.listEmptyLayout = (ViewGroup) this.findViewById(R.id.list_empty_layout);
        this.couponList = (RecyclerView) this.findViewById(R.id.couponlist);
        this.couponList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.adapter = new VipCouponListAdapter(this);
        this.couponList.setAdapter(adapter);

        // 海外版标题栏特殊处理
        if (VipInfoUtils.isTwMode()) {
            this.setTopTitle(getString(R.string.p_vip_pay_couponlist_title_tw));
            TextView textView = (TextView) findViewById(R.id.exchange_coupon_tv);
            textView.setText(getString(R.string.p_vipcoupon_addcoupon_tw));
            TextView mEmptyMessage = (TextView) this.findViewById(R.id.txt_ept_p2);
            mEmptyMessage.setText(getString(R.string.p_vipcoupon_nocoupon_tw));
            useCouponView.setText(R.string.p_ok);
            couponGuideUrl = "http://guide-tw.example/coupon-use-guide.html";
        } else {
            this.setTopTitle(getString(R.string.p_vip_pay_couponlist_title));
            couponGuideUrl = "https://guide.example/coupon-use-guide.html";
        }
    }

    /**
     * 将优惠券分成两组，可用和不可用
     *
     * @param data 优惠券列表
     */
    private void groupCoupons(List<VipCouponInfo> data) {
        // Always resets first, so a reply with no coupons leaves coupons null.
        this.clearCoupons();
        if (data == null || data.isEmpty()) {
            return;
        }

        List<VipCouponInfo> usable = new ArrayList<>();
        List<VipCouponInfo> unusable = new ArrayList<>();
        for (VipCouponInfo item : data) {
            if (item.isUsable()) {
                usable.add(item);
            } else {
                unusable.add(item);
            }
        }

        if (!usable.isEmpty()) {
            // sortCoupons sorts in place and returns the same list, so coupons becomes the usable
            // list itself and the unusable ones are appended to it.
            this.coupons = sortCoupons(usable);
        }
        if (!unusable.isEmpty()) {
            // For example, two usable and three unusable coupons give a five-item list: the two
            // usable ones sorted, then the three unusable ones sorted.
            if (this.coupons != null) {

                this.coupons.addAll(sortCoupons(unusable));
            } else {
                this.coupons = sortCoupons(unusable);
            }

        }

    }

    /**
     * 优惠券排序
     *
     * @param src 优惠券列表
     * @return 排序之后的优惠券列表
     */
    private List<VipCouponInfo> sortCoupons(List<VipCouponInfo> src) {
        if (src == null) {
            return new ArrayList<>();
        }

        // A single-item list is returned as is; an empty list reaches Collections.sort and also
        // comes back unchanged.
        if (src.size() == 1) {
            return src;
        }

        Collections.sort(src, new Comparator<VipCouponInfo>() {

            @Override
            public int compare(VipCouponInfo lhs, VipCouponInfo rhs) {
                // Higher fee value comes first: with fees 20 and 10, rhs minus lhs order puts 20
                // ahead of 10.
                int feeCompare = Double.compare(rhs.getFeeValue(), lhs.getFeeValue());
                if (feeCompare != 0) {
                    return feeCompare;
                }
                // On equal fees, the earlier deadline comes first: deadlines 100 and 200 give a
                // positive difference for lhs=200, placing 100 ahead.
                long l = lhs.deadlineTime - rhs.deadlineTime;
                if (l != 0) {
                    return l > 0 ? 1 : -1;
                }
                return 0;
            }

        });
        return src;
    }

    /**
     * 显示解锁提示窗
     *
     * @param content 提示语
     */
    public void showTip(String content) {
        // Empty content shows nothing, and an open popup is not replaced, so only one tip is
        // visible at a time.
        if (StringUtils2.isEmpty(content)) {
            return;
        }

        if (this.tipPopup != null && this.tipPopup.isShowing()) {
            return;
        }
        if (this.tipPopup == null) {
            // Created once and reused; its callback reloads the list when an unlock succeeds.
            this.tipPopup = new CouponUnlockPopup(this, refreshCallback);
        }
        this.tipPopup.show(this.couponList, content);
    }

    /**
     * 显示兑换弹层
     */
    public void showExchangeDialog() {
        if (StringUtils2.isEmpty(productId) || StringUtils2.isEmpty(amount)) {
            return;
        }

        // The dialog is part of the layout, looked up here and stored so that onKeyDown and
        // exchangeCoupon can hide it or refresh its code.
        this.exchangeDialog = (ExchangeCouponDialog) this.findViewById(R.id.exchangedialog);
        this.exchangeDialog.show();
        // The callback is set again on every open; submitting sends the coupon and verification
        // code to exchangeCoupon.
        this.exchangeDialog.setExchangeCallback(new ExchangeCouponDialog.ExchangeCallback() {
            @Override
            public void onSubmit(String coupon, String vCode) {
                exchangeCoupon(coupon, vCode);
            }

            @Override
            public void onCodeFocus() {
                StringUtils2.showSoftKeyboard(VipCouponListActivity.this);
            }
        });
    }

    /**
     * 显示没有网络状态
     */
    public void showNetworkErrorView() {
        // The view is looked up again unless it is already held and its id is -1.
        if (tkEmptyLayout == null || tkEmptyLayout.getId() != -1) {
            tkEmptyLayout = findViewById(R.id.tk_empty_layout);
        }
        if (tkEmptyLayout != null) {
            TextView tv = (TextView) tkEmptyLayout.findViewById(R.id.phoneEmptyText);
            // The text depends on connectivity when the error is shown: a no-network message when
            // offline, a load-failure message otherwise.
            if (!StringUtils2.isNetAvailable(this)) {
                tv.setText(getString(R.string.p_loading_data_not_network));
            } else {
                tv.setText(getString(R.string.p_loading_data_fail));
            }
            tkEmptyLayout.setVisibility(View.VISIBLE);
            // Tapping the error view hides it and runs the whole load again, including the
            // productId and amount check.
            tkEmptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tkEmptyLayout != null) {
                        tkEmptyLayout.setVisibility(View.GONE);
                    }
                    loadCoupons();
                }
            });
        }
    }

    /**
     * 重设标题
     *
     * @param title 标题内容
     */
    public void setTopTitle(String title) {
        TextView tv = (TextView) this.findViewById(R.id.phoneTitle);
        if (tv != null) {
            tv.setText(title);
        }
    }

    /**
     * 兑换优惠券
     *
     * @param coupon 秘钥
     * @param vCode  验证码
     */
    private void exchangeCoupon(String coupon, String vCode) {
        showLoadingDialog();
        StringUtils2.hideSoftKeyboard(this);
        // The exchange request carries the same product, amount and auto-renew values as the
        // coupon search.
        CouponApi.readCoupon(productId, amount, coupon, vCode, autoRenew).enqueue(new Callback2<CouponExchangeInfo>() {
            @Override
            public void onResponse(CouponExchangeInfo data) {
                loadingDialog.dismiss();
                if (data != null) {
                    // Either of these two response codes counts as success: the exchange dialog is
                    // hidden and the success dialog opens.
                    if ("A00000".equals(data.getCode()) || "Q00302".equals(data.getCode())) {
                        if (exchangeDialog != null) {
                            exchangeDialog.hide();
                        }
                        StringUtils2.hideSoftKeyboard(VipCouponListActivity.this);
                        showExchangeSuccess(data);
                    } else {
                        // On any other code the server message is shown, or a generic exchange
                        // error if it is empty, and the verification code is refreshed for the
                        // next try.
                        if (!StringUtils2.isEmpty(data.getMsg())) {
                            ToastHelper.showToast(VipCouponListActivity.this, data.getMsg());
                        } else {
                            ToastHelper.showToast(VipCouponListActivity.this, getString(R.string.p_coupon_change_error));
                        }
                        if (exchangeDialog != null) {
                            exchangeDialog.refreshVCode();
                        }
                    }
                } else {
                    // A null reply is handled like a failed code: generic error toast and a new
                    // verification code.
                    ToastHelper.showToast(VipCouponListActivity.this, getString(R.string.p_coupon_change_error));
                    if (exchangeDialog != null) {
                        exchangeDialog.refreshVCode();
                    }
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                // A network failure dismisses the loading dialog and shows a toast. The
                // verification code is not refreshed.
                loadingDialog.dismiss();
                ToastHelper.showToast(VipCouponListActivity.this, getString(R.string.p_network_error));
            }
        });
    }

    private void handleExchangeResult(Object o) {
        // Called only from showExchangeSuccess, which passes a CouponExchangeInfo, so the cast
        // matches that caller.
        CouponExchangeInfo exchangeInfo = (CouponExchangeInfo) o;
        ToastHelper.showToast(this, exchangeInfo.getMsg());
        // The list is reloaded only when the reply names a coupon key, so the redeemed coupon
        // appears in the list.
        if (!StringUtils2.isEmpty(exchangeInfo.getVipCouponInfo().key)) {
            loadCoupons();
        }
    }

    /**
     * @param couponKey   已选优惠券CouponKey
     * @param unUseCoupon 是否使用优惠券
     */
    private void finishWithResult(String couponKey, int unUseCoupon) {
        Intent intent = new Intent();
        // The caller reads the coupon key and the unUseCoupon flag from these two extras;
        // RESULT_OK is set on every path through this method.
        intent.putExtra("couponKey", couponKey);
        intent.putExtra("unUseCoupon", unUseCoupon);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    private void showExchangeSuccess(final CouponExchangeInfo info) {
        View viewDialog = View.inflate(this, R.layout.p_vip_coupon_add_coupon_success, null);
        if (viewDialog != null) {
            // The success dialog is assigned to loadingDialog, so later dismiss calls on that
            // field act on this dialog.
            loadingDialog = PayAlertDialog.createViewDialog(this, viewDialog);
            loadingDialog.show();
            TextView couponMessage = (TextView) viewDialog.findViewById(R.id.p_vipcoupon_success_message);
            TextView btn = (TextView) viewDialog.findViewById(R.id.p_vipcoupon_success_btn);

            // With an empty server message the layout's own text stays.
            if (!StringUtils2.isEmpty(info.getMsg())) {
                couponMessage.setText(info.getMsg());
            }

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the dismiss listener before dismissing keeps handleExchangeResult
                    // from also running through that listener.
                    loadingDialog.setOnDismissListener(null);
                    loadingDialog.dismiss();
                    handleExchangeResult(info);
                }
            });

            // handleExchangeResult runs once: from the dismiss listener when the dialog closes
            // without the button, or from the button click, which removes that listener first.
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    handleExchangeResult(info);
                }
            });
        }
    }
}
