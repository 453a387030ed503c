package com.velreren.financesdk.forpay.base;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.base.dialog.AlertDialogBuilder;
import com.velreren.financesdk.forpay.base.dialog.PayDialog;
import com.velreren.financesdk.forpay.util.PayCommonUtils;
import com.velreren.financesdk.forpay.log.Logger;

public abstract class PayBaseFragment extends Fragment {
    private View emptyView;
    protected PayBaseActivity parentActivity;
    protected PayDialog loadingDialog;
    /** The page's message dialog, built by the page when it first needs one. */
    protected AlertDialogBuilder mAlertDialog;
    /**
     * stayDuration is set in onStop as the time since the last onStart, in milliseconds; for
     * example, a start at 1000 and a stop at 4500 give 3500.
     */
    protected long stayDuration = 0l;
    //记录页面进入时的时间
    protected long startTime = 0l;

    public void setTitle(String title) {
        if (parentActivity != null) {
            TextView titleText = (TextView) findViewOf(R.id.phoneTitle);
            if (titleText != null) {
                titleText.setText(title);
            }
        }
    }

    /**
     * 隐藏空页面
     */
    protected void hideEmptyView() {
        try {
            // The empty view belongs to the activity layout, so it is hidden only while this
            // fragment is added and the activity is still alive.
            if (emptyView != null && this.isActivityAlive()) {
                emptyView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    protected View getBackView() {
        if (parentActivity != null) {
            return findViewOf(R.id.phoneTopBack);
        }

        return null;
    }

    @Nullable
    public TextView getRightTextView() {
        if (parentActivity != null) {
            return (TextView) findViewOf(R.id.phoneRightTxt);
        }
        return null;
    }

    protected boolean isActivityAlive() {
        if (parentActivity == null) {
            return false;
        }
        // The fragment counts as alive only while it is attached to a PayBaseActivity that is
        // neither finishing nor destroyed; a host activity of any other type always gives false.
        return isAdded() && !parentActivity.isFinishing() && !parentActivity.isActivityDestroyed();
    }

    public void showFragmentWithStack(PayBaseFragment fragment, boolean addToBackStack) {
        showFragment(fragment, addToBackStack, true);
    }

    /**
     * This shows the activity's loading dialog, not this fragment's loadingDialog field.
     */
    public void showLoading5() {
        if (parentActivity != null) {
            parentActivity.showLoadingDialog();
        }
    }

    /**
     * Also dismisses the activity's dialogs, so calling this from a fragment clears any loading
     * dialog shown through showLoading5.
     */
    public void dismissDialogs() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        if (parentActivity != null) {
            parentActivity.dismissDialogs();
        }
    }

    protected View findViewOf(@IdRes int id) {
        View v;
        if (getView() != null) {
            v = getView().findViewById(id);
        } else {
            v = null;
        }
        return v;
    }

    // 返回true时由onBackHandled()处理返回键
    public boolean shouldHandleBackPressed() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        // parentActivity is set only for PayBaseActivity hosts; with any other host, the title,
        // back and navigation helpers do nothing.
        if (activity instanceof PayBaseActivity) {
            this.parentActivity = (PayBaseActivity) activity;
        }
        super.onAttach(activity);
    }


    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
        // The back button is reset to goBack on every start; a custom listener must be set again
        // after onStart.
        setBackListener(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        stayDuration = System.currentTimeMillis() - startTime;
    }

    /**
     * 要显示的Fragment都调用该方法,该方法会调用activity的showFragment()方法
     */
    public void showFragment(PayBaseFragment fragment, boolean addToBackStack, boolean hasAnimation) {
        if (fragment == null) {
            return;
        }
        if (parentActivity != null) {
            parentActivity.showFragment(fragment, addToBackStack, hasAnimation);
        }
    }

    public void onBackHandled() {

    }

    public void goBack() {
        if (parentActivity != null) {
            parentActivity.popBackStackOrFinish();
        }
    }

    /**
     * 显示空页面
     *
     * @param emptyId
     * @param listener
     */
    protected void showEmptyView(int emptyId, final View.OnClickListener listener) {
        if (getActivity() != null) {
            // The empty view is looked up in the activity, not the fragment view, so emptyId must
            // exist in the activity layout.
            emptyView = getActivity().findViewById(emptyId);
            if (emptyView != null) {
                TextView emptyText = (TextView) emptyView.findViewById(R.id.phoneEmptyText);
                if (emptyText != null) {
                    // The message depends on network state when the view is shown: a load failure
                    // when online, a no-network notice when offline.
                    if (PayCommonUtils.isNetworkAvailable(getActivity())) {
                        emptyText.setText(getString(R.string.p_loading_data_fail));
                    } else {
                        emptyText.setText(getString(R.string.p_loading_data_not_network));
                    }

                    // The view and its click listener are set only when it contains
                    // phoneEmptyText; otherwise it stays as it was.
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setOnClickListener(listener);
                }
            }
        }
    }

    protected void setBackListener(@Nullable View.OnClickListener listener) {
        if (parentActivity != null) {
            View backView = findViewOf(R.id.phoneTopBack);
            if (backView != null) {
                if (listener != null) {
                    backView.setOnClickListener(listener);
                } else {
                    backView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goBack();
                        }
                    });
                }
            }
        }
    }

    /** The page is on a live pay screen, so its views and dialogs may be touched. */
    public boolean isUiAvailable() {
        return isActivityAlive();
    }

    /** The screen's loading dialog for a request of this page; its dialogs are told. */
    public void showPayLoading() {
        showLoading5();
        setDialogsLoading(true);
    }

    public void dismissLoading() {
        dismissDialogs();
        setDialogsLoading(false);
    }

    /** A page with dialogs of its own restyles them while a request loads. */
    protected void setDialogsLoading(boolean isLoading) {
    }

    /** Leaves the page: the previous one comes back, or the screen closes with the last. */
    public void doback() {
        goBack();
    }

    /** The screen's back key reached this page (the screen then goes back as usual). */
    public void onActivityBackPressed() {
        onSupportKeyBack();
    }

    /** A page that reports a result on the back key does it here. */
    public void onSupportKeyBack() {
    }

    /** A page drawn over the whole screen (a sheet with its own dimmed area) says so. */
    public boolean isFullScreen() {
        return false;
    }

    /** Styles the page's views once they exist; light pages only here (isSkinMode false). */
    protected void applySkin(boolean isSkinMode) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applySkin(false);
    }

}
