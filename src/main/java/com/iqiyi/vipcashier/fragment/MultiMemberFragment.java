/*
 * Shows a member's validity details: onCreate reads "from" and "viptype" from the argument URI,
 * and onResume shows a loading indicator and asks the presenter for data with them. The presenter
 * replies through updateView. That method rejects a null response, a code other than "A00000" or
 * an empty group list by toasting an error and leaving. Otherwise it stores the data, shows the
 * content, dims the root background and fills the group, auto-renew and expire-rule sections in
 * that order, then sends a page pingback. View fields are set in initView, so each show method
 * checks them for null first.
 */
package com.iqiyi.vipcashier.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.UriUtils;
import com.iqiyi.basepay.view.ShadowDrawable;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.contract.IMultiMemberContract;
import com.iqiyi.vipcashier.contract.IMultiMemberPresenter;
import com.iqiyi.vipcashier.model.MultiMemberData;
import com.iqiyi.vipcashier.presenter.MultiMemberPresenter;

public class MultiMemberFragment extends PayBaseFragment implements IMultiMemberContract.IView
{
    private TextView autoTitle;
    private LinearLayout autoPanel;
    private View contentPanel;
    private LinearLayout groupPanel;
    /**
     * Stays null until updateView accepts a response; onResume checks it so a successful load is
     * not requested again when the fragment resumes later.
     */
    private MultiMemberData multiMemberData;
    private TextView okButton;
    private IMultiMemberPresenter presenter;
    private View rootPanel;
    private TextView ruleContent;
    private TextView ruleTitle;
    /**
     * Like from, this is set only when the arguments carry a URI, and is otherwise passed to the
     * presenter as null.
     */
    private String vipType;
    private String from;
    
    /**
     * Inflates one label/value row and appends it to autoPanel; showAutoRenew adds two such rows
     * for each renewing product.
     */
    private void addAutoRenewItem(final String s, final String text) {
        final View inflate = View.inflate(this.getActivity(), R.layout.p_multi_autorenew_info_unit, null);
        final TextView textView = (TextView)inflate.findViewById(R.id.lefttitle);
        final TextView textView2 = (TextView)inflate.findViewById(R.id.righttitle);
        textView.setText(s);
        textView2.setText(text);
        this.autoPanel.addView(inflate);
    }
    
    /**
     * An entry with an empty groupName becomes a member card with icon, name and validity text; an
     * entry with a groupName becomes a section heading, so headings and cards appear in list
     * order.
     */
    private void addVipGroupView(MultiMemberData.VipTypeInfo groupData) {
        View inflate;
        if (CommonUtils.isEmpty(groupData.groupName)) {
            inflate = View.inflate(this.getActivity(), R.layout.p_multi_vipgroup_unit, null);
            final ImageView imageView = (ImageView)inflate.findViewById(R.id.icon);
            final TextView textView = (TextView)inflate.findViewById(R.id.title);
            final TextView textView2 = (TextView)inflate.findViewById(R.id.subtitle);
            final RelativeLayout relativeLayout = (RelativeLayout)inflate.findViewById(R.id.contentBack);
            final int shadowSize = CommonUtils.dipToPx(this.getContext(), 5.0f);
            final int paddingLeft = CommonUtils.dipToPx(this.getContext(), 5.0f);
            final int paddingRight = CommonUtils.dipToPx(this.getContext(), 5.0f);
            final int contentHeight = CommonUtils.dipToPx(this.getContext(), 70.0f);
            final int cornerRadius = CommonUtils.dipToPx(this.getContext(), 2.0f);
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)relativeLayout.getLayoutParams();
            layoutParams.width = -1;
            // Height is the content height plus the shadow on both sides, e.g. 70dp + 2 × 5dp =
            // 80dp, converted to pixels.
            layoutParams.height = contentHeight + shadowSize * 2;
            relativeLayout.setLayoutParams(layoutParams);
            // 16 is Gravity.CENTER_VERTICAL.
            relativeLayout.setGravity(16);
            relativeLayout.setPadding(paddingLeft, 0, paddingRight, shadowSize);
            final ShadowDrawable drawable = new ShadowDrawable();
            drawable.setFillColors(Color.parseColor("#ffffffff"), Color.parseColor("#ffffffff"), cornerRadius);
            drawable.setShadow(Color.parseColor("#20000000"), 0, shadowSize);
            drawable.apply();
            ViewCompat.setBackground(relativeLayout, drawable);
            // 1 is View.LAYER_TYPE_SOFTWARE, so this card is drawn in software.
            relativeLayout.setLayerType(1, null);
            // The icon URL is stored as the view tag, and loadImage is then given only the view.
            imageView.setTag(groupData.iconUrl);
            ImageLoader.loadImage(imageView);
            textView.setText(groupData.vipTypeName);
            final String prefix = this.getString(R.string.p_vip_deadline_is);
            final int length = prefix.length();
            String startTime = "";
            String toText;
            if (!CommonUtils.isEmpty(groupData.startTime)) {
                startTime = groupData.startTime;
                toText = this.getString(R.string.p_to);
            } else {
                toText = "";
            }
            // highlight the start time and the expire time inside the deadline text
            final int startTimeEnd = length + startTime.length();
            final int expireTimeStart = startTimeEnd + toText.length();
            // A null expireTime is shown as empty text.
            final String expireTime = groupData.expireTime == null ? "" : groupData.expireTime;
            final int expireTimeEnd = expireTimeStart + expireTime.length();
            final SpannableStringBuilder text = new SpannableStringBuilder(prefix + startTime + toText + expireTime);
            // 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE; both spans use the same highlight color.
            text.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.p_color_daa320)), length, startTimeEnd, 18);
            text.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.p_color_daa320)), expireTimeStart, expireTimeEnd, 18);
            textView2.setText(text);
        }
        else {
            inflate = View.inflate(this.getActivity(), R.layout.p_multi_vipgroup_title, null);
            ((TextView)inflate.findViewById(R.id.group_title)).setText(groupData.groupName);
        }
        this.groupPanel.addView(inflate);
    }
    
    /**
     * Runs from onViewCreated, so every view field is null before the layout exists.
     */
    private void initView() {
        this.rootPanel = this.findView(R.id.rootpannel);
        this.contentPanel = this.findView(R.id.contentpannel);
        this.groupPanel = (LinearLayout)this.findView(R.id.grouppannel);
        this.autoTitle = (TextView)this.findView(R.id.autotitle);
        this.autoPanel = (LinearLayout)this.findView(R.id.autopannel);
        this.ruleTitle = (TextView)this.findView(R.id.ruletitle);
        this.ruleContent = (TextView)this.findView(R.id.rulecontent);
        (this.okButton = (TextView)this.findView(R.id.ok_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                MultiMemberFragment.this.doback();
            }
        });
    }
    
    /**
     * Sent only from updateView after a response passes validation, with t=22 and the
     * validity-detail page name.
     */
    private void sendDetailPingback() {
        final PayPingback pingback = PingbackSender.newPingback();
        pingback.addParam("t", "22");
        pingback.addParam("rpage", "vip_validity_detail");
        pingback.sendWithPlatform();
    }
    
    /**
     * Hides both the title and the panel when there are no renew items. Existing rows are cleared
     * before adding, so a repeated call does not duplicate them.
     */
    private void showAutoRenew() {
        if (this.autoTitle == null || this.autoPanel == null) {
            return;
        }
        if (this.multiMemberData == null || this.multiMemberData.autoRenewList == null || this.multiMemberData.autoRenewList.size() <= 0) {
            this.autoTitle.setVisibility(8);
            this.autoPanel.setVisibility(8);
            return;
        }
        this.autoTitle.setVisibility(0);
        this.autoPanel.setVisibility(0);
        this.autoPanel.removeAllViews();
        // Each product adds two rows: product name, then next payment time.
        for (int i = 0; i < this.multiMemberData.autoRenewList.size(); ++i) {
            this.addAutoRenewItem(this.getString(R.string.p_monthly_pay_product), this.multiMemberData.autoRenewList.get(i).productName);
            this.addAutoRenewItem(this.getString(R.string.p_monthly_pay_date), this.multiMemberData.autoRenewList.get(i).doPayTime);
        }
    }
    
    /**
     * Toasts a load error and leaves the page; updateView uses this for every rejected response.
     */
    private void showError() {
        PayToast.showToast(this.getActivity(), R.string.p_getdata_error);
        this.doback();
    }
    
    /**
     * The title and content are shown or hidden together, depending on whether a rule tip text
     * exists.
     */
    private void showExpireRule() {
        if (this.ruleContent == null || this.ruleTitle == null) {
            return;
        }
        if (this.multiMemberData == null || CommonUtils.isEmpty(this.multiMemberData.vipExpireRuleTip)) {
            this.ruleTitle.setVisibility(8);
            this.ruleContent.setVisibility(8);
            return;
        }
        this.ruleTitle.setVisibility(0);
        this.ruleContent.setVisibility(0);
        this.ruleContent.setText(this.multiMemberData.vipExpireRuleTip);
    }
    
    /**
     * Adds one view per list entry, in list order, through addVipGroupView.
     */
    private void showVipTypeGroups() {
        if (this.groupPanel == null || this.multiMemberData == null || this.multiMemberData.vipTypeGroupList == null || this.multiMemberData.vipTypeGroupList.size() <= 0) {
            return;
        }
        for (int i = 0; i < this.multiMemberData.vipTypeGroupList.size(); ++i) {
            this.addVipGroupView(this.multiMemberData.vipTypeGroupList.get(i));
        }
    }
    
    /**
     * The super call runs first, and the fragment then leaves through doback.
     */
    @Override
    public void onBackKeyPressed() {
        super.onBackKeyPressed();
        this.doback();
    }
    
    /**
     * A null argument falls back to a new MultiMemberPresenter bound to this view. Without a
     * presenter, onResume never requests data.
     */
    @Override
    public void setPresenter(final IMultiMemberPresenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
            return;
        }
        this.presenter = new MultiMemberPresenter(this);
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // If the arguments carry no URI, from and vipType stay null.
        final Uri uri = UriUtils.getUriFromBundle(this.getArguments());
        if (uri != null) {
            this.from = uri.getQueryParameter("from");
            this.vipType = uri.getQueryParameter("viptype");
        }
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.p_multi_member_fragment, viewGroup, false);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears any loading indicator still shown when the fragment is destroyed before a
        // response arrives.
        this.dismissLoading();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Requests data only when a presenter exists and no response has been accepted yet.
        if (this.presenter != null && this.multiMemberData == null) {
            this.showDefaultLoading();
            this.presenter.requestMultiMemberData(this.from, this.vipType);
        }
    }
    
    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.initView();
    }
    
    @Override
    public void updateView(final MultiMemberData multiMemberData) {
        // Loading is dismissed before the UI check, so the indicator is cleared even when the
        // fragment can no longer be updated.
        this.dismissLoading();
        if (!this.isUISafe()) {
            return;
        }
        // A response counts as valid only with code "A00000" and at least one vip type group.
        // Missing auto-renew or rule data only hides those sections.
        if (multiMemberData == null || !"A00000".equals(multiMemberData.code) || multiMemberData.vipTypeGroupList == null || multiMemberData.vipTypeGroupList.size() <= 0) {
            this.showError();
            return;
        }
        // Stored only after validation, so a rejected response leaves the field null.
        this.multiMemberData = multiMemberData;
        if (this.contentPanel != null) {
            this.contentPanel.setVisibility(0);
        }
        if (this.rootPanel != null) {
            this.rootPanel.setBackgroundResource(R.color.transparent50);
        }
        // Groups are drawn first, then auto-renew, then the expire rule. The pingback is sent only
        // after all three sections are filled.
        this.showVipTypeGroups();
        this.showAutoRenew();
        this.showExpireRule();
        this.sendDetailPingback();
    }
}
