/*
 * Shows a centered modal dialog listing the accounts from an AccountListResult so the user can
 * pick one to switch to. setAccountData must be called before the dialog starts, since onStart
 * fills the list from that data and clicks use the LoginBridge it supplies. Tapping an account row
 * stores the item in LoginState and asks the bridge to switch to its token; cancel, back and "no
 * longer remind" dismiss the dialog and run the optional dismiss callback, and the last one also
 * logs out through the bridge. Dismissal hides the host's loading bar when a host is attached.
 */
package com.iqiyi.pui.multiAccount;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.config.ColorTheme;
import com.iqiyi.passportsdk.config.ThemeHolder;
import com.iqiyi.passportsdk.control.AccountListResult;
import com.iqiyi.passportsdk.control.LoginBridge;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;

import java.util.List;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

import psdk.email.PLL;
import psdk.v.PLV;
import psdk.v.PRL;

public class MultiAccountDialog extends DialogFragment implements View.OnClickListener {
    private View contentView;
    /**
     * Optional; invoked with a null view after each dismissal caused by cancel, back or "no longer
     * remind".
     */
    private View.OnClickListener dismissCallback;
    private PLL accountListLayout;
    private LoginBridge accountCallback;
    private AccountListResult accountData;
    private TextView tipView;
    private PBActivity hostActivity;
    /**
     * Set on the first fill so a later onStart doesn't append the rows a second time.
     */
    private boolean listPopulated = false;

    /**
     * Dismisses first and then notifies the caller, so the callback runs after the dialog has been
     * asked to close.
     */
    private void dismissWithCallback() {
        dismiss();
        if (this.dismissCallback != null) {
            this.dismissCallback.onClick(null);
        }
    }

    /**
     * For each account it appends a 1-pixel full-width divider and then a 45 dp row with 16 dp
     * side margins whose centered text shows the name on one line, ellipsized in the middle, with
     * a mark icon on its right; two accounts give four children: divider, row, divider, row. A
     * null or empty list leaves only the tip text.
     */
    private void populateAccountList() {
        if (!this.listPopulated) {
            this.listPopulated = true;
            this.tipView.setText(this.accountData.message);
            List<AccountListResult.AccountItem> accounts = this.accountData.accounts;
            if (accounts != null && !accounts.isEmpty()) {
                int padding = PBUtils.dpToPxDefault(10.0f);
                int horizontalMargin = PBUtils.dpToPxDefault(16.0f);
                int itemHeight = PBUtils.dpToPxDefault(45.0f);
                ColorTheme theme = ThemeHolder.getInstance().getTheme();
                for (AccountListResult.AccountItem account : this.accountData.accounts) {
                    View divider = new PLV(this.hostActivity);
                    divider.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
                    RelativeLayout itemLayout = new PRL(this.hostActivity);
                    LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-1, itemHeight);
                    itemParams.leftMargin = horizontalMargin;
                    itemParams.rightMargin = horizontalMargin;
                    itemLayout.setLayoutParams(itemParams);
                    itemLayout.setOnClickListener(this);
                    // The tag carries the account item that onClick reads back when the row is
                    // tapped.
                    itemLayout.setTag(account);
                    RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-2, -2);
                    // Rule 13 is RelativeLayout.CENTER_IN_PARENT; the size unit 1 below is dp.
                    textParams.addRule(13);
                    TextView accountText = new TextView(this.hostActivity);
                    accountText.setLayoutParams(textParams);
                    accountText.setText(account.name);
                    accountText.setTextSize(1, 16.0f);
                    accountText.setTextColor(PBUtils.parseColor(theme.colorTextPrimary));
                    accountText.setSingleLine();
                    accountText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    accountText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.psdk_multi_account_mark, 0);
                    accountText.setCompoundDrawablePadding(padding);
                    itemLayout.addView(accountText);
                    this.accountListLayout.addView(divider);
                    this.accountListLayout.addView(itemLayout);
                }
            }
        }
    }

    private void bindViews() {
        TextView cancelView = (TextView) this.contentView.findViewById(R.id.tv_cancel);
        TextView noRemindView = (TextView) this.contentView.findViewById(R.id.tv_no_longer_remind);
        this.tipView = (TextView) this.contentView.findViewById(R.id.tv_multi_account_tip);
        this.accountListLayout = (PLL) this.contentView.findViewById(R.id.pl_multi_account);
        cancelView.setOnClickListener(this);
        noRemindView.setOnClickListener(this);
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a PBActivity host is kept; any other host leaves hostActivity null, and the list
        // and click code use it.
        if (context instanceof PBActivity) {
            this.hostActivity = (PBActivity) context;
        }
    }

    public void onClick(View view) {
        // Account rows are the only PRL views given this listener, so the type test separates them
        // from the two text buttons. The loading bar shown here stays until the dialog is
        // dismissed, whose onDismiss hides it.
        if (view instanceof PRL) {
            this.hostActivity.showLoginLoadingBar(this.hostActivity.getString(R.string.psdk_loading_wait));
            AccountListResult.AccountItem account = (AccountListResult.AccountItem) view.getTag();
            LoginState.getInstance().setPassportCallback(account);
            this.accountCallback.switchAccount(account.token);
            return;
        }
        if (view != null) {
            int viewId = view.getId();
            if (viewId == R.id.tv_cancel || viewId == R.id.tv_no_longer_remind) {
                dismissWithCallback();
                // No-remind also logs out through the bridge after the dismissal; each button
                // sends its own pingback.
                if (viewId == R.id.tv_no_longer_remind) {
                    this.accountCallback.logout();
                    AltPingbackSender.sendActWithFields("Multi_account_noremind", "Passport", getRpage());
                } else {
                    AltPingbackSender.sendActWithFields("Multi_account_cancel", "Passport", getRpage());
                }
            }
        }
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedStates) {
        this.contentView = inflater.inflate(R.layout.psdk_multi_account, container);
        if (getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // Feature 1 removes the title; a transparent background, a 0.3 dim with flag 2 (dim
            // behind) and gravity 17 (center) give a centered card over a dimmed screen.
            window.requestFeature(1);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.getAttributes().dimAmount = 0.3f;
            window.addFlags(2);
        }
        // Outside touches don't close the dialog, and back goes through dismissWithCallback so the
        // caller is still notified.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                MultiAccountDialog.this.dismissWithCallback();
                return true;
            }
        });
        getDialog().getWindow().getAttributes().gravity = 17;
        return this.contentView;
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.hostActivity != null) {
            this.hostActivity.dismissLoadingBar();
        }
    }

    public void onStart() {
        // Views are bound and the list filled on each start, before super.onStart; listPopulated
        // stops a second start from growing the list.
        AltPingbackSender.sendAct(getRpage());
        bindViews();
        populateAccountList();
        super.onStart();
    }

    /**
     * Must be called before the dialog is shown; the bridge handles both switching and logout.
     */
    public void setAccountData(LoginBridge login, AccountListResult accountListResult) {
        this.accountCallback = login;
        this.accountData = accountListResult;
    }

    public void setDismissCallback(View.OnClickListener callback) {
        this.dismissCallback = callback;
    }

    private String getRpage() {
        return "Multi_account_page";
    }
}
