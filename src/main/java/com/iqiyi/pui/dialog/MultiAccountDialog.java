/*
 * Shows a centred, dimmed dialog that lists the accounts in an AccountListResult so the user can
 * pick one to switch to, or decline. setData must be called before the dialog starts, because
 * onStart binds the views and builds one clickable row per account from the stored result, and the
 * click handlers use the stored LoginBridge and activity. Tapping a row shows the activity's
 * loading bar and asks the bridge to switch to that account's token, leaving the dialog open.
 * Cancel and no-remind close it, notify the dismiss listener and send a pingback, and no-remind
 * also logs out; any dismissal hides the loading bar when an activity was set.
 */
package com.iqiyi.pui.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.control.AccountListResult;
import com.iqiyi.passportsdk.control.LoginBridge;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;

import java.util.List;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

import psdk.email.PLL;
import psdk.v.PRL;
import psdk.v.PV;

/**
 * 多账号选择对话框，列出可选账号供用户选择。
 */
public class MultiAccountDialog extends DialogFragment implements View.OnClickListener {
    
    
    private TextView cancelView;
    private TextView noRemindView;
    private TextView tipView;
    private PLL accountListLayout;
    private View rootView;
    private View.OnClickListener dismissListener;
    private LoginBridge accountCallback;
    private AccountListResult accountInfo;
    
    /**
     * Guards addAccountItems, since onStart can run again each time the dialog becomes visible;
     * without this flag every account row would be appended a second time.
     */
    private boolean listRendered = false;
    
    private AccountBaseActivity activity;
    
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.psdk_multi_account, container);
        //设置背景色透明
        if (getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // The title feature has to be requested before the dialog's content view is installed,
            // which DialogFragment does after onCreateView, so it is done here.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // A fully transparent background lets the layout draw its own shape, and
            // FLAG_DIM_BEHIND with dimAmount 0.3 darkens what lies behind by 30%.
            window.getAttributes().dimAmount = 0.3f;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // 点击外面不消失
        getDialog().setCanceledOnTouchOutside(false);
        // 按返回键关闭并回调
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back closes through dismissWithCallback so the listener is told, and
                    // returning true consumes the key so the default cancel path does not also
                    // run.
                    dismissWithCallback();
                    return true;
                }
                return false;
            }
        });
        getDialog().getWindow().getAttributes().gravity = Gravity.CENTER;
        return rootView;
    }
    
    /**
     * Dismisses first, then notifies dismissListener with a null view, so a listener must not read
     * its argument.
     */
    private void dismissWithCallback(){
        dismiss();
        if(dismissListener != null){
            dismissListener.onClick(null);
        }
    }
    
    private void addAccountItems(){
        if(listRendered){
            return;
        }
        // Set before the empty check, so a result with no accounts still counts as rendered and
        // only the tip text is shown.
        listRendered = true;
        tipView.setText(accountInfo.message);
        List<AccountListResult.AccountItem> accounts = accountInfo.accounts;
        if(accounts == null || accounts.isEmpty()){
            return;
        }
        // 开始渲染列表
        for (AccountListResult.AccountItem accountItem : accountInfo.accounts) {
            // 加分割线
            PV line = new PV(getActivity());
            // Each account adds two children in order, a 1-pixel PV in the divider colour and then
            // its row, so three accounts add six views with a line above every row.
            line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            line.setBackgroundResource(R.color.psdk_divide_line_color);
            // 创建item
            PRL item = new PRL(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PBUtils.dpToPxDefault(45f));
            params.leftMargin = PBUtils.dpToPxDefault(36f);
            params.rightMargin = PBUtils.dpToPxDefault(36f);
            item.setLayoutParams(params);
            // Tagging the row with its AccountItem and using this dialog as listener is how
            // onClick learns which account was chosen.
            item.setOnClickListener(MultiAccountDialog.this);
            item.setTag(accountItem);
            // 创建展示账号名的文本
            RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            TextView itemNameTextView = new TextView(getActivity());
            itemNameTextView.setLayoutParams(textParam);
            itemNameTextView.setText(accountItem.name);
            itemNameTextView.setTextSize(18);
            itemNameTextView.setTextColor(Color.parseColor("#0bbe06"));
            itemNameTextView.setSingleLine();
            itemNameTextView.setEllipsize(TextUtils.TruncateAt.END);
            itemNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.psdk_multi_account_mark, 0);
            itemNameTextView.setCompoundDrawablePadding(2);
            
            item.addView(itemNameTextView);
            accountListLayout.addView(line);
            accountListLayout.addView(item);
        }
        
    }
    
    /**
     * Runs on every onStart, re-fetching the views from rootView; only cancel and no-remind get
     * this dialog as click listener here, rows get it in addAccountItems.
     */
    private void bindViews(){
        cancelView = (TextView)rootView.findViewById(R.id.tv_cancel);
        noRemindView = (TextView)rootView.findViewById(R.id.tv_no_longer_remind);
        tipView = (TextView)rootView.findViewById(R.id.tv_multi_account_tip);
        accountListLayout = (PLL)rootView.findViewById(R.id.pl_multi_account);
        cancelView.setOnClickListener(this);
        noRemindView.setOnClickListener(this);
    }
    
    
    @Override
    public void onClick(View v) {
        // Only account rows are PRL views wired to this listener, so a PRL click is an account
        // pick; the dialog is not dismissed here, and the loading bar shown stays until onDismiss
        // clears it.
        if(v != null && v instanceof PRL){
            // 某一行被点击
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            AccountListResult.AccountItem accountItem = (AccountListResult.AccountItem)v.getTag();
            LoginState.getInstance().setPassportCallback(accountItem);
            accountCallback.switchAccount(accountItem.token);
            return;
        }
        
        if(v == null){
            return;
        }
        int viewId = v.getId();
        if(viewId == R.id.tv_cancel || viewId == R.id.tv_no_longer_remind){
            dismissWithCallback();
            // Both buttons close the dialog; no-remind additionally logs out through the bridge,
            // and each sends its own pingback event.
            if(viewId == R.id.tv_no_longer_remind){
                accountCallback.logout();
                AltPingbackSender.sendActWithFields("Multi_account_noremind", "Passport", getRpage());
            }else{
                AltPingbackSender.sendActWithFields("Multi_account_cancel", "Passport", getRpage());
            }
        }
    }
    
    
    /**
     * Call before showing: onStart and onClick read accountInfo, accountCallback and activity
     * without null checks.
     */
    public void setData(LoginBridge accountCallback, AccountListResult accountInfo, AccountBaseActivity activity){
        this.accountCallback = accountCallback;
        this.accountInfo = accountInfo;
        this.activity = activity;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(activity != null){
            activity.dismissLoadingBar();
        }
    }
    
    private String getRpage(){
        return "Multi_account_page";
    }
    
    @Override
    public void onStart() {
        // Sends the page-show pingback, then binds and renders before super.onStart, which shows
        // the dialog, so the list is in place when it appears.
        AltPingbackSender.sendAct(getRpage());
        bindViews();
        addAccountItems();
        super.onStart();
    }
    
    public void setDismissListener(View.OnClickListener listener){
        this.dismissListener = listener;
    }
}
