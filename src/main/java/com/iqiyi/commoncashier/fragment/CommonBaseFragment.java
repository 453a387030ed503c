/*
 * Base for the cashier fragments. It turns the fragment's arguments into order parameters and
 * moves the submit button between its loading and idle looks. It also encodes the pay-type list as
 * a flag string or a JSON string. Payment outcomes enter through handlePayResult, which either
 * opens a result fragment or finishes the host activity with a result intent built by
 * finishWithResult. The isSubmitting flag is shared state: showSubmitLoading sets it, and
 * hideSubmitLoading and resetSubmitButton clear it.
 */
package com.iqiyi.commoncashier.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.util.ResourceUtils;
import com.iqiyi.basepay.util.UriBundles;
import com.iqiyi.basepay.toast.ToastHelper;
import com.iqiyi.basepay.util.AnimationHelper;
import com.iqiyi.basepay.base2.PayBaseFragment;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.activity.QYCommonPayActivity;
import com.iqiyi.payment.model.CashierPayResultInternal;
import com.iqiyi.payment.model.CashierOrderParams;
import com.iqiyi.paywidget.paytype.models.PayType;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CommonBaseFragment extends PayBaseFragment {
    protected String payFrom = "";
    protected String partnerId = "";
    protected String platformCode = "";
    protected String bizType = "";
    protected String orderNo = "";
    /**
     * Set by showSubmitLoading, except for CARDPAY, where that method returns before setting it;
     * cleared again by hideSubmitLoading or resetSubmitButton.
     */
    protected boolean isSubmitting = false;


    /**
     * 构造订单信息
     */
    protected CashierOrderParams buildOrderInfo(String type) {
        // Returns null unless the arguments convert to a URI with the iqiyi scheme; otherwise the
        // order fields come from its query parameters, each null when that parameter is absent.
        CashierOrderParams info = null;
        Uri uri = UriBundles.toUri(getArguments());
        if (uri != null && "iqiyi".equals(uri.getScheme())) {
            info = new CashierOrderParams();
            info.partnerOrderNo = uri.getQueryParameter("partner_order_no");
            info.partner = uri.getQueryParameter("partner");
            // the argument is the amount the callers charge (a recharge's amount; "" for an order
            // whose fee the server knows), which the order submit sends as amount
            info.amount = type;
            info.platform = uri.getQueryParameter("platform");
            info.cashierType = uri.getQueryParameter("cashierType");
        }
        return info;
    }

    /**
     * 展示支付结果
     */
    private void showPayResult(CashierPayResultInternal result) {
        // A result page opens only when the result asks for one and the activity is ready; the
        // page receives the activity's cashier URI as text, and String.valueOf turns a null URI
        // into "null".
        if (result.isShowResultPage && isActivityReady()) {
            String url = String.valueOf(((QYCommonPayActivity) getActivity()).getCashUri());
            // Recharge screens get their own result fragment; every other subclass gets the common
            // one.
            if (this instanceof QiDouRechargeFragment) {
                QiDouRechargeResultFragment f = QiDouRechargeResultFragment.newInstance(result, url);
                showFragment(f, true);
            } else {
                CommonPayResultFragment f = CommonPayResultFragment.newInstance(result, url);
                showFragment(f, true);
            }
        } else {
            // Without a result page, a toast shows the result's message, or the generic success
            // text when the message is empty, and then the activity finishes with state 610001.
            if (!StringUtils2.isEmpty(result.getMessage())) {
                ToastHelper.showToast(getActivity(), result.getMessage());
            } else if (getActivity() != null) {
                ToastHelper.showToast(getActivity(), getActivity().getString(R.string.p_pay_success));
            }
            finishWithState(result, 610001);
        }
    }

    /**
     * 支付成功回调
     */
    protected void handlePayResult(Object object) {
        // Any object that is not a CashierPayResultInternal, null included, is treated as success
        // without data: the activity finishes with state 610001 and a null payload, and then the
        // success toast is shown.
        if (object != null && object instanceof CashierPayResultInternal) {
            CashierPayResultInternal payResult = (CashierPayResultInternal) object;
            showPayResult(payResult);
        } else {
            finishWithState(null, 610001);
            ToastHelper.showToast(getActivity(), getActivity().getString(R.string.p_pay_success));
        }
    }

    /**
     * 支付方式相关flag(激活、隐藏标识)
     */
    public String buildPayTypeFlags(List<PayType> payTypes, boolean isNeedSort) {
        // Builds a semicolon-separated summary: activity is Y if any pay type has a promotion, and
        // fold is Y if any has is_hide "1". For example, two types, one with a promotion and none
        // hidden, with isNeedSort false, give "activity=Y;fold=N".
        if (payTypes != null && payTypes.size() > 0) {
            boolean isActivity = false;
            boolean isHide = false;
            int sort = 0;

            for (int i = 0; i < payTypes.size(); i++) {
                if(!StringUtils2.isEmpty(payTypes.get(i).promotion)){
                    isActivity = true;
                }
                if(payTypes.get(i).is_hide.equals("1")){
                    isHide = true;
                }

                // Each pass overwrites sort, so the value reported is the sort of the last pay
                // type in the list.
                if(isNeedSort){
                    sort = payTypes.get(i).sort;
                }
            }

            String flag;
            if(isActivity){
                flag = "activity=Y";
            }else{
                flag = "activity=N";
            }

            if(isHide){
                flag += ";fold=Y";
            }else{
                flag += ";fold=N";
            }

            // With sorting requested and a last entry whose sort is 3, ";sort=3" is appended.
            if(isNeedSort){
                flag += ";sort="+ String.valueOf(sort);
            }

            return flag;
        } else {
            // A null or empty list gives both flags as N, with no sort part even when isNeedSort
            // is true.
            return "activity=N;fold=N";
        }
    }

    /**
     * @param object 支付页结果
     * @param state  结果码
     */
    public void finishWithResult(CashierPayResultInternal object, int state, int substate) {
        // Does nothing when the fragment has no activity or the activity is already finishing. The
        // payload is the output of the result's generatePayResult(), stored as a Serializable
        // under PAY_RESULT_DATA, or null when no result is passed.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("PAY_RESULT_STATE", state);
            bundle.putInt("PAY_RESULT_SUB_STATE", substate);
            bundle.putSerializable("PAY_RESULT_DATA", object != null ? object.generatePayResult() : null);
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Same as finishWithResult with sub-state 0.
     */
    protected void finishWithState(CashierPayResultInternal object, int state) {
        finishWithResult(object, state, 0);
    }


    /**
     * 支付按钮置回激活状态
     */
    protected void resetSubmitButton(TextView nextBtn, PayType payType, int resId) {
        // Card payments always show the next-step label; other pay types use the label resource
        // the caller passes.
        if (payType == null || !isActivityReady()) {
            return;
        }
        if ("CARDPAY".equals(payType.payType)) {
            nextBtn.setText(getString(R.string.p_next_step));
        } else {
            nextBtn.setText(getString(resId));
        }
        nextBtn.setVisibility(View.VISIBLE);
        // Unlike hideSubmitLoading, this also runs for card payments, so it clears isSubmitting
        // and the spinner after a CARDPAY submit too.
        isSubmitting = false;

        //重置loading状态
        ImageView loadingImage = (ImageView) findViewByIdSafe(R.id.submitLoading);
        if (loadingImage != null) {
            loadingImage.setVisibility(View.GONE);
            loadingImage.clearAnimation();
        }

    }

    public void showSubmitLoading(PayType payType, TextView nextBtn, String button_loading) {
        // A missing pay type, a card payment or an activity that is not ready leaves the button
        // and isSubmitting unchanged.
        if (payType == null || "CARDPAY".equals(payType.payType) || !isActivityReady()) {
            return;
        }
        isSubmitting = true;
        ImageView loadingImage = (ImageView) findViewByIdSafe(R.id.submitLoading);
        if (loadingImage != null) {
            loadingImage.setVisibility(View.VISIBLE);
            // The caller names the loading drawable; when that name resolves to no resource id,
            // p_animation_1 is used instead.
            int resId = ResourceUtils.getDrawableId(button_loading);
            if (resId > 0) {
                loadingImage.setBackgroundResource(resId);
            } else {
                loadingImage.setBackgroundResource(R.drawable.p_animation_1);
            }
            AnimationHelper.startAnimation(loadingImage);
        }
        if (nextBtn != null) {
            // The button text is blanked so that only the spinner shows on it.
            nextBtn.setText("");
        }
    }

    public void hideSubmitLoading(PayType payType, TextView nextBtn) {
        if (payType == null || "CARDPAY".equals(payType.payType) || !isActivityReady()) {
            return;
        }
        isSubmitting = false;
        //重置loading状态
        ImageView loadingImage = (ImageView) findViewByIdSafe(R.id.submitLoading);
        if (loadingImage != null) {
            loadingImage.setVisibility(View.GONE);
            loadingImage.clearAnimation();
        }
        if (nextBtn != null) {
            // Restores the fixed submit label, whatever text the button had before loading
            // started.
            nextBtn.setText(getString(R.string.p_vip_paysubmit));
        }
    }


    public String buildPayTypesJson(List<PayType> payTypes, int baseSort){
        // Encodes the list as a JSON object with type and value keys. Type is single for one entry
        // and list otherwise, and each value entry carries sort, pay_type, card_type, bank,
        // activity and fold as strings. A null or empty list yields an empty string.
        if(payTypes != null && payTypes.size() > 0){
            JSONObject mainObject = new JSONObject();
            try {
                if(payTypes.size() == 1){
                    mainObject.put("type", "single");
                }else{
                    mainObject.put("type", "list");
                }

                JSONArray valueArray = new JSONArray();

                for(int i=0; i<payTypes.size(); i++){
                    JSONObject object = new JSONObject();
                    // Sorts are numbered from baseSort in list order; for example, baseSort 2
                    // gives "2", "3" and so on.
                    object.put("sort", String.valueOf(baseSort + i));
                    if("CARDPAY".equals(payTypes.get(i).payType)){
                        // A card entry without a cardId counts as a new card and one with a cardId
                        // as a bound card. A name containing the credit-card word marks it credit;
                        // otherwise a bound card is debit and a new card gets an empty card type.
                        object.put("pay_type", (StringUtils2.isEmpty(payTypes.get(i).cardId) ? "new_cardpay" : "binded_cardpay"));
                        if(payTypes.get(i).name.contains("信用卡")){
                            object.put("card_type ", "credit");
                        }else{
                            object.put("card_type ", (StringUtils2.isEmpty(payTypes.get(i).cardId) ? "" : "debit"));
                        }
                    }else{
                        object.put("pay_type", payTypes.get(i).payType);
                        object.put("card_type ", "");
                    }
                    // The bank code is the icon file name between the last slash and the last
                    // underscore; for example, .../icons/ABC_logo.png gives "ABC". An underscore
                    // that comes before the slash, or either character missing, gives an empty
                    // bank.
                    if(!StringUtils2.isEmpty(payTypes.get(i).iconUrl) && payTypes.get(i).iconUrl.contains("/") && payTypes.get(i).iconUrl.contains("_")){
                        int startIndex = payTypes.get(i).iconUrl.lastIndexOf("/");
                        int endIndex = payTypes.get(i).iconUrl.lastIndexOf("_");
                        if(endIndex > startIndex){
                            object.put("bank", payTypes.get(i).iconUrl.substring(startIndex+1, endIndex));
                        }else{
                            object.put("bank", "");
                        }
                    }else{
                        object.put("bank", "");
                    }
                    if(!StringUtils2.isEmpty(payTypes.get(i).promotion)){
                        object.put("activity", "Y");
                    }else{
                        object.put("activity", "N");
                    }
                    if(payTypes.get(i).is_hide.equals("1")){
                        object.put("fold", "Y");
                    }else{
                        object.put("fold", "N");
                    }

                    valueArray.put(object);
                }

                mainObject.put("value", valueArray);
            } catch (Exception e) {
            }
            // A JSON error stops filling mainObject, and whatever was put into it so far is still
            // returned.
            return mainObject.toString();
        }
        return "";
    }

}
