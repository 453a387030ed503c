/*
 * Base page shown inside a LiteAccountActivity container. It picks up the host activity and its
 * third-party login presenter in onAttach, then registers itself as the activity's current page in
 * onCreate. showFragment adds the page with a fade unless the activity reports a frame change, and
 * dismiss removes it again. Subclasses supply the content view, the title key and the back-key
 * handling; the base adds helpers for network checks and for pre-filling the phone field.
 */
package com.iqiyi.pbui.lite;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.transition.Fade;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.login.lite.keyboard.AccountUiHelper;
import app.login.lite.keyboard.KeyboardKeyMapper;

import com.iqiyi.passportsdk.thirdparty.ThirdPartyPresenter;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.login.UserSession;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.baseui.R;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public abstract class PBLiteBaseFragment extends Fragment {

    protected LiteAccountActivity activity;

    protected ThirdPartyPresenter thirdLoginPresenter;

    public abstract View createContentView(Bundle savedInstanceState);

    protected int getTitleKey() {
        return 0;
    }

    protected int getTitleResId() {
        // The resource id comes from passing the subclass's title key through
        // KeyboardKeyMapper.getHeightForKeyCode.
        return KeyboardKeyMapper.getHeightForKeyCode(getTitleKey());
    }

    protected abstract void handleBackKey();

    protected boolean hasSavedAccount() {
        // Returns true whenever PBUtils reports active network info for the app context.
        return PBUtils.getActiveNetworkInfo(PassportManager.getAppContext()) != null;
    }

    public void onBackKeyClicked() {
        handleBackKey();
        // The back action runs before the cancel pingback. The pingback's label includes the title
        // key, so the default key 0 gives "onClickBackKey0".
        Pingback2.sendCancel("onClickBackKey" + getTitleKey());
    }

    public void afterLoginSuccess() {
        // Relies on activity having been set in onAttach.
        activity.doLogicAfterLoginSuccess();
    }

    public void finishHostActivity() {
        if (activity != null && !activity.isFinishing())
            activity.finish();
    }

    /**
     * Adds this fragment to the container; fades it in and out unless the activity changes frame.
     */
    public void showFragment(LiteAccountActivity activity, String tag) {
        // Read before changeFrame(tag) at the end of this method, so it reflects the frame state
        // before this page is recorded.
        boolean needChangeFrame = activity.isNeedChangeFrame(tag);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!needChangeFrame) {
                Fade starterFadeIn = new Fade(Fade.IN);
                Fade starterFadeOut = new Fade(Fade.OUT);

                // The page fades in over 150 ms after a 50 ms delay and fades out over 150 ms.
                starterFadeIn.setDuration(150);
                starterFadeIn.setStartDelay(50);
                starterFadeOut.setDuration(150);
                setEnterTransition(starterFadeIn);
                setExitTransition(starterFadeOut);
            } else {
                // When the frame changes, the page currently registered leaves without its exit
                // transition.
                if (activity.getCurentLiteDialog() != null)
                    activity.getCurentLiteDialog().setExitTransition(null);
            }
        }
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(R.id.psdk_container, this, tag);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state. The cost is that the transaction may not be restored.
        ft.commitAllowingStateLoss();

        activity.changeFrame(tag);
    }

    public void dismiss() {
        // A page that was never added, or was already removed, has nothing to remove.
        if (!isAdded())
            return;
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.remove(this);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity and thirdLoginPresenter are set only for a LiteAccountActivity host; onCreate
        // and the other helpers depend on this.
        if (context instanceof LiteAccountActivity) {
            this.activity = (LiteAccountActivity) context;
            this.thirdLoginPresenter = activity.getThirdLoginPresenter();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks this page as the activity's current page, which showFragment reads through
        // getCurentLiteDialog.
        activity.setCurentLiteDialog(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createContentView(savedInstanceState);
    }

    protected View wrapView(View contentView) {
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /** Whether the device has a connected network now. */
    protected boolean isNetworkAvailable() {
        // Falls back to getContext when no LiteAccountActivity is attached, and returns false when
        // there is no context at all.
        android.content.Context context = activity != null ? activity : getContext();
        if (context == null) {
            return false;
        }
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as no network, so the method returns false.
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    protected void fillSavedPhone(EditText phonenumEt) {
        // The phone text is the session's SMS token. When the phone is bound, it is passed through
        // AccountUiHelper.getFormatNumber with an empty first argument before it is shown.
        String phonenum = UserSession.getInstance().getSmsToken();
        if (UserSession.getInstance().isPhoneBound()) {
            String formattedStr = AccountUiHelper.getFormatNumber("", phonenum);
            phonenumEt.setText(formattedStr);
        } else {
            phonenumEt.setText(phonenum);
        }
        // Puts the cursor at the end of the token's length; a null token leaves the cursor where
        // it is.
        if (phonenum != null)
            phonenumEt.setSelection(phonenum.length());
    }
}
