/*
 * A dialog fragment form of the same consent screen, built on AcgDialogNoCloseBtnWithConfirmBlock.
 * createContentView lets the base class build its views, then sets the confirm and cancel texts,
 * the title and the linked body text. Confirm and close requests run the base handling first and
 * then reach callback2 at most once, since the field is cleared after the first call. onShown,
 * onDismissed, onBackPressed and setPriority only delegate to the base class.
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
import com.iqiyi.acg.biz.cartoon.utils.RequestParams;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.commonwidget.dialog2.AcgDialogNoCloseBtnWithConfirmBlock;

@Deprecated
public class UserAgreementDialogFragment extends AcgDialogNoCloseBtnWithConfirmBlock {


    /**
     * Cleared after it fires, so a second confirm or close request reaches only the base class.
     */
    private AgreementListener callback2;

    /**
     * Same link layout as PermissionDialog: RequestParams.getStatusCodes() gives two start/end
     * pairs, entries 0 and 1 for the first link and 2 and 3 for the second, applied to the content
     * string formatted with the app name.
     */
    private void initContent() {
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.user_permission_content, getString(R.string.app_name)));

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

        getContentView().setText(spannableString);
        // Without LinkMovementMethod the spans would be drawn but would not respond to taps.
        getContentView().setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The colour comes from the static AppState.context rather than the fragment's own context.
     */
    private void styleLink(TextPaint ds) {
        //去掉下划线并修改颜色
        ds.setUnderlineText(false);
        //将前景色设置为我们想要的颜色
        ds.setColor(AppState.context.getResources().getColor(R.color.dialog_user_agreement_content_link_color));
    }

    /**
     * The page address is passed in the "clickParam" extra, with an empty string as the second
     * argument.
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

    @Override
    public void createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Called before the setters and initContent, which write into the views the base class
        // provides.
        super.createContentView(inflater, container, savedInstanceState);
        setConfirmText(getResources().getString(R.string.acg_dialog_confirm_txt_single));
        setCancelText(getResources().getString(R.string.acg_dialog_close_txt_refuse));
        setTitle(getResources().getString(R.string.user_permission_title));
        initContent();
    }

    @Override
    public void onShown() {
        super.onShown();
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
    }

    @Override
    public void onCloseRequested() {
        // Base handling runs before the listener is told, and the reference is dropped so onRefuse
        // fires once.
        super.onCloseRequested();
        if (callback2 != null) {
            callback2.onRefuse();
            callback2 = null;
        }
    }

    @Override
    public void onConfirmRequested() {
        // Same order as the close path: base first, then a single onAgree, then the reference is
        // dropped.
        super.onConfirmRequested();
        if (callback2 != null) {
            callback2.onAgree();
            callback2 = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public UserAgreementDialogFragment setPriority(int priority) {
        super.setPriority(priority);
        return this;
    }
}
