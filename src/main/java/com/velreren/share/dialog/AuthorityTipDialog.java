/*
 * Shows a two-button authority prompt whose buttons share one click handler. Cancel dismisses the
 * dialog, sends a "desktop_authority_no" click pingback and closes the share flow through
 * ShareBizHelper. Open sends "desktop_authority_yes", starts AuthorityGuide.openAuthority, stores
 * has_show_authority_dialog as true and then dismisses.
 */
package com.velreren.share.dialog;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.velreren.share.R;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.helper.AuthorityGuide;
import com.velreren.share.ShareBizHelper;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.CustomDialog;

public class AuthorityTipDialog extends CustomDialog implements View.OnClickListener {
    private RelativeLayout openAuthorityView;
    private RelativeLayout cancelView;
    private Activity activity;

    public AuthorityTipDialog(Activity context, int theme) {
        super(context, theme);
        activity = context;
        // initView runs from the constructor, so the dialog is ready to show once built.
        initView();
    }

    public void initView(){
        View view = activity.getLayoutInflater().inflate(R.layout.share_custom_authority_tip_dialog, null);
        // requestWindowFeature must come before setContentView, or Android throws when the feature
        // is requested after content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);

        cancelView = (RelativeLayout) view.findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);

        openAuthorityView = (RelativeLayout) view.findViewById(R.id.open_authority);
        openAuthorityView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel){
            dismiss();
            ShareDeliver.deliverClickPingbackParams("", "desktop_authority_no", "", "20", "");
            ShareBizHelper.dismissShare(activity);
        } else if (id == R.id.open_authority) {
            ShareDeliver.deliverClickPingbackParams("", "desktop_authority_yes", "", "20", "");
            new AuthorityGuide(activity).openAuthority();
            // Only this branch writes the flag; cancelling leaves it unset.
            SharedPreferencesFactory.set(activity, "has_show_authority_dialog", true);
            dismiss();
        }
    }
}
