/*
 * Hosts payment screens as PayBaseFragment instances in one container and owns the loading and
 * progress dialogs they share. Fragments are shown through showFragmentInContainer, which tags and
 * back-stacks each one by its class name. That lets getCurrentFragment find the fragment behind
 * the top back-stack entry, so onBackPressed can give it the first chance to handle back.
 * popOrFinish closes the activity when one entry remains and otherwise pops one. The dialog
 * helpers dismiss any showing dialog in their slot and put a fresh one there, and onDestroy marks
 * the activity destroyed before dismissing both dialogs.
 */
package com.iqiyi.basepay.base2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.dialog.PayAlertDialog;
import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.util.StringUtils2;

public class PayBaseActivity extends FragmentActivity{
    /**
     * Single slot for the plain loading dialog; each show method dismisses the one showing before
     * creating a new dialog here.
     */
    protected PayAlertDialog loadingDialog;
    /**
     * Filled only by showProgressDialog when payway is positive; dismissDialogs closes it together
     * with loadingDialog.
     */
    protected PayAlertDialog progressDialog;

    /**
     * Set in onDestroy and read by fragments through isActivityDestroyed so they can skip UI work.
     */
    private boolean destroyed;

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    /**
     * Free-form value for callers; inside this class it is only set, returned or nulled.
     */
    public String pageTag;

    public String getPageTag() {
        return pageTag;
    }

    public void showFragment(PayBaseFragment fragment, boolean isAddToBack) {
        showFragmentAnimated(fragment, isAddToBack, true);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Returns the fragment named by the newest back-stack entry, but only when the fragment with
     * that tag is visible. It returns null when the back stack is empty, the fragment is hidden,
     * or any lookup throws. The lookup works because showFragmentInContainer uses the same
     * class-name string as both the fragment tag and the back-stack name.
     */
    public PayBaseFragment getCurrentFragment() {
        PayBaseFragment payBaseFragment = null;
        try {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                String tag = getSupportFragmentManager().getBackStackEntryAt(
                        getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
                if (isFragmentVisible(tag)) {
                    payBaseFragment = (PayBaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
                }
            }
        }  catch (Exception e) {
            LogUtil.logError(e);
        }
        return payBaseFragment;
    }

    @Override
    public void onBackPressed() {
        // getCurrentFragment is called again for each use rather than cached. A fragment whose
        // interceptBackPress returns true gets onLeave instead of a pop, so that fragment decides
        // whether to leave.
        if (getCurrentFragment() != null && getCurrentFragment().interceptBackPress()) {
            getCurrentFragment().onLeave();
        } else {
            popOrFinish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // keep saved fragments from being restored
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        // Runs after the key is nulled, so the fragment back stack starts empty even when the
        // activity is recreated.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so isActivityReady in attached fragments already reports
        // false during teardown.
        destroyed = true;
        super.onDestroy();
        dismissDialogs();
    }

    public boolean isActivityDestroyed(){
        return destroyed;
    }

    /**
     * Always targets R.id.mainContainer, so the activity's layout must contain a view with that
     * id.
     */
    public void showFragmentAnimated(PayBaseFragment fragment, boolean isAddToBack, boolean isAnimated) {
        showFragmentInContainer(fragment, isAddToBack, isAnimated, R.id.mainContainer);
    }

    /**
     * Replaces whatever occupies container with fragment and ignores a null fragment. The tag is
     * the fragment class's toString, for example "class ...PayFragment", so two instances of one
     * class share a tag.
     */
    public void showFragmentInContainer(PayBaseFragment fragment, boolean isAddToBack, boolean isAnimated, int container) {
        if(fragment == null) {
            return;
        }
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (isAnimated) {
                // The four animations are the push enter and exit, then the reverse pair used when
                // the back stack is popped.
                transaction.setCustomAnimations(R.anim.fragment_slide_enter_right_in,
                        R.anim.fragment_slide_exit_left_out,
                        R.anim.fragment_slide_enter_left_in,
                        R.anim.fragment_slide_exit_right_out);
            }
            transaction.replace(container, fragment, fragment.getClass().toString());
            if (isAddToBack) {
                // The back-stack name equals the tag, which getCurrentFragment relies on to map
                // the top entry back to its fragment.
                transaction.addToBackStack(fragment.getClass().toString());
            }
            // commit throws IllegalStateException once the activity has saved its state; the catch
            // below handles that case.
            transaction.commit();

        } catch(IllegalStateException e){
            // Retries with commitAllowingStateLoss when commit throws IllegalStateException. The
            // retry uses the same container and no animations.
            commitFragmentSafely(fragment, isAddToBack, container);
            LogUtil.logError(e);
        }
    }

    /**
     * Repeats the replace and back-stack steps of showFragmentInContainer without animations. It
     * commits with commitAllowingStateLoss so the call does not throw after state is saved. Any
     * other exception is only logged.
     */
    private void commitFragmentSafely(PayBaseFragment fragment, boolean isAddToBack, int container)  {
        if(fragment == null){
            return;
        }
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(container, fragment, fragment.getClass().toString());
            if (isAddToBack) {
                transaction.addToBackStack(fragment.getClass().toString());
            }
            transaction.commitAllowingStateLoss();
        }catch (Exception e){
            LogUtil.logError(e);
        }
    }

    /**
     * True only when a fragment with this tag exists and isVisible. An empty tag returns false
     * directly, and a missing fragment or one of another type throws inside the try and yields
     * false.
     */
    public boolean isFragmentVisible(String tag) {
        if (StringUtils2.isEmpty(tag)) {
            return false;
        }
        try {
            PayBaseFragment fragment = (PayBaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
            return fragment.isVisible();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Replaces any showing loading dialog with a new one that uses showLoading; showLoadingMessage
     * differs only in calling showSafeLoading.
     */
    public void showDialogMessage(String msg) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = PayAlertDialog.createDialog(this);
        loadingDialog.showLoading(msg);
    }

    public void showLoadingMessage(String msg) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = PayAlertDialog.createDialog(this);
        loadingDialog.showSafeLoading(msg);
    }

    /**
     * 清除pagetag
     */
    public void clearPageTag() {
        pageTag = null;
    }

    /**
     * Calls popBackStack once per counted entry. popBackStack is asynchronous, so the count does
     * not drop inside the loop and every entry gets a pop scheduled.
     */
    protected void popAllFragments() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                fm.popBackStack();
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }

    }

    /**
     * With exactly one entry the activity finishes instead of popping to an empty container;
     * otherwise one entry is popped. Any exception falls back to finishing.
     */
    public void popOrFinish() {
        try {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e){
            finish();
        }

    }

    public void showLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = PayAlertDialog.createDialog(this);
        loadingDialog.showDefaultLoading();
    }

    /**
     * Dismisses both dialog slots but keeps the references, so later show calls check them again
     * before dismissing.
     */
    public void dismissDialogs(){
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * A positive payway puts the dialog in progressDialog, and zero or negative puts it in
     * loadingDialog. Both branches pass the same arguments to showCommonLoading, so payway 1 and
     * payway 0 with the same msg and rate differ only in which slot holds the dialog.
     */
    public void showProgressDialog(String msg, int rate, int payway) {
        if (payway > 0) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = PayAlertDialog.createDialog(this);
            progressDialog.showCommonLoading(msg, rate, payway);
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = PayAlertDialog.createDialog(this);
            loadingDialog.showCommonLoading(msg, rate, payway);
        }
    }
}
