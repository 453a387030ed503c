/*
 * Hosts a light login panel as a dimmed window over the calling screen. It picks a starting login
 * action from intent extras and hands its frame view to a delegate singleton that opens the login
 * screens. Startup first runs an interflow check, and only a "no interflow" result continues to
 * onCreateNext. The tag stored by changeFrame is shared state: it sets title and spacer visibility
 * and decides whether the keyboard listener enlarges the root view. Keyboard state and closing are
 * both announced through local broadcasts, and most navigation overrides call the base behavior
 * and then finish.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.login.lite.LiteAccountDelegate;
import app.login.lite.interflow.InterflowInterceptor;
import app.login.lite.keyboard.KeyboardUtils;
import app.login.lite.keyboard.AccountUiHelper;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyPresenter;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyInfo;
import com.iqiyi.passportsdk.utils.VerifyUtils2;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.pbui.lite.LiteSmsVerifyUI;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.login.UserSession;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.ExceptionHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.baseui.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.router.annotation.RouterMap;

@RouterMap(value = "iqiyi://router/passport/lite", registry = {"103_500", "103_501"})
public class LiteAccountActivity extends PBActivity {
    public static final String TAG = "LiteAccountActivity--->";

    private View mTitleView; // title view
    private View mFrameView;
    private View mLoadingView;
    private View mMovedView; // Spacer resized when the keyboard shows or hides
    private UserTracker mUserTracker;

    private ThirdPartyInfo mThirdLoginContractView;
    private ThirdPartyPresenter mThirdLoginPresenter;
    protected boolean isKeyboardShowing;
    protected ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private String currentFragmentTag;

    // Public flags with no reads or writes in this class.
    public boolean isPrefetchMobilePhoneOver = false;
    public boolean isPrefetchMobilePhoneEnd = false;

    // Returns loginAction unless the "reg_key" extra holds JSON whose biz_params carry a non-blank
    // biz_sub_id. A malformed reg_key is logged and also falls back to loginAction.
    private int getRegAction(Intent intent, int loginAction) {
        String regKey = PBUtils.getStringExtra(intent, "reg_key");
        if (PBUtils.isBlank(regKey)) {
            return loginAction;
        }
        PassportLog.logDebug(TAG, "regKey is : " + regKey);

        try {
            JSONObject jsonObject = new JSONObject(regKey);
            JSONObject bizParam = JsonUtils.getJsonObject(jsonObject, "biz_params");
            String subId = JsonUtils.getStringOrEmpty(bizParam, "biz_sub_id");
            if (!PBUtils.isBlank(subId)) {
                return handleLiteBizSubId(subId, loginAction);
            }
        } catch (JSONException e) {
            ExceptionHelper.printException(e);
        }
        return loginAction;
    }

    // Only sub ids "500" and "501" change the action, to 54 and 32. Any other id, for example
    // "502", returns defaultAction unchanged.
    private int handleLiteBizSubId(String subId, int defaultAction) {
        switch (subId) {
            case "500":
                defaultAction = 54;
                break;
            case "501":
                defaultAction = 32;
                break;
        }
        PassportLog.logDebug(TAG, "handleLiteBizSubId : " + defaultAction);
        return defaultAction;
    }

    private void initKeyboardListener() {
        // The returned listener is kept so onDestroy can unregister it.
        layoutListener = KeyboardUtils.addKeyboardListener(this, new KeyboardUtils.KeyboardCallback() {
            // These sizes come from PBUtils.dpToPxDefault. contentHeight is the 365 figure minus
            // the 115 bottom area, so it is the 250 figure in the same units.
            private int bottomViewHeight = PBUtils.dpToPxDefault(115.0f);
            private int contentHeight = PBUtils.dpToPxDefault(365.0f) - bottomViewHeight;
            private int TOP_DURATION = PBUtils.dpToPxDefault(16.0f);
            // Height left below a full-width 16:9 area. On a 1080x1920 screen: 1920 - 1080*9/16 =
            // 1920 - 607 = 1313.
            private int playerBottomHeight = getResources().getDisplayMetrics().heightPixels
                    - getResources().getDisplayMetrics().widthPixels * 9 / 16;
            // Last cover state sent, so the broadcast fires only when it changes. It starts as
            // false, so an initial false is never sent.
            private boolean isCoverPlayer;

            // Reads the activity field isKeyboardShowing, so onKeyboardShowing must set that field
            // before calling this. Returns early when no spacer has been found.
            private void doSimpleAnimator() {
                if (mMovedView == null) {
                    return;
                }
                ViewGroup.LayoutParams params = mMovedView.getLayoutParams();
                if (isKeyboardShowing) {
                    params.height = 0;
                } else {
                    params.height = TOP_DURATION; // The top needs to be displaced
                }
                mMovedView.setLayoutParams(params);
            }

            private void sendCoverBroadcast(boolean isCoverPlayer) {
                if (this.isCoverPlayer != isCoverPlayer) {
                    this.isCoverPlayer = isCoverPlayer;
                    Intent intent = new Intent("IPassportAction.BroadCast.LITE_COVER_PLAYER");
                    intent.putExtra("isCoverPlayer", this.isCoverPlayer);
                    LocalBroadcastManager.getInstance(LiteAccountActivity.this).sendBroadcast(intent);
                }
            }

            @Override
            public void onGlobalLayout(boolean isKeyboardShowing, Rect r, View rootView) {
                // The parameter isKeyboardShowing shadows the activity field here and reflects
                // this layout pass only.
                int heightOffset = r.bottom;
                // Only the three input screens get the extra room. With r.bottom 1200 and
                // bottomViewHeight 345, the root height becomes 1545; on other screens it stays
                // 1200.
                if (isKeyboardShowing
                        && ("LiteSmsLoginUI".equals(currentFragmentTag)
                        || "LiteEmailPwdLoginUI".equals(currentFragmentTag)
                        || "LitePhonePwdLoginUI".equals(currentFragmentTag))) {
                    heightOffset = heightOffset + bottomViewHeight;
                }

                ViewGroup.LayoutParams rootParams = rootView.getLayoutParams();
                rootParams.height = heightOffset;
                rootView.requestLayout();
            }

            @Override
            public void onKeyboardHeightChanged(int keyboardHeight) {
                // Using the example above with contentHeight 750 and a keyboard of 600: 1350 >
                // 1313, so the panel is reported as covering.
                boolean isCoverPlayer = (contentHeight + keyboardHeight > playerBottomHeight);
                sendCoverBroadcast(isCoverPlayer);
            }

            @Override
            public void onKeyboardShowing(boolean isShowing) {
                // Sets the activity field that isKeyboardShowing() returns and that
                // doSimpleAnimator reads.
                isKeyboardShowing = isShowing;
                doSimpleAnimator();

                if (isKeyboardShowing) {
                    int keyboardHeight = KeyboardUtils.getKeyboardHeight(LiteAccountActivity.this);
                    boolean isCoverPlayer = (contentHeight + keyboardHeight > playerBottomHeight);
                    sendCoverBroadcast(isCoverPlayer);

                } else {
                    sendCoverBroadcast(isShowing);
                }
            }
        });
    }

    // Inflates the layout, applies an optional "title" extra and stores the views that
    // changeFrame, the keyboard callback and the loading methods use. It must run before
    // initKeyboardListener and the delegate call.
    private void initView() {
        View view = View.inflate(this, R.layout.psdk_lite, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        String titleStr = PBUtils.getStringExtra(getIntent(), "title");
        if (!PBUtils.isBlank(titleStr)) {
            title.setText(titleStr);
        }
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button logs two events for the current page and hides the keyboard
                // before finishing.
                AltPingbackSender.sendPassportActEmbed("psprt_close", getRpage());
                AccountUiHelper.hideSoftkeyboard(LiteAccountActivity.this);
                Pingback2.sendCancel(getRpage());
                finish();
            }
        };

        mTitleView = view.findViewById(R.id.psdk_common_title_include);
        mMovedView = view.findViewById(R.id.psdk_lite_empty_view);
        mFrameView = view.findViewById(R.id.psdk_frame_view);
        AccountUiHelper.setLiteTitleBg(mFrameView);
        mLoadingView = view.findViewById(R.id.pr_on_loading);

        view.findViewById(R.id.iv_close).setOnClickListener(closeListener);
        setContentView(view);
    }


    // These three tags show the title without the spacer.
    private boolean isNeedFrameOnly(String fragmentTag) {
        if ("LiteReSnsLoginUI".equals(fragmentTag)
                || "LoginByQRCodeUI".equals(fragmentTag)
                || "LiteMobileLoginUI".equals(fragmentTag)) {
            return true;
        }
        return false;
    }

    // The six tags that use the titled frame style; a null tag matches none of them.
    private boolean isNeedFrameTag(String fragmentTag) {
        if ("LiteSmsLoginUI".equals(fragmentTag)
                || "LiteMobileLoginUI".equals(fragmentTag)
                || "LiteEmailPwdLoginUI".equals(fragmentTag)
                || "LiteReSnsLoginUI".equals(fragmentTag)
                || "LoginByQRCodeUI".equals(fragmentTag)
                || "LitePhonePwdLoginUI".equals(fragmentTag)) {
            return true;
        }
        return false;
    }

    private void onCreateNext() {
        // The config callback is told about creation here, and onDestroy reports onActivityPause
        // to the same callback.
        PassportManager.getConfig().getCallback().onActivityCreate(this);
        Intent intent = this.getIntent();
        // The action defaults to 1 when the "actionid" extra is absent.
        int actionId = PBUtils.getIntExtra(intent, "actionid", 1);
        int regAction = getRegAction(intent, actionId);
        boolean clearCallback = intent.getBooleanExtra("CLEAR_CALLBACK", true);
        // Stored login-success listeners are cleared unless the action resolves to 17 or the
        // caller passed CLEAR_CALLBACK false. The extra defaults to true.
        if (regAction != 17 && clearCallback) {
            PassportLog.logDebug(TAG, "clear login success callback");
            UserSession.getInstance().clearListeners();
        }

        setDimAmount();
        initView();
        initKeyboardListener();
        // Needs mFrameView, so it runs after initView.
        LiteAccountDelegate.getInstance().openSmsLogin(this, mFrameView, regAction);
    }

    private void setDimAmount() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // FLAG_DIM_BEHIND with dimAmount 0.2 dims whatever is behind this window by 20 percent.
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.2f;
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PBUtils.toggleSoftInput(this);

        VerifyUtils2.initOnCreate();
        PassportLog.logDebug(TAG, "onCreate");
        UserSession.getInstance().setNewUser(false);
        // Setup continues only when the interceptor reports false. On a true result the view is
        // never inflated, so the view fields stay null.
        InterflowInterceptor.intercept(this, new InterflowActivity.IInterceptor() {
            @Override
            public void onResult(boolean interflow) {
                if (!interflow) {
                    onCreateNext();
                }
            }
        });
        mUserTracker = new UserTracker() {
            @Override
            protected void onCurrentUserChanged(UserInfo oldUserInfo, UserInfo newUserInfo) {
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate did not reach the tracker setup.
        if (mUserTracker != null) {
            mUserTracker.stopTracking();
        }
        // Resets the phone-bound flag and SMS token held in the shared session, so they are not
        // carried into later use of the session.
        UserSession.getInstance().setPhoneBound(false);
        UserSession.getInstance().setSmsToken("");
        PassportManager.getConfig().getCallback().onActivityPause(this);
        LiteAccountDelegate.getInstance().release();
        // layoutListener is null if onCreateNext never ran.
        KeyboardUtils.removeKeyboardListener(this, layoutListener);
    }

    // mLoadingView is set only by initView, so these two methods rely on onCreateNext having run.
    public void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void dismissLoadingView() {
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit animation. The LITE_FINISH broadcast follows every finish, including
        // those called by the jump overrides.
        overridePendingTransition(0, 0);
        Intent intent = new Intent("IPassportAction.BroadCast.LITE_FINISH");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        // An open lite dialog handles back itself; the activity closes only when there is none.
        if (getCurentLiteDialog() != null) {
            getCurentLiteDialog().onBackKeyClicked();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean isLiteActivity() {
        return true;
    }

    public View getContentView() {
        return mFrameView;
    }

    // Created once from the delegate and then reused.
    public ThirdPartyInfo getThirdLoginContractView() {
        if (mThirdLoginContractView == null) {
            mThirdLoginContractView = LiteAccountDelegate.getInstance().createThirdPartyInfo(this);
        }
        return mThirdLoginContractView;
    }

    // Lazily built from getThirdLoginContractView, which in turn creates the contract view if
    // needed.
    public ThirdPartyPresenter getThirdLoginPresenter() {
        if (mThirdLoginPresenter == null) {
            mThirdLoginPresenter = LiteAccountDelegate.getInstance().getThirdPartyLoginItem(getThirdLoginContractView());
        }
        return mThirdLoginPresenter;
    }

    public boolean isKeyboardShowing() {
        return isKeyboardShowing;
    }

    // True only when exactly one of the old and new tags is in the framed set. For example, moving
    // from LiteSmsLoginUI to LoginByQRCodeUI returns false, because both are framed.
    public boolean isNeedChangeFrame(String fragemtName) {
        boolean isNewVisibility = isNeedFrameTag(fragemtName);
        boolean isOldVisibility = isNeedFrameTag(currentFragmentTag);
        if ((isOldVisibility && !isNewVisibility) || (!isOldVisibility && isNewVisibility)) {
            return true;
        }
        return false;
    }

    // The stored tag is later read by the keyboard layout callback. The framed-only tags are
    // checked first because they also belong to the wider framed set.
    public void changeFrame(String fragmentTag) {
        currentFragmentTag = fragmentTag;
        if (isNeedFrameOnly(fragmentTag)) {
            AccountUiHelper.setLiteTitleBg(mFrameView);
            mTitleView.setVisibility(View.VISIBLE);
            mMovedView.setVisibility(View.GONE);
        } else if (isNeedFrameTag(fragmentTag)) {
            AccountUiHelper.setLiteTitleBg(mFrameView);
            mTitleView.setVisibility(View.VISIBLE);
            mMovedView.setVisibility(View.VISIBLE);
        } else {
            // Screens outside the framed set get a transparent frame with no title or spacer.
            mFrameView.setBackgroundColor(0);
            mTitleView.setVisibility(View.GONE);
            mMovedView.setVisibility(View.GONE);
        }
    }

    // A Context argument goes through the seven-argument overload, which hands Activity instances
    // to the Activity overload.
    public static void show(final Context mContext, int actionId) {
        show(mContext, "", actionId, true);
    }

    public static void show(final Context mContext, String title, int actionId, boolean isClearLoginSuccessCallback) {
        show(mContext, title, actionId, "", "", "", isClearLoginSuccessCallback);
    }

    public static void show(Activity mContext, int actionId) {
        show(mContext, "", actionId, true);
    }

    // Starting from an Activity needs no NEW_TASK flag, and the rpage, block and rseat extras are
    // not set on this path.
    public static void show(Activity mContext, String title, int actionId, boolean isClearLoginSuccessCallback) {
        Intent intent = new Intent(mContext, LiteAccountActivity.class);
        intent.putExtra("CLEAR_CALLBACK", isClearLoginSuccessCallback);
        intent.putExtra("actionid", actionId);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        mContext.startActivity(intent);
    }

    // A non-Activity context falls through to a class-name intent with FLAG_ACTIVITY_NEW_TASK,
    // which Android requires when starting an activity outside an Activity. A null context is
    // replaced by the application context.
    public static void show(Context mContext, String title, int actionId, String rpage, String block, String rseat, boolean isClearLoginSuccessCallback) {
        if (mContext instanceof Activity) {
            show((Activity) mContext, title, actionId, isClearLoginSuccessCallback);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("rpage", rpage);
        intent.putExtra("block", block);
        intent.putExtra("rseat", rseat);
        intent.putExtra("CLEAR_CALLBACK", isClearLoginSuccessCallback);
        if (mContext == null) {
            mContext = PassportManager.getAppContext();
        }
        String activityName = "org.velreren.android.video.ui.account.lite.LiteAccountActivity";
        intent.setClassName(mContext, activityName);
        intent.putExtra("actionid", actionId);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public void jumpToEditInfoPage(boolean bind, boolean authentication, Bundle bundle) {
        super.jumpToEditInfoPage(bind, authentication, bundle);
        finish();
    }

    @Override
    public void jumpToQrVerifyPage(boolean loginMode, boolean authentication, Bundle bundle) {
        super.jumpToQrVerifyPage(loginMode, authentication, bundle);
        finish();
    }

    @Override
    public void jumpToSmsVerifyPage(Context context, int type, boolean fromLogin, Bundle bundle) {
        super.jumpToSmsVerifyPage(context, type, fromLogin, bundle);
        finish();
    }

    @Override
    public void jumpToPageId(int pageId, boolean loginMode, boolean authentication, Bundle bundle) {
        // Page 6001 is handled by the delegate without calling super, and unlike the other jump
        // overrides this activity is not finished.
        if (pageId == 6001) {
            LiteAccountDelegate.getInstance().createLoginParams(this);
        } else {
            super.jumpToPageId(pageId, loginMode, authentication, bundle);
        }
    }

    @Override
    public void jumpToLiteSmsLoginPage() {
        LiteSmsLoginUI.launch(this);
    }

    public void jumpToSMSLoginPage() {
        LiteAccountDelegate.getInstance().openSmsLoginUI(this);
    }

    @Override
    public void jumpToSmsVerifyUIPage(boolean loginMode, boolean authentication, Bundle bundle) {
        // Any showing dialog is closed before the SMS verify screen is started inside this
        // activity.
        finishShowingDialog();
        LiteSmsVerifyUI.start(this, "LiteSmsVerifyUI", bundle);
    }

    @Override
    public void jumpToVerifyPhonePage(int type, boolean loginMode, boolean authentication, Bundle bundle) {
        // Only the bundle is used here; type, loginMode and authentication are ignored.
        LiteAccountDelegate.getInstance().onRestoreState(this, bundle);
    }

    @Override
    public void jumpToUnderLoginPage(boolean loginMode, boolean authentication, Bundle bundle) {
        super.jumpToUnderLoginPage(loginMode, authentication, bundle);
        finish();
    }
}
