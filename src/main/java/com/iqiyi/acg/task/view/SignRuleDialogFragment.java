/*
 * Dialog that shows sign-in rules. It pins its window near the top of the screen, then fills the
 * title and rule text from its "title" and "signrule" arguments. Missing or empty arguments leave
 * the layout's own text in place. The close icon dismisses the dialog through the base class
 * listener.
 */
package com.iqiyi.acg.task.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.BaseCustomizeDialogFragment;
import com.iqiyi.acg.task.R;

public class SignRuleDialogFragment extends BaseCustomizeDialogFragment {

    TextView ruleView;
    TextView titleView;
    String ruleText;
    String titleText;
    @Override
    protected void adjustWindowPosition() {
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP;
        // With TOP gravity, y is a pixel offset down from the top edge.
        params.y = 200;
        window.setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialogfragment_signrule, null, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ruleView = view.findViewById(R.id.tv_rule_signrule);
        titleView = view.findViewById(R.id.tv_rule_title);
        Bundle bundle = getArguments();
        // Without arguments both texts become empty, so the layout defaults stay.
        ruleText = bundle == null ? "" : bundle.getString("signrule");
        titleText = bundle == null ? "" : bundle.getString("title");
        if(!TextUtils.isEmpty(ruleText))
            ruleView.setText(ruleText);
        if(!TextUtils.isEmpty(titleText))
            titleView.setText(titleText);
        bindDismissListener(view.findViewById(R.id.icon_close));
    }
}
