package com.iqiyi.pexui.editinfo;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iqiyi.psdk.exui.R;

/**
 * The profile page's gender picker: male or female (one of the two checked), cancel and save. The
 * page listens to the views and reads the checked option when save is tapped; focusable, so back
 * dismisses it.
 */
public class GenderPopupWindow extends PopupWindow {

    private final RadioButton maleOption;
    private final RadioButton femaleOption;
    private final TextView cancelView;
    private final TextView okView;

    public GenderPopupWindow(Activity activity) {
        super(activity.getLayoutInflater().inflate(R.layout.psdk_gender_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        maleOption = (RadioButton) getContentView().findViewById(R.id.psdk_rb_gender_male);
        femaleOption = (RadioButton) getContentView().findViewById(R.id.psdk_rb_gender_female);
        cancelView = (TextView) getContentView().findViewById(R.id.tv_cancel);
        okView = (TextView) getContentView().findViewById(R.id.tv_sexy_ok);
    }

    public RadioButton getMaleOption() {
        return maleOption;
    }

    public RadioButton getFemaleOption() {
        return femaleOption;
    }

    public TextView getCancelView() {
        return cancelView;
    }

    public TextView getOkView() {
        return okView;
    }
}
