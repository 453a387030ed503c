/*
 * Builds and binds the cashier's agreement block, which has up to three rows. Rows one and two
 * come from entries 0 and 1 of a location list, and row three comes from a separate agreement
 * location. Each row that has text gets a themed title, a gray arrow image and a click handler.
 * The handler passes that location's url to ActionRouter.navigate. When both sources are null the
 * whole view is hidden. Row one can also show an "updated" icon, gated by a preference keyed on
 * block, and its click sends a different statistics event depending on whether that icon is
 * visible.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.PrefsStore;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.pingback.PasswordFreeHelper;
import com.iqiyi.vipcashier.pingback.StatisticsSender;
import com.iqiyi.vipcashier.router.ActionParams;
import com.iqiyi.vipcashier.router.ActionRouter;
import com.iqiyi.vipcashier.model.Location;

import java.util.List;

public class VipAgreeView extends LinearLayout {

    /**
     * LayoutInflater.inflate with a non-null root attaches the layout to this view and returns the
     * root, so this field refers to this view itself.
     */
    private View inflatedView;
    private View rootLayout;
    private View dividerScope;
    /**
     * Kept so the update-icon preference key can be built from it during bindData.
     */
    private String block;
    private String rpage;

    public VipAgreeView(Context context) {
        super(context);
        initViews();
    }

    public void initViews() {
        // Every constructor calls this method, so the child views exist before applyTheme or
        // bindData runs.
        inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_agreement, this);
        rootLayout = inflatedView.findViewById(R.id.root_layout);
        dividerScope = inflatedView.findViewById(R.id.divider_scope);
    }

    /**
     * The null checks allow for a layout that lacks either id. Colors are read from ThemeManager
     * on each call, so calling this again after a theme change repaints the views.
     */
    public void applyTheme() {
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_bg_color1"));
        }
        if (dividerScope != null) {
            dividerScope.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_line_color2"));
        }
    }

    public VipAgreeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipAgreeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public VipAgreeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public void bindData(final List<Location> locations, final Location agreeLocation,
                         final Location autoRenew, String block, String rpage,
                         final boolean showPasswordFreeReminder, int currentMode) {
        // Only the case where both are null hides the view. For example, an empty list with a null
        // agreeLocation leaves the view VISIBLE, and all three rows end up GONE.
        if (locations == null && agreeLocation == null) {
            this.setVisibility(View.GONE);
            return;
        }
        // Must be stored before the preference key for the update icon is built below.
        this.block = block;
        this.rpage = rpage;
        this.setVisibility(View.VISIBLE);
        applyTheme();
        // Declared final because the row-one click listener reads this icon's visibility at click
        // time.
        final RelativeLayout agreement_layout1 = inflatedView.findViewById(R.id.agree1_layout);
        final ImageView leftIcon = agreement_layout1.findViewById(R.id.left_icon);
        final View div1 = inflatedView.findViewById(R.id.div1);
        RelativeLayout agreement_layout2 = inflatedView.findViewById(R.id.agree2_layout);
        View div2 = inflatedView.findViewById(R.id.div2);
        RelativeLayout agreement_layout3 = inflatedView.findViewById(R.id.agree3_layout);
        // Row one needs a non-null first entry with non-empty text. Otherwise the row and its
        // divider are hidden.
        if (locations != null && locations.size() >= 1 && locations.get(0) != null &&
                !CommonUtils.isEmpty(locations.get(0).text)) {
            TextView leftTitle = (TextView) agreement_layout1.findViewById(R.id.left_title);
            ImageView rightIcon = (ImageView) agreement_layout1.findViewById(R.id.right_title);
            rightIcon.setVisibility(View.VISIBLE);
            // The arrow image URL is placed in the view's tag before ImageLoader.loadImage is
            // called on that view. All three rows use this same sequence.
            rightIcon.setTag(ThemeManager.getInstance().getImageUrl("right_arrow_gray"));
            ImageLoader.loadImage(rightIcon);
            leftTitle.setText(locations.get(0).text);
            leftTitle.setTextColor(ThemeManager.getInstance().getColor("vip_base_text_color1"));
            agreement_layout1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list entry is read when the click happens, not when the data is bound,
                    // so changes to the list after binding change the target url.
                    String url = locations.get(0).url;
                    ActionParams actionParams = new ActionParams();
                    actionParams.url = url;
                    ActionRouter.navigate(getContext(), 6, actionParams);

                    // A visible update icon at click time sends the updated-agreement click event.
                    // Otherwise the password-free hook runs, but only when
                    // showPasswordFreeReminder was true at bind time.
                    if (leftIcon != null && leftIcon.getVisibility() == View.VISIBLE) {
                        StatisticsSender.sendUpdatedAgreementClick();
                    } else {
                        if (showPasswordFreeReminder) {
                            PasswordFreeHelper.onAgreementClick();
                        }
                    }
                }
            });
            agreement_layout1.setVisibility(View.VISIBLE);

            div1.setVisibility(View.VISIBLE);
            div1.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_line_color1"));

            // When autoRenew lacks an icon or text, leftIcon is hidden.
            if (autoRenew != null && !CommonUtils.isEmpty(autoRenew.icon)
                    && !CommonUtils.isEmpty(autoRenew.text)) {

                // the update icon is shown only while the stored text differs from the current one
                final String sp_KEY = "VipAgreementUpdate" + this.block;
                // On the first run the stored value defaults to "", which never equals the
                // non-empty autoRenew.text, so the icon is shown.
                String disptxt = PrefsStore.getString3(getContext(),sp_KEY, "", false);
                if (!autoRenew.text.equals(disptxt)) {
                    leftIcon.setVisibility(View.VISIBLE);
                    leftIcon.setTag(autoRenew.icon);
                    ImageLoader.loadImage(leftIcon);
                    // The new text is saved as soon as the icon is shown. For example, if the
                    // stored text is "A" and the new text is "B", the icon shows once and "B" is
                    // saved. The next bindData with "B" then hides the icon, even within the same
                    // session.
                    PrefsStore.putString(getContext(), sp_KEY, autoRenew.text, false);
                    StatisticsSender.sendAgreementUpdateShow();
                } else {
                    leftIcon.setVisibility(View.GONE);
                }
            } else {
                leftIcon.setVisibility(View.GONE);
            }
        } else {
            // Hiding the divider together with the row keeps an orphan line from showing.
            agreement_layout1.setVisibility(View.GONE);
            div1.setVisibility(View.GONE);
        }

        // Row two needs at least two entries. It has no update icon and sends no statistics on
        // click.
        if (locations != null && locations.size() >= 2 && locations.get(1) != null &&
                !CommonUtils.isEmpty(locations.get(1).text)) {
            TextView leftTitle = (TextView) agreement_layout2.findViewById(R.id.left_title);
            leftTitle.setText(locations.get(1).text);
            leftTitle.setTextColor(ThemeManager.getInstance().getColor("vip_base_text_color1"));
            ImageView rightIcon = (ImageView) agreement_layout2.findViewById(R.id.right_title);
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setTag(ThemeManager.getInstance().getImageUrl("right_arrow_gray"));
            ImageLoader.loadImage(rightIcon);
            agreement_layout2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As with row one, the entry is looked up at click time.
                    Location location = locations.get(1);
                    String url = location.url;
                    ActionParams actionParams = new ActionParams();
                    actionParams.url = url;
                    ActionRouter.navigate(getContext(), 6, actionParams);
                }
            });
            agreement_layout2.setVisibility(View.VISIBLE);
            div2.setVisibility(View.VISIBLE);
            div2.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_line_color1"));
        } else {
            agreement_layout2.setVisibility(View.GONE);
            div2.setVisibility(View.GONE);
        }

        // Row three depends only on agreeLocation, so it can show even when locations is null.
        if (agreeLocation != null && !CommonUtils.isEmpty(agreeLocation.text)) {
            TextView leftTitle = (TextView) agreement_layout3.findViewById(R.id.left_title);
            leftTitle.setText(agreeLocation.text);
            leftTitle.setTextColor(ThemeManager.getInstance().getColor("vip_base_text_color1"));
            ImageView rightIcon = (ImageView) agreement_layout3.findViewById(R.id.right_title);
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setTag(ThemeManager.getInstance().getImageUrl("right_arrow_gray"));
            ImageLoader.loadImage(rightIcon);
            agreement_layout3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Location location = agreeLocation;
                    String url = location.url;
                    ActionParams actionParams = new ActionParams();
                    actionParams.url = url;
                    ActionRouter.navigate(getContext(), 6, actionParams);
                    // Only this row reports its click with the page and block values passed to
                    // bindData.
                    StatisticsSender.sendAgreementClick(rpage, block);
                }
            });
            agreement_layout3.setVisibility(View.VISIBLE);
        } else {
            agreement_layout3.setVisibility(View.GONE);
        }
    }
}
