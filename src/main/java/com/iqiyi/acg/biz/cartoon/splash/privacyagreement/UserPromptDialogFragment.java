/*
 * A follow-up dialog fragment with one confirm button, a title and body text holding two
 * hard-coded link ranges. Confirm requests go only to callback3's onAgree; the close, back, shown
 * and dismissed hooks have empty bodies and do not call the base class. The setter methods forward
 * to the base class and return this, so a caller can chain them before enqueueing the dialog.
 */
package com.iqiyi.acg.biz.cartoon.splash.privacyagreement;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.commonwidget.dialog2.AcgDialogNoCloseBtnWithConfirmBlock;

public class UserPromptDialogFragment extends AcgDialogNoCloseBtnWithConfirmBlock {
    /**
     * Not cleared after use, so each confirm request calls onAgree again.
     */
    private AgreementListener callback3;

    private void initContent() {
        // Unlike the other dialogs, this string is not formatted and the link ranges are fixed
        // numbers.
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.user_prompt_content));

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
        // The ranges 22 to 31 and 32 to 41 are character offsets into user_prompt_content, so
        // editing or translating that string means updating them; setSpan throws if an offset runs
        // past the text.
        spannableString.setSpan(clickableSpan, 22, 31, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);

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
        spannableString.setSpan(clickableSpan2, 32, 41, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);

        getContentView().setText(spannableString);
        getContentView().setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void styleLink(TextPaint ds) {
        //去掉下划线并修改颜色
        ds.setUnderlineText(false);
        //将前景色设置为我们想要的颜色
        ds.setColor(AppState.context.getResources().getColor(R.color.dialog_user_agreement_content_link_color));
    }

    private void openLoginProtocol(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("clickParam", "http://www.appvendor.example/common/loginProtocol.html");
        ActivityLauncher.start(context, "", bundle);
    }

    private void openPrivacyPolicy(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("clickParam", "http://www.appvendor.example/common/privateh5.html");
        ActivityLauncher.start(context, "", bundle);
    }

    @Override
    public void createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.createContentView(inflater, container, savedInstanceState);
        setConfirmText(getResources().getString(R.string.acg_dialog_confirm_txt_single));
        // No cancel text is set here, unlike the agreement fragment.
        setTitle(getResources().getString(R.string.user_prompt_title));
        initContent();
    }

    /**
     * This empty body and the ones below replace the base behaviour, since super is not called.
     */
    @Override
    public void onShown() {
    }

    @Override
    public void onDismissed() {
    }

    /**
     * A close request fires no callback here.
     */
    @Override
    public void onCloseRequested() {

    }

    @Override
    public void onConfirmRequested() {
        // Only forwards to the listener; base confirm handling is not invoked.
        if (callback3 != null) {
            callback3.onAgree();
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public UserPromptDialogFragment setPriority(int priority) {
        super.setPriority(priority);
        return this;
    }

    public UserPromptDialogFragment setAgreementListener(AgreementListener listener) {
        this.callback3 = listener;
        return this;
    }

    /**
     * Forwards the flag to the base class's setBackDisabled and returns this.
     */
    public UserPromptDialogFragment setTouchOutsideCancelable(boolean dismissable){
        super.setBackDisabled(dismissable);
        return this;
    }

    /**
     * Forwards the flag to the base class's setSingleButtonIgnored and returns this.
     */
    public UserPromptDialogFragment setBackCancelable(boolean dismissable){
        super.setSingleButtonIgnored(dismissable);
        return this;
    }

    @Override
    public UserPromptDialogFragment setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public UserPromptDialogFragment dismissInternal(boolean isUserAction) {
        super.dismissInternal(isUserAction);
        return this;
    }

    @Override
    public UserPromptDialogFragment setConfirmText(String text) {
        super.setConfirmText(text);
        return this;
    }
}
