/*
 * Base screen that shows pages as fragments, each tagged and named on the back stack by its class
 * string so the top entry can be turned back into its fragment. The back key goes to the visible
 * top page if it asks to handle it; otherwise one entry is popped or the screen finishes. The
 * screen owns loading and message dialogs that are dismissed on destroy.
 */
package com.velreren.financesdk.forpay.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.base.dialog.PayDialog;
import com.velreren.financesdk.forpay.util.PayCommonUtils;
import com.velreren.financesdk.forpay.log.Logger;

public class PayBaseActivity extends FragmentActivity {

    protected PayDialog loadingDialog;
    protected PayDialog messageDialog;
    /**
     * Set in onDestroy and not cleared in the shown code, so pages can tell a torn-down screen
     * from one that is only finishing.
     */
    private boolean destroyed;

    public boolean isFragmentVisible(String fragmentName) {
        if (PayCommonUtils.isEmptyOrNull(fragmentName)) {
            return false;
        }
        // If the tag is missing, findFragmentByTag returns null, and a fragment of another type
        // fails the cast. Both exceptions land in the catch and give false.
        try {
            PayBaseFragment baseFragment = (PayBaseFragment) getSupportFragmentManager().findFragmentByTag(fragmentName);
            return baseFragment.isVisible();
        } catch (Exception ex) {
            return false;
        }
    }

    public void popBackStackOrFinish() {
        try {
            // For example, with 3 entries one is popped and 2 remain; with 1 or 0 the screen
            // finishes instead.
            if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            //兼容处理，如果popBackStack的过程有Exception,则finish()
            finish();
        }
    }

    @Nullable
    public PayBaseFragment getCurrentFragment() {
        PayBaseFragment baseFragment = null;
        try {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // The entry name equals its fragment's tag because showFragmentInContainer uses
                // the same class string for both. A page shown without the back stack is never
                // returned here.
                FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);
                String fragmentName = entry.getName();
                if (isFragmentVisible(fragmentName)) {
                    baseFragment = (PayBaseFragment) getSupportFragmentManager().findFragmentByTag(fragmentName);
                }
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return baseFragment;
    }

    public boolean isActivityDestroyed() {
        return destroyed;
    }

    public void showLoadingDialog() {
        // The old dialog is dismissed before the field is overwritten, since afterwards nothing
        // would reference it to close it.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        loadingDialog = PayDialog.create(this);
        loadingDialog.showDefaultLoading();
    }

    /**
     * 最终显示的Fragment都调用该方法
     */
    public void showFragment(PayBaseFragment fragment, boolean addToBackStack, boolean animation) {
        showFragmentInContainer(fragment, addToBackStack, animation, R.id.mainContainer);
    }

    public void showFragmentInContainer(PayBaseFragment fragment, boolean addToBackStack, boolean animation, int container) {
        if (fragment == null) {
            return;
        }
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (animation) {
                // The four animations are enter, exit, pop-enter and pop-exit, so going back
                // slides the opposite way.
                transaction.setCustomAnimations(R.anim.fragment_slide_enter_right_in,
                        R.anim.fragment_slide_exit_left_out,
                        R.anim.fragment_slide_enter_left_in,
                        R.anim.fragment_slide_exit_right_out);
            }
            // The tag is the class string ("class " plus the full name), so two instances of one
            // class share a tag.
            transaction.replace(container, fragment, fragment.getClass().toString());
            if (addToBackStack) {
                transaction.addToBackStack(fragment.getClass().toString());
            }
            transaction.commit();
        } catch (IllegalStateException e) {
            showFragmentWithoutAnimation(fragment, addToBackStack, container);
            Logger.log(e);
        }
    }

    /**
     * 无动画的显示页面，提交时允许状态丢失
     */
    private void showFragmentWithoutAnimation(PayBaseFragment fragment, boolean addToBackStack, int container) {
        if (fragment == null) {
            return;
        }
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(container, fragment, fragment.getClass().toString());
            if (addToBackStack) {
                transaction.addToBackStack(fragment.getClass().toString());
            }
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public void dismissDialogs() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        if (this.messageDialog != null && this.messageDialog.isShowing()) {
            this.messageDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (getCurrentFragment() != null && getCurrentFragment().shouldHandleBackPressed()) {
            getCurrentFragment().onBackHandled();
        } else {
            popBackStackOrFinish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Nulling the support library's saved fragment state before super.onCreate, which
            // reads the bundle, stops old pages from being restored after recreation.
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so that isActivityDestroyed already returns true during
        // teardown.
        destroyed = true;
        super.onDestroy();
        dismissDialogs();
    }


}
