/*
 * An auto-renew row whose look is driven by a state string. updateState prefers a non-empty new
 * state over the old one, shows the row checked, unchecked, hidden or without a checkbox, and
 * returns the state in force for the caller to keep. In the checked state a bubble can appear once
 * per popId, recorded through PrefsStore; it shows after 500 ms and is dismissed after 3 s or on a
 * tap. Tapping the text line dismisses the bubble and calls AutoRenewCallback, and tapping the
 * info icon opens a dialog filled from setDialogData and setPopData. The constructors inflate
 * nothing, so initViews must run before updateState or setTitle.
 */
package com.iqiyi.paywidget.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.basepay.dialog.PayAlertDialog;
import com.iqiyi.basepay.log.ExceptionUtils;
import com.iqiyi.basepay.util.ResourceConfig;
import com.iqiyi.basepay.util.PrefsStore;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.paywidget.R;

public class VipAutoRenewView extends LinearLayout {
    private View rootView;

    private LinearLayout textLine;

    private ImageView checkImage;

    private TextView titleText;

    private ImageView infoImage;

    /**
     * Shared by the bubble and the dialog: popupText fills the bubble and closeButtonText labels
     * the dialog's close button; setPopData sets both.
     */
    private String closeButtonText;
    private String popupText;

    private String dialogTitle;
    private String dialogContent;

    /**
     * Built lazily by showPopup and set back to null by every dismissPopup, so each bubble is
     * inflated afresh with the current popupText.
     */
    private PopupWindow popupWindow;

    /**
     * Needed only for the dialog; while it is null, showDialog does nothing.
     */
    private Activity activity;

    public VipAutoRenewView(Context context) {
        super(context);
    }

    private void hideView() {
        setVisibility(GONE);
    }

    /**
     * Returns without a dialog in the same empty-text case in which setDialogData hides the info
     * icon.
     */
    private void showDialog() {
        if (activity == null || StringUtils2.isEmpty(dialogTitle) || StringUtils2.isEmpty(dialogContent)) {
            return;
        }

        View root = View.inflate(activity, R.layout.p_vip_auto_renew_dialog, null);
        if (root != null) {
            final PayAlertDialog auDialog = PayAlertDialog.createViewDialog(activity, root);

            TextView titleTxt = (TextView) root.findViewById(R.id.autodialog_title);
            TextView contentTxt = (TextView) root.findViewById(R.id.content_txt_1);

            if (titleTxt != null) {
                titleTxt.setText(dialogTitle);
            }
            if (contentTxt != null) {
                contentTxt.setText(dialogContent);
            }

            // The close button only dismisses the dialog; it does not change the auto-renew state.
            TextView closeBtn = (TextView) root.findViewById(R.id.close_button);
            closeBtn.setText(closeButtonText);

            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    auDialog.dismiss();
                }
            });
            auDialog.show();
        }
    }

    private void showWithoutCheck() {
        setVisibility(View.VISIBLE);

        checkImage.setVisibility(View.GONE);
    }

    private void showUnchecked() {
        setVisibility(VISIBLE);
        checkImage.setVisibility(View.VISIBLE);
        checkImage.setBackgroundResource(R.drawable.p_payment_unchecked);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Works before or after initViews, but before it infoImage is null and the icon's visibility
     * is not updated until a later call.
     */
    public void setDialogData(String titleText, String contentText) {
        dialogTitle = titleText;
        dialogContent = contentText;
        if (infoImage != null) {
            if (StringUtils2.isEmpty(dialogTitle) || StringUtils2.isEmpty(dialogContent)) {
                infoImage.setVisibility(GONE);
            } else {
                infoImage.setVisibility(VISIBLE);
            }
        }
    }

    public void setPopData(String popText, String closeButtonText) {
        this.popupText = popText;
        this.closeButtonText = closeButtonText;
    }

    public VipAutoRenewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * The field initialiser runs before the constructor body, so the action exists when initViews
     * attaches it. It reads autoRenewCallback at tap time, so a callback set after initViews still
     * receives taps.
     */
    private LinearLayout.OnClickListener autoRenewAction = new LinearLayout.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissPopup();
            AutoRenewCallback callback = autoRenewCallback;
            if (callback != null) {
                callback.onAutoRenew();
            }
        }
    };

    private void showPopup(String popId) {
        try {
            if (checkImage == null) {
                return;
            }
            // Content, background and animation are set only when the window is created; because
            // dismissPopup nulls the field, this branch runs for every bubble shown after a
            // dismiss.
            if (popupWindow == null) {
                popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                View view = LayoutInflater.from(getContext())
                        .inflate(R.layout.p_vip_autorenew_buddle, null);
                TextView textView = (TextView) view.findViewById(R.id.auto_buddle);
                textView.setText(popupText);
                ResourceConfig resCfg = ResourceConfig.getInstance();
                textView.setBackgroundResource(resCfg.getDimen("ar_pop_pic"));
                popupWindow.setContentView(view);
                popupWindow.setOutsideTouchable(false);
                popupWindow.setFocusable(false);
                popupWindow.setAnimationStyle(R.style.anim_autorenew_show_and_hide);
            }

            // Prevents a second show while the first bubble is still up.
            if (popupWindow.isShowing()) {
                return;
            }

            // Anchored below the check image, shifted 10 dp left and 5 dp down, with both
            // converted to pixels for the screen density.
            popupWindow.showAsDropDown(checkImage, -StringUtils2.dp2px(getContext(), 10.0f),
                    StringUtils2.dp2px(getContext(), 5.0f));


            // The Handler uses the calling thread's looper; after 3000 ms dismissPopup clears the
            // field even if the bubble was already closed by a tap.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    dismissPopup();
                }
            }, 3000);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Inflates the layout, finds its parts and makes the row visible; the info icon gets its click
     * only when the text line is found.
     */
    public void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_autorenew, this);
        setVisibility(View.VISIBLE);

        textLine = (LinearLayout) rootView.findViewById(R.id.auto_renew_textline);
        checkImage = (ImageView) rootView.findViewById(R.id.ar_check_img);
        titleText = (TextView) rootView.findViewById(R.id.ar_title);
        infoImage = (ImageView) rootView.findViewById(R.id.ar_info_img);

        if (textLine != null) {
            textLine.setOnClickListener(autoRenewAction);

            if (infoImage != null) {
                infoImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog();
                    }
                });
            }
        }
    }

    /**
     * A null or empty title clears the text instead of keeping what the layout had.
     */
    public void setTitle(String title) {
        if (titleText != null) {
            if (!StringUtils2.isEmpty(title)) {
                titleText.setText(title);
            } else {
                titleText.setText("");
            }
        }
    }

    private AutoRenewCallback autoRenewCallback;

    public void setmOnAutoRenewCallback(AutoRenewCallback l) {
        this.autoRenewCallback = l;
    }


    public interface AutoRenewCallback {
        public void onAutoRenew();
    }

    public VipAutoRenewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipAutoRenewView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Example: oldState "3" with newState "" keeps "3" and shows the row unchecked, while newState
     * "1" replaces it, shows it checked and returns "1". Any other value, such as null or "5",
     * changes nothing on screen and is still returned. checked and vipId matter only for state
     * "1", where they decide the bubble.
     */
    public String updateState(String oldState, boolean checked, String newState, String vipId) {
        String result = oldState;
        if (!StringUtils2.isEmpty(newState)) { //使用新状态替换旧状态
            result = newState;
        }

        // 1可见,勾选,2不可见,3可见,不勾选,4可见,隐藏复选框
        if ("1".equals(result)) {
            showChecked(checked, vipId);
        } else if ("3".equals(result)) {
            showUnchecked();
        } else if ("2".equals(result)) {
            hideView();
        } else if ("4".equals(result)) { //复选框制空
            showWithoutCheck();
        }

        return result;
    }

    private void showChecked(boolean showPop, final String popId) {
        setVisibility(View.VISIBLE);
        ResourceConfig resCfg = ResourceConfig.getInstance();
        checkImage.setVisibility(View.VISIBLE);
        checkImage.setBackgroundResource(resCfg.getDimen("ar_check_pic"));

        boolean needPop = showPop;
        // One key per popId; for example, popId "vip1" gives "HAS_SHOW_AUTOPOP_vip1".
        String key = "HAS_SHOW_AUTOPOP_" + popId;

        // Because of the short-circuit, checkAndMark runs only when showPop is true, so an
        // unchecked bind does not mark the key and the bubble can still appear on a later checked
        // bind.
        needPop = needPop && !PrefsStore.checkAndMark(getContext(), key);   //未显示过气泡,并且本次是选中的状态,才显示气泡
        if (needPop) {
            // The bubble is posted 500 ms later and anchors to checkImage when it runs.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    showPopup(popId);
                }
            }, 500);
        }
    }

    /**
     * May be called when no bubble exists; the finally block clears the field even if dismiss
     * throws, so the next showPopup builds a new window.
     */
    public void dismissPopup() {
        try {
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        } finally {
            popupWindow = null;
        }
    }
}
