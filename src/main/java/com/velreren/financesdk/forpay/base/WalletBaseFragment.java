/*
 * Base fragment for the wallet's multi-step pages: it binds and advances a three-step progress
 * bar, shows error toasts and a confirm-cancel dialog, and wires title-bar buttons to a
 * ButtonAction. Subclass view state is kept in the fragment's arguments bundle as well as the
 * saved-instance bundle. saveToArguments runs in onStop and onSaveInstanceState and stores
 * whatever saveViewState writes. restoreFromArguments runs in onActivityCreated and onResume and
 * hands that bundle to restoreViewState. onAttach makes sure the arguments exist, which both paths
 * rely on.
 */
package com.velreren.financesdk.forpay.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.log.PayLogger;
import com.velreren.financesdk.forpay.pingback.PingbackTracker;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.base.dialog.PayDialog;
import com.velreren.financesdk.forpay.util.ActivityUtil;
import com.velreren.financesdk.forpay.util.PayCommonUtils;
import com.velreren.financesdk.forpay.util.PayConfigHolder;

public class WalletBaseFragment extends PayBaseFragment {
    protected View firstLineLeft;
    protected TextView firstContentMid;
    protected View firstLineRight;
    protected TextView firstNoticeInfo;
    protected View secondLineLeft;
    protected TextView secondContentMid;
    protected View secondLineRight;
    protected TextView secondNoticeInfo;
    protected View thirdLineLeft;
    protected TextView thirdContentMid;
    protected View thirdLineRight;
    protected TextView thirdNoticeInfo;
    
    /**
     * Last view-state bundle read from or written to the arguments; null when the arguments hold
     * none.
     */
    Bundle savedState;
    
    /**
     * Closes any open dialogs first so the toast is not left behind one; a null or empty result
     * falls back to the generic data-error string.
     */
    protected void showErrorToast(String result) {
        dismissDialogs();
        if(!TextUtils.isEmpty(result)) {
            ToastUtils2.showToast(getActivity(), result);
        } else {
            ToastUtils2.showToastResource(getActivity(), R.string.p_getdata_error);
        }
    }

    /**
     * Binds the three-step progress indicator views.
     */
    protected void initScheduleViews() {
        // Returns before touching views when the activity is gone, leaving the step fields null;
        // the selectXStep methods dereference those fields and so need this method to have bound
        // them first.
        if (!isActivityAlive()) {
            return;
        }
    	// Step one starts selected, with its left connector hidden because nothing precedes it.
    	LinearLayout viewOfFirst = ((LinearLayout) findViewOf(R.id.p_w_schedule_first));
    	firstLineLeft = viewOfFirst.findViewById(R.id.p_w_line_left);
    	firstLineLeft.setVisibility(View.GONE);
    	firstContentMid = (TextView) viewOfFirst.findViewById(R.id.qy_w_content_mid);
    	firstContentMid.setSelected(true);
    	firstLineRight = viewOfFirst.findViewById(R.id.qy_w_line_right);
    	firstLineRight.setSelected(true);
    	firstNoticeInfo = (TextView) viewOfFirst.findViewById(R.id.p_w_notice_info);
    	firstNoticeInfo.setSelected(true);
    	
    	
    	// Step two keeps its default unselected look and only gets its number and hint text.
    	LinearLayout viewOfSecond = ((LinearLayout) findViewOf(R.id.p_w_schedule_second));
    	secondLineLeft = viewOfSecond.findViewById(R.id.p_w_line_left);
    	secondContentMid = (TextView) viewOfSecond.findViewById(R.id.qy_w_content_mid);
    	secondContentMid.setText(getString(R.string.p_w_second_num));
    	secondLineRight = viewOfSecond.findViewById(R.id.qy_w_line_right);
    	secondNoticeInfo = (TextView) viewOfSecond.findViewById(R.id.p_w_notice_info);
    	secondNoticeInfo.setText(getString(R.string.p_w_input_id_info));
    	
    	// Step three hides its right connector because it is the last step, and starts unselected.
    	LinearLayout viewOfThird  = ((LinearLayout) findViewOf(R.id.p_w_schedule_third));
    	thirdLineLeft = viewOfThird.findViewById(R.id.p_w_line_left);
    	thirdContentMid = (TextView)viewOfThird.findViewById(R.id.qy_w_content_mid);
    	thirdContentMid.setText(getString(R.string.p_w_third_num));
    	thirdLineRight = viewOfThird.findViewById(R.id.qy_w_line_right);
    	thirdLineRight.setVisibility(View.GONE);
    	thirdNoticeInfo = (TextView) viewOfThird.findViewById(R.id.p_w_notice_info);
    	thirdNoticeInfo.setSelected(false);
    	thirdNoticeInfo.setText(getString(R.string.p_w_set_pwd));
    }
    
    /**
     * Each select method also selects the left connector of the next step, so selecting step one
     * marks the line leading into step two.
     */
    protected void selectFirstStep() {
    	firstLineLeft.setVisibility(View.GONE);
    	firstContentMid.setSelected(true);
    	firstLineRight.setSelected(true);
    	firstNoticeInfo.setSelected(true);
    	secondLineLeft.setSelected(true);
    }
    
    protected void selectSecondStep() {
    	secondContentMid.setSelected(true);
    	secondLineRight.setSelected(true);
    	secondNoticeInfo.setSelected(true);
    	thirdLineLeft.setSelected(true);
    }
    
    /**
     * No step follows, so no connector is selected; the right line is only kept hidden.
     */
    protected void selectThirdStep() {
    	thirdContentMid.setSelected(true);
    	thirdNoticeInfo.setSelected(true);
    	thirdLineRight.setVisibility(View.GONE);
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// Applies any state stored in the arguments once the activity exists; onResume applies it
    	// again.
    	restoreFromArguments();
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// restoreFromArguments and saveToArguments call getArguments() without a null check, so an
    	// empty bundle is supplied here when the caller set none.
    	if(getArguments() == null) {
    		setArguments(new Bundle());
    	}
    }

    /**
     * Hook for subclasses; receives the bundle that saveViewState filled and is called from both
     * onActivityCreated and onResume, so it may run more than once for the same view.
     */
    protected void restoreViewState(Bundle savedInstanceState) {
    	
    }
    /**
     * @param outState
     * bundle that is stored in the arguments to keep the view state
     */
    protected void saveViewState(Bundle outState) {
    	
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// Subclasses that keep dialogs open across a pause override shouldHideOnPause to return
    	// false; the soft keyboard is hidden either way.
    	if(shouldHideOnPause()) {
            dismissDialogs();
    	}
    	PayCommonUtils.hideSoftKeyboard(getActivity());
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The subclass hook runs before saved state is reapplied, so anything it sets on views may
        // be overwritten by restoreViewState.
        onResumeExtra();
        restoreFromArguments();
    }
    
    protected void onResumeExtra() {
        
    }
    
    protected boolean shouldHideOnPause() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Also copies view state into the arguments, which are kept when the fragment's view is
        // destroyed.
        saveToArguments();
    }
    
    private void reportRetainPayCode(String retCode) {
        PingbackTracker.track("20", null, "retain_set_paycode", retCode);
    }
    
    /**
     * Asks the user to confirm leaving the flow: the white button reports cancel and finishes the
     * activity, and the orange one reports continue and only closes the dialog. PayDialog button
     * listeners do not dismiss on their own, so each one calls dismiss explicitly.
     */
    public void onSmsInputCancel() {
    	PingbackTracker.track("22", "verify_bindcard", null, "cancel");
        // A null view makes PayDialog inflate its standard layout, which the message and button
        // setters below need.
        final PayDialog dialog = PayDialog.createWithView(getActivity(), null);
        String content = getString(R.string.p_w_ensure_cancel);
        // Outside config value 1000 the dialog gets a fixed height; the width of 0 leaves the
        // layout width unchanged because setSize ignores non-positive sizes.
        if(PayConfigHolder.getValue() != 1000) {
            dialog.setSize(0 ,getContext().getResources().getDimensionPixelSize(R.dimen.p_dimen_123));
            content = getString(R.string.p_w_ensure_cancel);
        }
        dialog.setSubMessageTextSize(16).setSubMessage(content)
        .setWhiteButtonTextColor(ContextCompat.getColor(getContext(),R.color.p_color_666666))
        .setWhiteButton(getContext().getString(R.string.p_w_cancel_set_pay_pwd), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reportRetainPayCode("cancel");
                dialog.dismiss();
                ActivityUtil.finishActivity(getActivity());
            }
        }).setWhiteButtonTextSize(18).setOrangeButton(getContext().getString(R.string.p_w_continue_set), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                reportRetainPayCode("continue");
                dialog.dismiss();
            }
        }).setOrangeButtonTextSize(18).setOrangeButtonTextColor(ContextCompat.getColor(getContext(),R.color.p_color_FF7E00)).setOrangeButtonBackground(ContextCompat.getDrawable(getContext(),R.drawable.p_draw_10dp_rb_white))
        .setDimAmount(0.5f)
        .show();
        // Back counts as choosing to continue; returning true consumes the key so the dialog's
        // default cancel on back does not also run.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    reportRetainPayCode("continue");
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        PayLogger.error("PayDialog", e.getMessage());
                    }
                    return true;
                }
                return false;
            }});
        // Reported with an empty code as soon as the dialog is shown, before the user picks a
        // button.
        reportRetainPayCode("");
    }
    
    private void restoreFromArguments() {
    	// Replaces savedState with whatever the arguments hold, so a missing entry resets it to
    	// null.
    	savedState = getArguments().getBundle("internalSavedViewState8954201239547");
    	if (savedState != null) {
			restoreSavedState();	
			return;
		}
    }
    
    private void restoreSavedState() {
		if(savedState != null) {
            restoreViewState(savedState);
		}
	}
    
    private Bundle createViewStateBundle() {
		Bundle b = new Bundle();
		saveViewState(b);
		return b;
	}
    
    @Override
    public void onStop() {
        super.onStop();
        saveToArguments();
    }
    
    /**
     * When the view is gone, savedState keeps the previous bundle and is written back unchanged,
     * so state captured while the view existed is not lost.
     */
    private void saveToArguments() {
    	if (getView() != null) {
    		savedState = createViewStateBundle();
    	}
    	
		if (savedState != null) {
    		getArguments().putBundle("internalSavedViewState8954201239547", savedState);
    	}        
    }

    /**
     * Does nothing when the screen has no back view.
     */
    protected void setPrimaryIconVisibility(int visibility) {
        ImageView backIv = (ImageView) getBackView();
        if (backIv != null) {
            backIv.setVisibility(visibility);
        }
    }

    protected void setSecondaryTextVisibility(int visibility) {
        TextView rightTv = getRightTextView();
        if (rightTv != null) {
            rightTv.setVisibility(visibility);
        }
    }
    
    /**
     * ba must be non-null because its listener is read unconditionally. The back icon is made
     * visible but gets no listener here, and the cancel text is wired to ba yet left hidden. The
     * title depends on whether the config value is 1000.
     */
    protected void bindTitleAction(final ButtonAction ba) {
        ImageView backIv = (ImageView) getBackView();
        backIv.setVisibility(View.VISIBLE);
        if(PayConfigHolder.getValue() == 1000) {
            setTitle(getString(R.string.p_w_complete_security_info));
        } else {
            setTitle(getString(R.string.p_w_reset_pwd));
        }
        TextView rightTv = getRightTextView();
        rightTv.setText(getString(R.string.p_cancel));
        rightTv.setVisibility(View.GONE);
        rightTv.setOnClickListener(ba.goBack());
    }
    
    /**
     * Unlike bindTitleAction, this leaves the back icon's visibility as it is, and a null ba
     * leaves any existing click listener in place.
     */
    protected void bindActionWithTitle(final ButtonAction ba, String title) {
        setTitle(title);
        ImageView backIv = (ImageView) getBackView();
        if(ba != null) {
            backIv.setOnClickListener(ba.goBack());
        }
    }

    /** Sets up the page's views; a page with views of its own adds to it. */
    protected void initView() {
    }

    /** A page drawn without the screen's title bar (a sheet) answers false. */
    protected boolean hasTitleBar() {
        return true;
    }
}
