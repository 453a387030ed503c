/*
 * Shows a one-time result dialog for a carrier bill payment and closes the payment screen when its
 * confirm view is tapped. showResult builds and shows the dialog only on the first call with a
 * non-null context; later calls do nothing because resultDialog is already set.
 */
package com.iqiyi.commoncashier.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.basepay.base2.PayBaseActivity;
import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.activity.QYCommonPayActivity;

/**
 * 运营商话费支付结果弹窗
 */

public class TelPayResultDialog implements View.OnClickListener {

    private Context context;
    private Dialog resultDialog;

    public TelPayResultDialog(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.confirm_tv) {
            // A QYCommonPayActivity gets the dialog dismissed and then onBackPressed; any other
            // PayBaseActivity is finished with the dialog left as is; other contexts do nothing.
            if(((context instanceof PayBaseActivity)) && (context instanceof QYCommonPayActivity)) {
                if(this.resultDialog != null && this.resultDialog.isShowing()) {
                    this.resultDialog.dismiss();
                }

                ((QYCommonPayActivity)this.context).onBackPressed();
            }else if(this.context instanceof PayBaseActivity){
                ((PayBaseActivity)this.context).finish();
            }
        }

    }

    private void showResultDialog(String text) {
        if(this.resultDialog == null && this.context != null) {
            View view = View.inflate(this.context, R.layout.p_qd_telpay_result, null);
            this.resultDialog = new Dialog(this.context, R.style.qy_pay_dialog);
            this.resultDialog.setCanceledOnTouchOutside(false);
            this.resultDialog.setContentView(view);
            // The view at reult_msg_tv shows the message, while the one at confirm_tv is the
            // button that gets the click listener, whatever the variable names suggest.
            TextView confirmtTv = (TextView)view.findViewById(R.id.reult_msg_tv);
            TextView reminderTextView = (TextView)view.findViewById(R.id.confirm_tv);
            // An empty or null text keeps the layout's default message.
            if(!TextUtils.isEmpty(text)) {
                confirmtTv.setText(text);
            }

            reminderTextView.setOnClickListener(this);

            // Any exception from show() is logged rather than thrown to the caller.
            try {
                this.resultDialog.show();
            } catch (Exception e) {
                LogUtil.logError(e);
            }
        }

    }

    public void showResult(String text) {
       showResultDialog(text);
    }
}
