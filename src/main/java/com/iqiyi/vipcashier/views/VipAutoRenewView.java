/*
 * Draws an auto-renew checkbox row whose state is a string code kept in the text line's tag.
 * Clicking the row toggles "1" and "3", redraws the row through updateState and then notifies the
 * callback. updateState maps "1" to checked, "3" to unchecked, "2" to hiding the view, and "4",
 * "5", "6" or renewDisabled to a visible row without the check icon. A title can carry an info
 * icon that opens a tip dialog. A bubble popup anchored under the check icon appears 500 ms after
 * updateBubble requests it and is dismissed 5 s later.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.log.PayLogger;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.PrefsStore;
import com.iqiyi.basepay.util.BackgroundUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.ViewStyleUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.util.DialogUtils;

public class VipAutoRenewView extends LinearLayout {

    private View inflatedView;
    private View rootLayout;
    private LinearLayout textLine;
    private ImageView checkImage;
    private TextView titleText;
    /**
     * Kept in a field because the title click listener reads it at click time. A later
     * setAutoRenewTitle call with the same title and an empty tip turns those clicks into no-ops.
     */
    private String renewTip;
    /**
     * Built lazily in showBubble and set back to null on dismiss, so the next show builds a new
     * popup with the current bubbleText.
     */
    private PopupWindow bubblePopup;
    private AutoRenewCallback callback;

    private String bubbleKey;
    private boolean bubbleEnabled;
    private String bubbleText;
    /**
     * Checked before any state code in updateState. While true, even state "2" shows the row
     * without the check icon instead of hiding the view.
     */
    private boolean renewDisabled = false;

    public VipAutoRenewView(Context context) {
        super(context);
        initViews();
    }

    public void initViews() {
        inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_autorenew, this);
        rootLayout = inflatedView.findViewById(R.id.root_layout);
        textLine = (LinearLayout) inflatedView.findViewById(R.id.auto_renew_textline);
        checkImage = (ImageView) inflatedView.findViewById(R.id.ar_check_img);
        titleText = (TextView) inflatedView.findViewById(R.id.ar_title);
        if (textLine != null) {
            textLine.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bubble is removed before the state changes, so it never points at an
                    // outdated checkbox.
                    dismissBubble();
                    // toggle between checked ("1") and unchecked ("3")
                    String state = String.valueOf(v.getTag());
                    if ("1".equals(state)) {
                        notifyStateChanged("3");
                    } else if ("3".equals(state)) {
                        notifyStateChanged("1");
                    }
                }
            });
        }
    }


    public void applyTheme() {
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_bg_color1"));
        }
    }

    /**
     * The view is redrawn before the callback runs, so the callback sees the new state already
     * applied.
     */
    private void notifyStateChanged(String state) {
        updateState(state);
        if (callback != null) {
            callback.onStateSelected(state);
        }
    }

    public void setAutoRenewTitle(String title, String tip) {
        if (titleText != null) {
            if (!CommonUtils.isEmpty(title)) {
                titleText.setTextColor(ThemeManager.getInstance().getColor("vip_base_text_color2"));
                renewTip = tip;
                if (!CommonUtils.isEmpty(renewTip)) {
                    ImageSpan imageSpan = new ImageSpan(getContext(), ThemeManager.getInstance().getImageResId("pic_info"));
                    // Three spaces are appended, and the span covers only the third one. For
                    // example, "Auto" (length 4) becomes "Auto   " (length 7), and the icon
                    // replaces index 6 to 7.
                    SpannableString spanString = new SpannableString(title + "   ");
                    spanString.setSpan(imageSpan, title.length() + 2, title.length() + 3, 0);
                    titleText.setText(spanString);
                    titleText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // the tip holds the dialog title and content separated by a line break
                            if (!CommonUtils.isEmpty(renewTip) && renewTip.contains("\n")) {
                                // Only the first line break splits the tip. For example,
                                // "Title\nLine1\nLine2" gives the dialog title "Title" and the
                                // content "Line1\nLine2".
                                int indexSpan = renewTip.indexOf("\n");
                                String title = renewTip.substring(0, indexSpan);
                                String content = renewTip.substring(indexSpan + 1);
                                DialogUtils.showTipDialog(getContext(), title, content);
                            }
                        }
                    });
                } else {
                    titleText.setText(title);
                }
            } else {
                // An empty title clears the text but leaves any earlier tip listener attached.
                titleText.setText("");
            }
        }
    }

    /**
     * Must be called before updateBubble, because the state "1" path reads both values.
     */
    public void setBubble(boolean enable, String key) {
        this.bubbleEnabled = enable;
        this.bubbleKey = key;
    }

    public void setmOnAutoRenewCallback(AutoRenewCallback callback) {
        this.callback = callback;
    }

    /**
     * When disable is true, state is ignored and the bubble appears only if bubble_txt is
     * non-empty. When it is false, only state "1" can show the default text, and any other state
     * leaves the bubble untouched.
     */
    public void updateBubble(boolean disable, String state, String bubble_txt) {
        if (disable) {
            if (!CommonUtils.isEmpty(bubble_txt)) {
                this.bubbleText = bubble_txt;
                showBubbleDelayed();
            }
        } else if ("1".equals(state)) {
            this.bubbleText = getContext().getString(R.string.p_autorenew_buddle);
            boolean isShowBubble = bubbleEnabled;
            if (isShowBubble) {
                // The bubble is suppressed once a preference key for this bubbleKey exists. This
                // method only reads that key.
                isShowBubble = !PrefsStore.contains2(getContext(), "HAS_SHOW_AUTOPOP_" + this.bubbleKey);
            }
            if (isShowBubble) {
                showBubbleDelayed();
            }
        }
    }


    private void showBubbleDelayed() {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showBubble();
            }
        }, 500);
    }

    private void hideView() {
        setVisibility(GONE);
    }

    public void dismissBubble() {
        // If dismiss throws IllegalArgumentException, the catch still drops the reference, so a
        // later show starts with a new popup.
        try {
            if (bubblePopup != null) {
                if (bubblePopup.isShowing()) {
                    bubblePopup.dismiss();
                }
                bubblePopup = null;
            }
        } catch (IllegalArgumentException iae) {
            bubblePopup = null;
        }
    }

    private void showBubble() {
        // No bubble appears while the check icon is GONE or missing, for example in states "4",
        // "5" or "6".
        if (checkImage == null || checkImage.getVisibility() != VISIBLE) {
            return;
        }
        // The text and colors are applied only when the popup is built. A new bubbleText takes
        // effect only after the popup has been dismissed and set to null.
        if (bubblePopup == null) {
            bubblePopup = new PopupWindow(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_autorenew_buddle, null);
            TextView bubbleTxt = (TextView) contentView.findViewById(R.id.auto_buddle);
            View arrowView = contentView.findViewById(R.id.auto_arrow_bubble);
            bubbleTxt.setText(this.bubbleText);
            bubbleTxt.setTextColor(ThemeManager.getInstance().getFixedColor("bubble_text_color"));
            int bubblebackgroundcolor = ThemeManager.getInstance().getFixedColor("ar_bubble_back_color");
            // Both color arguments are the same background color, and all four size arguments are
            // 6 dp.
            BackgroundUtils.setGradientRoundBackground(bubbleTxt, bubblebackgroundcolor, bubblebackgroundcolor, CommonUtils.dipToPx(getContext(), 6.0F), CommonUtils.dipToPx(getContext(), 6.0F), CommonUtils.dipToPx(getContext(), 6.0F), CommonUtils.dipToPx(getContext(), 6.0F));

            arrowView.setBackgroundResource(ThemeManager.getInstance().getDrawableResId("ar_bubble_arrow"));
            bubblePopup.setContentView(contentView);
            bubblePopup.setOutsideTouchable(false);
            bubblePopup.setFocusable(false);
            bubblePopup.setAnimationStyle(R.style.anim_autorenew_show_and_hide);
        }
        if (!bubblePopup.isShowing()) {
            try {
                // showAsDropDown places the popup below the anchor's bottom-left corner. It is
                // shifted 5 dp left and 4 dp down from there.
                int xoff = -CommonUtils.dipToPx(getContext(), 5.0F);
                int yoff = CommonUtils.dipToPx(getContext(), 4.0F);
                bubblePopup.showAsDropDown(checkImage, xoff, yoff);
            } catch (Exception e) {
                // A failed show is only logged. The dismiss timer is still posted below.
                PayLogger.logException(e);
            }
            // The timer is posted only when the popup was not already showing, so repeated show
            // requests do not stack extra timers.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissBubble();
                }
            }, 5 * 1000);
        }
    }

    public VipAutoRenewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipAutoRenewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public VipAutoRenewView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Applies the theme and stores the code in the tag that the click listener reads back. A code
     * outside "1" to "6" updates only the tag and the theme.
     */
    public void updateState(String renewState) {
        applyTheme();
        textLine.setTag(renewState);
        if ("4".equals(renewState) ||
                "5".equals(renewState) ||
                "6".equals(renewState) ||
                renewDisabled) {
            showHiddenState();
        } else if ("1".equals(renewState)) {
            showCheckedState();
        } else if ("3".equals(renewState)) {
            showUncheckedState();
        } else if ("2".equals(renewState)) {
            this.hideView();
        }
    }

    private void showUncheckedState() {
        this.setVisibility(VISIBLE);
        checkImage.setBackgroundResource(R.drawable.p_uncheck_18dp_light);
        checkImage.setVisibility(View.VISIBLE);
    }

    private void showCheckedState() {
        this.setVisibility(VISIBLE);
        ViewStyleUtils.setBackgroundIcon(getContext(), checkImage, ThemeManager.getInstance().getIconDrawable("check_icon"));
        checkImage.setVisibility(View.VISIBLE);
    }

    private void showHiddenState() {
        this.setVisibility(VISIBLE);
        checkImage.setVisibility(View.GONE);
    }

    /**
     * Clicks on the row report only "1" or "3" through this callback.
     */
    public interface AutoRenewCallback {
        public void onStateSelected(String state);
    }
}
