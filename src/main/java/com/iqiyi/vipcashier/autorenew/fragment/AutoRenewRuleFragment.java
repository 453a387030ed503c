/*
 * Renders the deduction-rule page for one auto-renew VIP type: a rule title, a notice and one row
 * per payment method, with bound methods getting a delete button and unbound ones an add button.
 * onCreate reads ruleType and the AutoRenewVip record from the arguments. onViewCreated sets up
 * the title bar and calls loadRules with that record, and updatePageView later calls it again with
 * a fresh AutoRenewData. loadRules copies the chosen record's title and paytype lists into fields
 * and calls show(), which rebuilds the views from them, or goes back when nothing fits. Row clicks
 * lead to onDeletePaytype or to the add-paytype jump.
 */
package com.iqiyi.vipcashier.autorenew.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.imageloader.SkinManager;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;
import com.iqiyi.vipcashier.util.VipInnerJump;

import java.util.List;

public class AutoRenewRuleFragment extends AutoRenewBaseFragment {
    /**
     * The record on screen: taken from the arguments, replaced by the matching list entry on
     * refresh, and handed to selectVip when a bound method is deleted.
     */
    private AutoRenewData.AutoRenewVip autoRenewVip;

    /**
     * Read from the arguments with default 0; 0 lets the first load show addable methods, and 1
     * makes a delete click call updateCancelOneView instead of selectVip.
     */
    private int ruleType;

    /**
     * ruleTitle and the two lists below are copied from the current record by loadRules and only
     * read by show(), so they must be set before show() runs.
     */
    private String ruleTitle;
    private List<AutoRenewData.HavePaytype> havePaytypes;
    private List<AutoRenewData.AddPaytype> addPaytypes;

    @Override
    public void goBack() {
        doback();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            ruleType = bundle.getInt("ruleType", 0);
            AutoRenewData.AutoRenewVip rawVip = (AutoRenewData.AutoRenewVip) bundle.getSerializable("autoRenewVip");
            autoRenewVip = rawVip;
            // The inherited autoRenewType is what loadRules later compares against each refreshed
            // entry's vipType, so it has to be taken from the argument record here.
            if (rawVip != null && rawVip instanceof AutoRenewData.AutoRenewVip) {
                autoRenewType = rawVip.vipType;
            }
        }
        SkinUtils.updateDarkMode(getContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_auto_renew_rule_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        SkinUtils.updateDarkMode(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SkinUtils.setBackgroundColor(findView(R.id.pageContainer), R.color.white, R.color.p_color_16191e);
        initTitleBar();
        // The initial render passes a null result, so loadRules takes its argument-record branch.
        initCancelDialog(2);
        loadRules(null, autoRenewVip);

    }


    /**
     * Every step reads fields filled by loadRules, so this is only called from there.
     */
    public void show() {
        initSupportNotice();
        initRuleTitle();
        initPaytypeList();
    }

    private void initTitleBar() {
        // The title bar lives in the host activity's layout, not in this fragment's view.
        View titleBar = getActivity().findViewById(R.id.phone_pay_title);
        SkinUtils.setBackgroundColor(titleBar, R.color.p_color_3d3d40, R.color.p_color_16191e);
        SkinUtils.setImageResource(findView(R.id.phoneTopBack), R.drawable.p_left_arrow_12, R.drawable.p_left_arrow_12_dark);
        TextView tvTitle = (TextView) titleBar.findViewById(com.iqiyi.basepay.R.id.phoneTitle);
        if (tvTitle != null) {
            SkinUtils.setTextColor(tvTitle, R.color.p_color_ffffff, R.color.p_color_dfe3eb);
            tvTitle.setText(getString(R.string.p_monthly_pay_deduct_rule));
            Typeface font = Typeface.defaultFromStyle(Typeface.BOLD);
            tvTitle.setTypeface(font);
        }
    }

    /**
     * 提示信息：小提示
     */
    private void initSupportNotice() {
        TextView tvNotice = (TextView) getActivity().findViewById(R.id.support_notice);
        SkinUtils.setBackgroundColor(tvNotice, R.color.p_color_fcf6ed, R.color.p_color_1acd9d5a);
        SkinUtils.setTextColor(tvNotice, R.color.p_color_8c560b, R.color.p_color_8f8f4d);
        // The notice appears only when at least one unbound method can be added; with a null or
        // empty list it is hidden.
        if (tvNotice != null && addPaytypes != null && addPaytypes.size() >= 1) {
            tvNotice.setVisibility(View.VISIBLE);
        } else {
            tvNotice.setVisibility(View.GONE);
        }
        SkinUtils.setTextDrawable((TextView) findView(R.id.support_notice), "loud_speaker", 19, 16);
    }

    /**
     * 提示信息：连续包月续费规则
     */
    private void initRuleTitle() {
        TextView ruleTip = (TextView) getActivity().findViewById(R.id.ruletitle);
        if (ruleTip != null) {
            SkinUtils.setTextColor(ruleTip, R.color.p_color_333333, R.color.p_color_dfe3eb);
            ruleTip.setText(ruleTitle);
        }
        View div = getActivity().findViewById(R.id.div);
        SkinUtils.setBackgroundColor(div, R.color.p_color_eeeeee, R.color.p_color_0e1825);
        div.setVisibility(View.VISIBLE);
    }

    /**
     * 添加付费方式
     */
    private void initPaytypeList() {
        LinearLayout payTypeContainer = (LinearLayout) getActivity().findViewById(R.id.paytype_line);
        // Cleared first because show() can run again after a refresh, and rows would otherwise be
        // appended twice.
        payTypeContainer.removeAllViews();
        if (havePaytypes != null && havePaytypes.size() >= 0) {
            for (int i = 0; i < havePaytypes.size(); i++) {
                // Bound rows: only the first is flagged default, firstDutKey becomes the delete
                // key, and the URL and pull-up mode are empty. For example, two bound methods and
                // one addable one give three rows, the first two with delete buttons and the first
                // also tagged default, and the last with an add button.
                addPaytypeItem(payTypeContainer, havePaytypes.get(i).tipkey, havePaytypes.get(i).tipvalue, i == 0 ? true : false,
                        havePaytypes.get(i).firstDutKey, havePaytypes.size(), true, "", 0);
            }
        }
        if (addPaytypes != null && addPaytypes.size() >= 1) {
            for (int i = 0; i < addPaytypes.size(); i++) {
                // Addable rows are never default and get delete key 0, carrying openUrl and
                // pullUpMode for the jump instead.
                addPaytypeItem(payTypeContainer, addPaytypes.get(i).tipkey, addPaytypes.get(i).tipvalue, false,
                        0, addPaytypes.size(), false, addPaytypes.get(i).openUrl, addPaytypes.get(i).pullUpMode);
            }
        }
    }

    @Override
    public void updatePageView(AutoRenewData result, String vipType, String code, String msg) {
        super.updatePageView(result, vipType, code, msg);
        dismissLoading();
        // A null initVip means only the result branch can succeed here.
        loadRules(result, null);
    }

    /**
     * With a result, success needs isUISafe, code "A00000", a non-null list and an entry whose
     * vipType equals autoRenewType; the first match wins. For example, entries with vipType "1"
     * and "4" and autoRenewType "4" select the second entry. Without a result, the stored record
     * is shown. When neither branch succeeds, the page goes back.
     */
    private void loadRules(AutoRenewData result, AutoRenewData.AutoRenewVip initVip) {
        boolean success = false;
        if (result != null && result instanceof AutoRenewData) {
            if (isUISafe() && result != null && result.code.equals("A00000") && result.autoRenewVipList != null) {
                for (int i = 0; i < result.autoRenewVipList.size(); i++) {
                    if (autoRenewType.equals(result.autoRenewVipList.get(i).vipType)) {
                        success = true;
                        autoRenewVip = result.autoRenewVipList.get(i);
                        ruleTitle = autoRenewVip.ruleTips;
                        havePaytypes = autoRenewVip.havePaytypeList;
                        addPaytypes = autoRenewVip.addPaytypeList;
                        show();
                        break;
                    }
                }
            }
        } else if (initVip != null && autoRenewVip instanceof AutoRenewData.AutoRenewVip) {
            success = true;
            ruleTitle = autoRenewVip.ruleTips;
            havePaytypes = autoRenewVip.havePaytypeList;
            if (ruleType == 0) {
                // With ruleType other than 0, addPaytypes keeps its earlier value, which starts
                // null, so the notice stays hidden and no add rows appear.
                addPaytypes = autoRenewVip.addPaytypeList;
            }
            show();
        }
        // Covers a wrong code, a missing list or no matching vipType.
        if (isUISafe() && !success) {
            doback();
        }
    }

    private void addPaytypeItem(LinearLayout payTypeContainer, int tipkey, String tipvalue, boolean isFirst,
                                int deleteKey, int walletCount, boolean isDelete, String openUrl, int pullUpMode) {
        View view = View.inflate(getActivity(), R.layout.p_auto_renew_rule_paytype, null);
        ImageView mTypeIcon = (ImageView) view.findViewById(R.id.paytype_icon);
        setPayTypeIcon(mTypeIcon, tipkey);
        TextView mTypeName = (TextView) view.findViewById(R.id.paytype_name);
        mTypeName.setText(tipvalue);
        SkinUtils.setTextColor(mTypeName, R.color.p_color_333333, R.color.p_color_dfe3eb);
        TextView mIsDefault = (TextView) view.findViewById(R.id.paytype_is_default);
        if (isFirst) {
            mIsDefault.setVisibility(View.VISIBLE);
            SkinUtils.setTextColor(mIsDefault, R.color.p_color_8c560b, R.color.p_color_8f8f4d);
            SkinUtils.setRoundBackground(mIsDefault, R.color.p_color_fcf6ed, R.color.p_color_1acd9d5a, 8);
        } else {
            mIsDefault.setVisibility(View.GONE);
        }
        TextView mDeleteBtn = (TextView) view.findViewById(R.id.paytype_delete);
        // The key travels on the view tag and is read back in the click handler.
        mDeleteBtn.setTag(deleteKey);
        SkinUtils.setBackgroundColor(mDeleteBtn, R.color.p_color_f2f5fa, R.color.p_color_1e2126);
        SkinUtils.setTextColor(mDeleteBtn, R.color.p_color_040f26, R.color.p_color_dfe3eb);
        if (isDelete) {
            mDeleteBtn.setText(R.string.p_delete);
        } else {
            mDeleteBtn.setText(R.string.p_add);
        }
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDelete) {
                    int key = (Integer) v.getTag();
                    // A key of 0 or less makes the delete click do nothing, as for a bound method
                    // whose firstDutKey is 0.
                    if (key > 0) {
                        onDeletePaytype(walletCount, key);
                    }
                } else {
                    // Sets the inherited flag before leaving the page for the add flow.
                    needRefresh = true;
                    VipInnerJump.jumpToAddPaytype(getContext(), openUrl, tipkey, pullUpMode);
                }
            }
        });
        payTypeContainer.addView(view);
        // View.inflate with a null parent gives the row no layout params; addView supplies them,
        // so the 20dp bottom margin can only be set after adding.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.bottomMargin = CommonUtils.dipToPx(getContext(), 20.0f);
            view.setLayoutParams(layoutParams);
        }

    }

    private void setPayTypeIcon(ImageView icon, int tipkey) {
        // Keys 1 to 6 pick an icon, 5 loading a remote image through the view tag and SkinManager;
        // any other key leaves the layout's own icon.
        switch (tipkey) {
            case 1:
                icon.setImageResource(R.drawable.p_pay_phone);
                break;
            case 2:
                icon.setImageResource(R.drawable.p_pay_wx_icon_new);
                break;
            case 3:
                icon.setImageResource(R.drawable.p_pay_ali_icon_new);
                break;
            case 4:
                icon.setImageResource(R.drawable.p_pay_bf_circle_icon);
                break;
            case 5:
                icon.setTag("http://images.example/common/20161102/2X_03.png");
                SkinManager.loadImage(icon);
                break;
            case 6:
                icon.setImageResource(R.drawable.p_pay_qy_bank);
                break;
        }
    }

    private void onDeletePaytype(int walletCount, int key) {
        // walletCount is passed in but not read; only ruleType decides the path.
        if (ruleType == 1) {
            updateCancelOneView(true, "");
        } else {
            selectVip(autoRenewVip, 2, key);
        }
    }

}
