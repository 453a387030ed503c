/*
 * Shows a consent AlertDialog whose confirm and refuse buttons forward to an AgreementListener,
 * with body text carrying two tappable links that each open a fixed web page through
 * ActivityLauncher. show inflates the two-button layout, wires the buttons, fills the body text
 * with the link spans, shows the dialog and only then sizes its window. The instance keeps the
 * context and dialog from the last show call, so dpToPx, setupContentSpans and dismiss all depend
 * on show having run first.
 */
package com.iqiyi.acg.biz.cartoon.splash.privacyagreement;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.utils.RequestParams;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.tracking.AppState;

public class PermissionDialog {
    private View buttonContainer;
    private TextView titleText;
    private TextView contentText;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView singleButton;
    /**
     * Stored by show so that dpToPx and setupContentSpans, which run during show, can reach
     * resources.
     */
    private Context context;
    /**
     * Null until show runs; dismiss uses it without a check.
     */
    private AlertDialog dialog;

    public PermissionDialog() {

    }

    public void show(Context context, final AgreementListener listener) {
        this.context = context;
        // No parent is passed; the view is attached later through the builder's setView.
        View view = LayoutInflater.from(context).inflate(R.layout.acg_dialog_no_close_btn_with_confirm_block, null);
        titleText = view.findViewById(R.id.dialog_title_txt);
        confirmButton = view.findViewById(R.id.dialog_confirm_btn);
        contentText = view.findViewById(R.id.dialog_content_txt);
        contentText.setGravity(Gravity.LEFT);
        buttonContainer = view.findViewById(R.id.dialog_confirm_cancel_container);
        singleButton = view.findViewById(R.id.dialog_confirm_btn_single);
        // The two-button row is shown and the single-button variant hidden, because this dialog
        // needs both agree and refuse.
        buttonContainer.setVisibility(View.VISIBLE);
        singleButton.setVisibility(View.GONE);
        cancelButton = view.findViewById(R.id.dialog_cancel_btn);
        confirmButton.setText(context.getString(R.string.acg_dialog_confirm_txt_single));
        cancelButton.setText(context.getString(R.string.acg_dialog_close_txt_refuse));
        titleText.setText(context.getString(R.string.user_permission_title));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener leaves the button clickable but inert; neither button closes the
                // dialog by itself.
                if(listener != null) {
                    listener.onAgree();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onRefuse();
                }
            }
        });
        // Must run after contentText is looked up, since the spans are written into that view.
        setupContentSpans();
        dialog = new AlertDialog.Builder(context).setView(view).create();
        // Only outside touches are blocked; cancelable is left at the Dialog default, so back can
        // still cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.acg_base_dialog_bg_round);
        dialog.show();
        if(dialog.getWindow() != null) {
            // Width is screen width minus 100 dp: 1080 px at density 3.0 gives 1080 - 300 = 780
            // px. A result of 200 px or less, such as on a very narrow screen, is replaced by 1000
            // px.
            int w = ScreenUtils.getScreenWidth() - dpToPx(100);
            if (w <= 200) {
                w = 1000;
            }
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = w;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
        }
    }

    /** Takes the dialog off the screen once the user has agreed, here or on the refusal's prompt. */
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 100 dp at density 2.75 is
     * 275.5, cast to 275. Returns 1000 when no context has been stored yet.
     */
    private int dpToPx(float dp){
        if(context == null){
            return 1000;
        }

        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Formats the content string with the app name, then marks two ranges as links.
     * RequestParams.getStatusCodes() supplies the offsets: entries 0 and 1 bound the first link,
     * entries 2 and 3 the second, so they have to match the formatted text.
     */
    private void setupContentSpans(){
        SpannableString spannableString = new SpannableString(context.getResources().getString(R.string.user_permission_content, context.getString(R.string.app_name)));

        int[] indices = RequestParams.getStatusCodes();
        int start = indices[0];
        int end = indices[1];

        int index2Start = indices[2];
        int index2End = indices[3];

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                styleLink(ds);
            }

            @Override
            public void onClick(@NonNull View widget) {
                openLoginProtocol(widget.getContext());
            }
        };
        // setSpan throws if start or end lies outside the text or end comes before start.
        spannableString.setSpan(clickableSpan, start, end, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                styleLink(ds);
            }

            @Override
            public void onClick(@NonNull View widget) {
                openPrivacyPolicy(widget.getContext());
            }
        };
        spannableString.setSpan(clickableSpan2, index2Start, index2End, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);

        contentText.setText(spannableString);
        // LinkMovementMethod is what lets the ClickableSpans react to taps; without it they only
        // draw.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The colour is resolved through the static AppState.context, not the dialog's stored context.
     */
    private void styleLink(TextPaint ds) {
        //去掉下划线并修改颜色
        ds.setUnderlineText(false);
        //将前景色设置为我们想要的颜色
        ds.setColor(AppState.context.getResources().getColor(R.color.dialog_user_agreement_content_link_color));
    }

    /**
     * The page address travels in the "clickParam" extra, with an empty string as the second
     * argument to ActivityLauncher.start.
     */
    private void openLoginProtocol(Context context){
        Bundle bundle = new Bundle();
        bundle.putString("clickParam", "https://www.appvendor.example/common/loginProtocol.html");
        ActivityLauncher.start(context, "", bundle);
    }

    private void openPrivacyPolicy(Context context){
        Bundle bundle = new Bundle();
        bundle.putString("clickParam", "https://www.appvendor.example/common/privateh5.html");
        ActivityLauncher.start(context, "", bundle);
    }
}
