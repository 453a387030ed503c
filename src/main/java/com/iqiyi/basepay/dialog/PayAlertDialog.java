/*
 * Builds a centered, dimmed, fullscreen payment dialog. It either shows a caller-supplied View or
 * inflates a default layout with a message, a sub-message and two buttons. The builder-style
 * setters fill the default views and return this. The overridden show() hides each text view whose
 * string is empty, restyles the buttons, then installs customContent as the content. The loading
 * methods instead inflate one of three loading layouts into that same customContent field and show
 * it directly, so whichever show method runs installs its own view.
 */
package com.iqiyi.basepay.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.util.ParamStore;
import com.iqiyi.basepay.util.StringUtils2;

import java.util.Timer;
import java.util.TimerTask;

public class PayAlertDialog extends AlertDialog {
    /**
     * True only when a non-null View reached the two-argument constructor; the default views are
     * then never inflated and stay null, which is why every setter checks this flag first.
     */
    private boolean hasCustomView;
    private Context context;
    private String msgString;
    private TextView msgView;
    private String positiveString;
    private TextView positiveButton;
    private String negativeString;
    private TextView negativeButton;
    private String subMsgString;
    private TextView subMsgView;
    private View divider;
    private LinearLayout buttonLayout;

    /**
     * The View passed to setContentView after showing: the caller's view, the default dialog
     * layout, or the last inflated loading layout.
     */
    private View customContent;

    /**
     * Used by createDialog; always builds the default layout.
     */
    private PayAlertDialog(Context context) {
        super(context);
        this.context = context;
        initWindow();
        hasCustomView = false;
        initViews(context);
    }

    public static PayAlertDialog createDialog(Activity context) {
        return new PayAlertDialog(context);
    }

    public static PayAlertDialog createCustomDialog(Activity context, View content) {
        return new PayAlertDialog(context, content);
    }


    public static PayAlertDialog createViewDialog(Context context, View content) {
        return new PayAlertDialog(context, content);
    }

    private PayAlertDialog(Context context, View customContent) {
        super(context);
        this.context = context;
        initWindow();
        // A null content falls back to the default layout, so createCustomDialog(activity, null)
        // behaves like createDialog(activity).
        if (customContent != null) {// add view by user
            hasCustomView = true;
            this.customContent = customContent;
        } else {// add default view
            hasCustomView = false;
            initViews(context);
        }
    }

    /**
     * This setter and the ones after it do nothing on a custom-view dialog, where positiveButton
     * and the other default views are null.
     */
    public PayAlertDialog setPositiveButtonColor(@ColorInt int color) {
        if (!hasCustomView) {
            positiveButton.setTextColor(color);
        }
        return this;
    }

    public PayAlertDialog setNegativeButtonColor(@ColorInt int color) {
        if (!hasCustomView) {
            negativeButton.setTextColor(color);
        }
        return this;
    }

    public PayAlertDialog setPositiveButtonBackground(Drawable drawable) {
        if (!hasCustomView && drawable != null) {
            positiveButton.setBackgroundDrawable(drawable);
        }
        return this;
    }

    public PayAlertDialog setMessage(String message) {
        if (!hasCustomView) {
            msgString = message;
            msgView.setText(message);
        }
        return this;
    }

    public PayAlertDialog setSubMessage(String submsg) {
        if (!hasCustomView) {
            subMsgString = submsg;
            subMsgView.setText(submsg);
        }
        return this;
    }

    public PayAlertDialog setSubMessageMaxLines(int maxLines) {
        if (!hasCustomView) {
            subMsgView.setMaxLines(maxLines);
        }
        return this;
    }

    /**
     * The wrapped listener receives this dialog and BUTTON_POSITIVE. Nothing dismisses the dialog
     * automatically, so the listener must call dismiss itself if the dialog should close.
     */
    public PayAlertDialog setPositiveButton(String text, @NonNull final OnClickListener onClickListener) {
        if (!hasCustomView) {
            positiveString = text;
            positiveButton.setText(text);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(PayAlertDialog.this, BUTTON_POSITIVE);
                }
            });
        }
        return this;
    }

    public PayAlertDialog setNegativeButton(String text, @NonNull final OnClickListener onClickListener) {
        if (!hasCustomView) {
            negativeString = text;
            negativeButton.setText(text);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(PayAlertDialog.this, BUTTON_NEGATIVE);
                }
            });
        }
        return this;
    }

    public PayAlertDialog setNegativeButtonAppearance(@StyleRes int style) {
        if (!hasCustomView) {
            negativeButton.setTextAppearance(context, style);
        }
        return this;
    }

    public PayAlertDialog setMessageAppearance(@StyleRes int style) {
        if (!hasCustomView) {
            msgView.setTextAppearance(context, style);
        }
        return this;
    }

    public PayAlertDialog setSubMessageAppearance(@StyleRes int style) {
        if (!hasCustomView) {
            subMsgView.setTextAppearance(context, style);
        }
        return this;
    }


    /**
     * Visibility and button style are settled before super.show() so they hold on first display.
     * AlertDialog sets up its own content while first showing, so customContent is installed
     * afterwards to replace it.
     */
    @Override
    public void show() {
        updateTextVisibility(msgView, msgString);
        updateTextVisibility(subMsgView, subMsgString);
        updateTextVisibility(positiveButton, positiveString);
        updateTextVisibility(negativeButton, negativeString);
        updateButtonStyle();
        super.show();
        if (customContent != null) {
            setContentView(customContent);
        }
    }


    private void updateButtonStyle() {
        if (hasCustomView) {
            return;
        }
        // With a positive label and no negative one, the single button gets the orange background;
        // with neither label, the divider and button row are hidden. When a negative label is set,
        // the layout's own styling stays.
        if (!StringUtils2.isEmpty(positiveString) && StringUtils2.isEmpty(negativeString)) {
            //Since only one button, change the background of the OK button
            positiveButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.p_draw_10dp_ff7e00));
        } else if (StringUtils2.isEmpty(positiveString) && StringUtils2.isEmpty(negativeString)) {
            divider.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Runs in both constructors before any content is set. Touches outside do not cancel, the
     * transparent window background lets the layout's own shape show, the dim amount is 0.3, and
     * the window is fullscreen.
     */
    private void initWindow() {
        this.setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setDimAmount(0.3f);
            window.setGravity(Gravity.CENTER);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * An empty string hides the view with GONE so it takes no space; for example, with no
     * sub-message that line collapses.
     */
    private void updateTextVisibility(TextView textView, String content){
        if (hasCustomView) {
            return;
        }
        if (!StringUtils2.isEmpty(content)) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * The inflated layout is stored as customContent, so the default dialog also reaches the
     * screen through the setContentView call in show().
     */
    private void initViews(Context context) {
        customContent = View.inflate(context, R.layout.p_base_pay_dialog, null);

        msgView = (TextView) customContent.findViewById(R.id.p_view_dialog_msg);
        subMsgView = (TextView) customContent.findViewById(R.id.p_view_dialog_msgsub);
        positiveButton = (TextView) customContent.findViewById(R.id.qy_dialog_orange_btn);
        negativeButton = (TextView) customContent.findViewById(R.id.qy_dialog_white_btn);
        divider = customContent.findViewById(R.id.qy_dialog_line);
        buttonLayout = (LinearLayout) customContent.findViewById(R.id.qy_dialog_btn_layout);
    }

    /**
     * Calls super.show() directly, skipping this class's show(), so no visibility or button
     * updates run. An empty content falls back to the text stored under p_loading in ParamStore.
     */
    public void showLoading(String content) {
        customContent = View.inflate(context, R.layout.p_base_default_loading, null);
        if (customContent == null) {
            return;
        }
        TextView loadingtext = (TextView) customContent.findViewById(R.id.textView1);
        if (!StringUtils2.isEmpty(content)) {
            loadingtext.setText(content);
        } else {
            loadingtext.setText(ParamStore.getInstance().getParam("p_loading"));
        }
        super.show();
        setContentView(customContent);
    }
    public void showDefaultLoading () {
        showLoading("");
    }


    /**
     * Uses a fixed size of 150 by 140 dp.
     */
    public void showCommonLoading(String content, int drawable, final int time) {
        showSizedLoading(content, drawable, time, 150, 140);
    }

    /**
     * Width and height are in dp and time is a delay in milliseconds. A drawable of 0 or less
     * keeps the layout's default spinner. Text is set, in white, only when content is non-empty.
     */
    public void showSizedLoading(String content, int drawable, final int time, int width, int height) {
        int color = context.getResources().getColor(R.color.white);
        int bgdrawble = R.drawable.p_draw_4dp_f5435570;
        customContent = View.inflate(context, R.layout.p_base_common_dialog_loading, null);
        applyLoadingLayout(customContent, width, height, bgdrawble);
        if (!StringUtils2.isEmpty(content)) {
            TextView loadingtext = (TextView) customContent.findViewById(R.id.loadingtext);
            loadingtext.setText(content);
            loadingtext.setTextColor(color);
        }
        if (drawable > 0) {
            ProgressBar progressbar_loading = (ProgressBar) customContent.findViewById(R.id.progressbar);
            progressbar_loading.setIndeterminateDrawable(context.getResources().getDrawable(drawable));
        }

        super.show();
        if(customContent != null){
            setContentView(customContent);
        }
        // With time 2000, a one-shot Timer dismisses the dialog about two seconds after showing,
        // and cancelling the timer inside run ends its thread. A time of 0 or less leaves the
        // dialog up until it is dismissed some other way.
        if (time > 0) {
            final Timer timer = new Timer();
            TimerTask timerTask = new TimerTask(){

                @Override
                public void run() {
                    timer.cancel();
                    dismiss();
                }
            };
            timer.schedule(timerTask, time);
        }
        // Back dismisses instead of cancelling, so an OnCancelListener does not run. Menu is
        // consumed and ignored, and any other key gets the default handling.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    dismiss();
                    return true;
                }
                if(keyCode == KeyEvent.KEYCODE_MENU){
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Without content, the safe-loading layout keeps its own notice text.
     */
    public void showSafeLoading(String content) {
        customContent = View.inflate(context, R.layout.p_base_safe_loading_layout, null);
        if (customContent != null) {
            if (!StringUtils2.isEmpty(content)) {
                TextView noticeTV = (TextView) customContent.findViewById(R.id.notice_tv);
                noticeTV.setText(content);
            }
            super.show();
            setContentView(customContent);
        }
    }

    /**
     * Sets the size of the view with id R.id.root, converted from dp to pixels by
     * StringUtils2.dp2px, and its background; for example, showCommonLoading asks for 150 by 140
     * dp.
     */
    private void applyLoadingLayout(View view, int width, int height, int bgdrawable) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        View container = view.findViewById(R.id.root);
        container.getLayoutParams().width = StringUtils2.dp2px(context, width);
        container.getLayoutParams().height = StringUtils2.dp2px(context, height);
        container.setBackgroundResource(bgdrawable);
    }

}
