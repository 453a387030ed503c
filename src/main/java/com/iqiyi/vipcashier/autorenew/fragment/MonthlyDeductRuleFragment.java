/*
 * Shows the auto-renew deduction rules page for one VIP type: on each resume it fetches the
 * monthly status, then fills a rule title, a list of bound pay types with delete buttons and a
 * list of supported pay types with add buttons. Deleting goes through a confirmation dialog held
 * in dialog2, then an update request; a successful update reloads the status so both lists are
 * rebuilt. Adding hands the chosen pay type to PayNavigator for binding. Views are looked up on
 * the host activity, so the callbacks need the fragment attached with its layout in place.
 */
package com.iqiyi.vipcashier.autorenew.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.base2.PayBaseFragment;
import com.iqiyi.basepay.imageloader.ImageLoaderManager;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.paywidget.model.MonthlyCancelResult;
import com.iqiyi.paywidget.model.MonthlyStatus;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.api.AutoRenewApi;
import com.iqiyi.vipcashier.pingback2.CashierPingback;
import com.iqiyi.vipcashier.retain.PayNavigator;
import com.velreren.net.adapter.Callback2;

import java.util.List;

public class MonthlyDeductRuleFragment extends PayBaseFragment {

    /**
     * Single confirmation dialog, created and shown by createDialog and cleared by dismissDialog
     * only when it was showing.
     */
    private AlertDialog dialog2;
    /**
     * VIP type sent with the status and update requests and to pingbacks; never empty after
     * onCreate.
     */
    private String vipType;

    @Override
    public void onLeave() {
        goBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            vipType = b.getString("vipType");
        }
        // Missing arguments or an empty value fall back to "1", so requests never go out with an
        // empty type.
        if (StringUtils2.isEmpty(vipType)) {
            vipType = "1";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_monthly_deduct_rule_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.p_monthly_pay_deduct_rule));
        // Fetching on every resume rebuilds both lists whenever the page comes back to the
        // foreground.
        loadMonthlyStatus();
        CashierPingback.setVipType(vipType);
    }

    private void loadMonthlyStatus() {
        hideLoading();
        AutoRenewApi.getMonthlyStatus(vipType)
                .enqueue(new Callback2<MonthlyStatus>() {
                    @Override
                    public void onResponse(MonthlyStatus result) {
                        dismissDialogs();
                        // Only a result whose code equals "A00000" fills the page; a null result,
                        // any other code or a network error just closes dialogs and leaves the
                        // views as they were.
                        if (result != null && "A00000".equals(result.code)) {
                            showRuleTitle(result.ruleTips);
                            // Each section clears its layout before adding rows, so a reload after
                            // a delete replaces rows rather than appending them.
                            showPayTypes(result.payTypeInfo);
                            showSupportPayTypes(result.supportPayTypes);
                            CashierPingback.sendDefaultPagePingback();
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        dismissDialogs();
                    }
                });
    }

    private void showRuleTitle(String ruleTitle) {
        TextView tv_tip = getActivity().findViewById(R.id.ruletitle);
        if (tv_tip != null) {
            tv_tip.setText(ruleTitle);
        }
        View div = getActivity().findViewById(R.id.div);
        div.setVisibility(View.VISIBLE);
    }

    private void showPayTypes(List<MonthlyStatus.PayTypeInfo> payTypeList) {
        LinearLayout paytypeLayout = getActivity().findViewById(R.id.paytype_line);
        // Each entry supplies discount.amount as the icon type, discount.label as the name and the
        // first channel's count as the agreement id, so every entry needs a discount and at least
        // one channel. Only the first row (i == 0) is marked default, and the list size is passed
        // on to pick the delete wording.
        if (payTypeList != null && payTypeList.size() > 0) {
            paytypeLayout.removeAllViews();
            paytypeLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < payTypeList.size(); i++) {
                addPayTypeView(paytypeLayout, payTypeList.get(i).discount.amount, payTypeList.get(i).discount.label, i == 0, payTypeList.get(i).channels.get(0).count, payTypeList.size());
            }
        } else {
            paytypeLayout.setVisibility(View.GONE);
        }
    }

    private void showSupportPayTypes(List<MonthlyStatus.SupportedPayType> payTypes) {
        LinearLayout paytypeLayout = getActivity().findViewById(R.id.support_paytype_line);
        TextView support_notice = getActivity().findViewById(R.id.support_notice);
        // The notice and the list are shown or hidden together; the pingback at the end fires even
        // when the list is empty.
        if (payTypes != null && payTypes.size() > 0) {
            paytypeLayout.removeAllViews();
            paytypeLayout.setVisibility(View.VISIBLE);
            support_notice.setVisibility(View.VISIBLE);
            for (int i = 0; i < payTypes.size(); i++) {
                addSupportPayTypeView(paytypeLayout, payTypes.get(i));
            }
        } else {
            paytypeLayout.setVisibility(View.GONE);
            support_notice.setVisibility(View.GONE);
        }
        CashierPingback.sendAddZffsBlockPingback();
    }

    /**
     * dialog2 is reset only if it was showing; a hidden dialog stays in the field and the next
     * showDialog shows it again.
     */
    private void dismissDialog() {
        if (dialog2 != null && dialog2.isShowing()) {
            dialog2.dismiss();
            dialog2 = null;
        }
    }

    private void createDialog() {
        // Back does not cancel it by default; the key listener below handles back by dismissing
        // and consuming the event.
        dialog2 = new AlertDialog.Builder(getActivity()).setCancelable(false).create();
        // dialog2 is already assigned here, so showDialog takes its show branch instead of calling
        // back into createDialog.
        showDialog();
        dialog2.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissDialog();
                    return true;
                }
                return false;
            }
        });
    }

    private void showDialog() {
        if (dialog2 == null) {
            createDialog();
        } else {
            if (!dialog2.isShowing())
                dialog2.show();
        }
    }

    private void setDialogView(View view) {
        if (dialog2 != null) {
            dialog2.setContentView(view);
        }
    }

    private void showDeleteConfirm(final int size, final int payType) {
        String content;
        // A size of 1 or less means only one bound pay type is listed and selects the last-one
        // wording; a size of 3, for example, picks the default text.
        if (size <= 1) {
            content = getString(R.string.p_default_delete_content_last_one);
        } else {
            content = getString(R.string.p_default_delete_content);
        }
        View contentView = View.inflate(getActivity(), R.layout.p_monthly_remove_paytype_dialog, null);
        // createDialog shows the dialog before setDialogView installs the layout; AlertDialog
        // builds its own content on first show, so this order keeps the custom layout.
        createDialog();
        setDialogView(contentView);
        TextView tv_content = contentView.findViewById(R.id.dialog_content);
        tv_content.setText(content);
        TextView tv_ok = contentView.findViewById(R.id.no_button);
        // The view with id no_button only closes the dialog.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                CashierPingback.sendSeatFourPingback();
            }
        });

        TextView tv_no = contentView.findViewById(R.id.ok_button);
        // The view with id ok_button closes the dialog and sends the delete request for this
        // agreement.
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                cancelPayType(payType);
                CashierPingback.sendSeatThreePingback();
            }
        });
    }


    private void cancelPayType(int argreement) {
        // The loading dialog is opened with 0 as its last argument, while the outcome dialogs
        // below pass 2000.
        showProgressDialog(getString(R.string.p_delete_ing), R.drawable.loading_style_17, 0);
        AutoRenewApi.updateAutoRenew(argreement, vipType)
                .enqueue(new Callback2<MonthlyCancelResult>() {
                    @Override
                    public void onResponse(MonthlyCancelResult result) {
                        dismissDialogs();
                        // A result with a null or empty code only closes the progress dialog and
                        // shows no outcome message.
                        if (result != null && !StringUtils2.isEmpty(result.code)) {
                            if ("A00000".equals(result.code)) {
                                // Reloading fetches fresh status, so the deleted row is gone from
                                // the rebuilt list.
                                loadMonthlyStatus();
                                showProgressDialog(getString(R.string.p_delete_success), R.drawable.p_loading_15, 2000);
                            } else {
                                showProgressDialog(getString(R.string.p_delete_fail), R.drawable.p_loading_16, 2000);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        dismissDialogs();
                        showProgressDialog(getString(R.string.p_delete_fail), R.drawable.p_loading_16, 2000);
                    }
                });
    }

    /**
     * Types 1–4 and 6–8 map to bundled drawables; a value outside 1–8 matches neither branch and
     * leaves the ImageView as inflated.
     */
    private void setPayTypeIcon(ImageView imageview, int icon_type) {
        if (icon_type == 5) {
            // this pay type's icon is loaded from a remote image set as the view's tag
            String imgurl = "http://img.example/common/20161102/2X_03.png";
            imageview.setTag(imgurl);
            ImageLoaderManager.load(imageview);
        } else {
            switch (icon_type) {
                case 1: {
                    imageview.setImageResource(R.drawable.p_pay_tw_tel);
                    break;
                }
                case 2: {
                    imageview.setImageResource(R.drawable.p_pay_wx_icon);
                    break;
                }
                case 3: {
                    imageview.setImageResource(R.drawable.p_pay_ali_icon);
                    break;
                }
                case 4: {
                    imageview.setImageResource(R.drawable.p_pay_bf_circle_icon);
                    break;
                }
                case 6: {
                    imageview.setImageResource(R.drawable.p_pay_qy_bank);
                    break;
                }
                case 7: {
                    imageview.setImageResource(R.drawable.p_pay_google_icon);
                    break;
                }
                case 8: {
                    imageview.setImageResource(R.drawable.p_pay_paypal_circle_icon);
                    break;
                }
            }
        }
    }

    /**
     * Inflates one bound pay type row and appends it; pay_type_size is captured only to pick the
     * confirmation text.
     */
    private void addPayTypeView(LinearLayout paytypeLayout, final int icon_type, String paytype_name, boolean is_default, int agreement_id, final int pay_type_size) {
        View addView = View.inflate(getActivity(), R.layout.p_monthly_deduct_rule_paytype, null);
        ImageView paytype_icon = (ImageView) addView.findViewById(R.id.paytype_icon);
        setPayTypeIcon(paytype_icon, icon_type);
        TextView tv_paytype_name = (TextView) addView.findViewById(R.id.paytype_name);
        tv_paytype_name.setText(paytype_name);
        TextView paytype_is_default = (TextView) addView.findViewById(R.id.paytype_is_default);
        if (is_default) {
            paytype_is_default.setVisibility(View.VISIBLE);
        } else {
            paytype_is_default.setVisibility(View.GONE);
        }
        TextView paytype_delete = (TextView) addView.findViewById(R.id.paytype_delete);
        // The agreement id rides on the view's tag and is read back on click; an id of 0 or less
        // opens no dialog and sends no pingback.
        paytype_delete.setTag(agreement_id);
        paytype_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int argreement_id = (int) v.getTag();
                if (argreement_id > 0) {
                    showDeleteConfirm(pay_type_size, argreement_id);
                    CashierPingback.sendSeatTypePingback(icon_type);
                }
            }
        });

        paytypeLayout.addView(addView);
    }

    private void addSupportPayTypeView(LinearLayout paytypeLayout, final MonthlyStatus.SupportedPayType payTypeInfo) {
        View addView = View.inflate(getActivity(), R.layout.p_monthly_deduct_rule_support_paytype, null);
        ImageView paytype_icon = (ImageView) addView.findViewById(R.id.paytype_icon);
        // Supported types reuse discount.amount as the icon type and discount.label as the name,
        // the same fields the bound rows read.
        setPayTypeIcon(paytype_icon, payTypeInfo.discount.amount);
        TextView paytype_name = (TextView) addView.findViewById(R.id.paytype_name);
        paytype_name.setText(payTypeInfo.discount.label);

        TextView paytype_add = (TextView) addView.findViewById(R.id.paytype_add);
        // The whole model object is stored in the tag, so the click handler reads back the
        // instance that built this row.
        paytype_add.setTag(payTypeInfo);
        paytype_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonthlyStatus.SupportedPayType tempInfo = (MonthlyStatus.SupportedPayType) v.getTag();
                // Binding receives the pay type name and discount.amount, the value also used for
                // the icon; the pingback reports that value as text.
                PayNavigator.bindMonthlyAccount(getContext(), tempInfo.payTypeName, tempInfo.discount.amount);
                CashierPingback.sendSuccessPingback(String.valueOf(tempInfo.discount.amount));
            }
        });
        paytypeLayout.addView(addView);
    }

    @Override
    public boolean interceptBackPress() {
        return true;
    }
}
