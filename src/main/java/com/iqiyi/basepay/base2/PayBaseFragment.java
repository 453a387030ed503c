/*
 * Base for payment screens hosted by PayBaseActivity. onAttach keeps the host, and payActivity
 * stays null when the host is another activity type, which turns the navigation, title and dialog
 * helpers into no-ops. The dialog helpers forward to the activity only after isActivityReady
 * confirms the fragment is added and the activity is neither finishing nor destroyed. onStart
 * wires the top back button to goBack and records a start time, which onStop turns into
 * visibleDuration.
 */
package com.iqiyi.basepay.base2;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.dialog.PayAlertDialog;
import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.util.ParamStore;
import com.iqiyi.basepay.util.ResourceUtils;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.util.ValueParser;

public abstract class PayBaseFragment extends Fragment {
    /**
     * Dialog slot for subclasses; dismissDialogs closes it together with the activity's dialogs.
     */
    protected PayAlertDialog dialog;
    /**
     * Set by showEmptyView from the activity's view hierarchy and hidden again by hideEmptyView.
     */
    private View emptyView;

    /**
     * Null when the host is not a PayBaseActivity; most helpers check it first.
     */
    protected PayBaseActivity payActivity;
    protected Activity hostActivity;

    protected long visibleDuration = 0;//在前台显示的时长
    /**
     * Wall-clock start set in onStart and subtracted in onStop, so a fragment started at 1000 ms
     * and stopped at 4500 ms gets visibleDuration 3500. Each stop overwrites the previous value
     * rather than adding to it.
     */
    protected long startTime = 0;

    //hide empty view
    protected void hideEmptyView() {
        try {
            if (emptyView != null && isActivityReady()) {
                emptyView.setVisibility(View.GONE);
            }
        }catch (Exception e){
            LogUtil.logError(e);
        }
    }

    /**
     * Does nothing unless the activity is ready. If the view is missing, findViewByIdSafe returns
     * null and the resulting exception is only logged.
     */
    protected void setViewVisible(@IdRes int id, boolean visible){
        try {
            if(isActivityReady()){
                if(visible){
                    findViewByIdSafe(id).setVisibility(View.VISIBLE);
                }else {
                    findViewByIdSafe(id).setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            LogUtil.logError(e);
        }
    }

    /**
     * Returns null whenever the fragment has no view, before its view is created or after it is
     * destroyed.
     */
    protected View findViewByIdSafe(@IdRes int id){
        if(getView() != null) {
            return getView().findViewById(id);
        }else {
            return null;
        }
    }

    /**
     * A null listener installs a default handler that calls goBack. onStart passes null, so a
     * subclass that wants its own handler must set it after onStart.
     */
    protected void setBackListener(View.OnClickListener listener) {
        if (payActivity != null) {
            View view = findViewByIdSafe(R.id.phoneTopBack);
            if (view != null) {
                if (listener != null) {
                    view.setOnClickListener(listener);
                } else {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goBack();
                        }
                    });
                }
            }
        }
    }

    public void setTitle(String title) {
        if (payActivity != null) {
            TextView titleText = (TextView) findViewByIdSafe(R.id.phoneTitle);
            if (titleText != null) {
                titleText.setText(title);
            }
        }
    }

    /**
     * Colors go through ValueParser.parseColor, and the back icon is looked up by resource name;
     * an id of zero or less leaves the current icon in place.
     */
    public void setTitleBar(String title, String color, String backgroundColor, String resName){
        if (payActivity != null){
            TextView titleText = (TextView) findViewByIdSafe(R.id.phoneTitle);
            if (titleText != null) {
                titleText.setText(title);
                titleText.setTextColor(ValueParser.parseColor(color));
            }
            RelativeLayout titleBar = (RelativeLayout) findViewByIdSafe(R.id.phone_pay_title);
            if (titleBar != null) {
                titleBar.setBackgroundColor(ValueParser.parseColor(backgroundColor));
            }
            ImageView back = (ImageView) findViewByIdSafe(R.id.phoneTopBack);
            if(back != null){
                int backIcon = ResourceUtils.getDrawableId(resName);
                if(backIcon > 0){
                    back.setBackgroundResource(backIcon);
                }
            }
        }
    }

    /**
     * Delegates to the activity's popOrFinish, so on the last back-stack entry this closes the
     * activity.
     */
    public  void goBack(){
        if (payActivity != null){
            payActivity.popOrFinish();
        }
    }

    /**
     * Subclasses return true to take over the back key; the activity then calls onLeave instead of
     * popping.
     */
    public  boolean interceptBackPress(){
        return false;
    }

    public  void onLeave(){
        //add for subclass override
    }



    /**
     * Finds layoutId in the whole activity rather than the fragment's view. The text comes from
     * ParamStore: the network-failure message when offline, otherwise the data-failure message.
     * The view is shown and gets the listener only when it contains a phoneEmptyText view.
     */
    protected void showEmptyView(int layoutId, View.OnClickListener listener) {
        if (getActivity() != null) {
            emptyView = getActivity().findViewById(layoutId);
            if(emptyView!= null){
                TextView emptyText = (TextView) emptyView.findViewById(R.id.phoneEmptyText);
                if(emptyText != null){
                    if (!StringUtils2.isNetworkConnected(getActivity())) {
                        emptyText.setText(ParamStore.getInstance().getParam("p_net_failed"));
                    }else{
                        emptyText.setText(ParamStore.getInstance().getParam("p_getdata_failed"));
                    }
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setOnClickListener(listener);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
        setBackListener(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        visibleDuration = System.currentTimeMillis() - startTime;
    }

    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof PayBaseActivity) {
            payActivity = (PayBaseActivity) activity;
        }
        // hostActivity is kept for any host, while payActivity is set only when the host is a
        // PayBaseActivity.
        hostActivity = activity;
        super.onAttach(activity);
    }

    public void showFragment(PayBaseFragment fragment, boolean isAddToBack) {
        showFragmentAnimated(fragment, isAddToBack, true);
    }

    /**
     * Navigation goes through the activity, so a fragment hosted by another activity type shows
     * nothing.
     */
    public void showFragmentAnimated(PayBaseFragment fragment, boolean isAddToBack,
            boolean isAnimated) {
        if(fragment == null) {
            return;
        }
        if(payActivity != null){
            payActivity.showFragmentAnimated(fragment, isAddToBack, isAnimated);
        }
    }


    /**
     * False when the fragment is detached, not hosted by a PayBaseActivity, or the activity is
     * finishing or past onDestroy. It guards the dialog helpers below against opening a window on
     * an activity that is going away.
     */
    protected boolean isActivityReady(){
        if(payActivity == null){
            return false;
        }
        return isAdded() &&!payActivity.isFinishing() && !payActivity.isActivityDestroyed();
    }

    public void showLoading(String msg) {
        if (isActivityReady()) {
            payActivity.showDialogMessage(msg);
        }
    }

    /** The activity's default loading dialog. */
    public void showDefaultLoading() {
        if (isActivityReady()) {
            payActivity.showLoadingDialog();
        }
    }

    /**
     * Closes both activity dialogs but not this fragment's own dialog field; dismissDialogs below
     * closes all three.
     */
    public void hideLoading() {
        if (isActivityReady()) {
            payActivity.dismissDialogs();
        }
    }

    /**
     * Shows the text in loadingDialog through showLoadingMessage; progressDialog is used only by
     * showProgressDialog with a positive payway.
     */
    public void showProgress(String msg) {
        if (isActivityReady()) {
            payActivity.showLoadingMessage(msg);
        }
    }

    public void showProgressDialog(String msg, int rate, int payway) {
        if (isActivityReady()) {
            payActivity.showProgressDialog(msg, rate, payway);
        }
    }

    /**
     * Unlike the show helpers, this skips isActivityReady and needs only a non-null activity.
     */
    public void dismissDialogs(){
        if(dialog != null &&dialog.isShowing()){
            dialog.dismiss();
        }

        if(payActivity != null) {
            payActivity.dismissDialogs();
        }
    }
}
