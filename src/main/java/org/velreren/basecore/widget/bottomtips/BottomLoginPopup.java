/*
 * Shows a PopupWindow at the bottom of the screen that prompts for login, with text and buttons
 * that depend on a LoginType. The constructor stores the type and bean, sizes the window by type
 * and attaches the button listeners. showAtLocation stores the tips text, fills the views for the
 * current type through setPopupView and then shows the window. updateData swaps the type and bean
 * without redrawing, while updateView also refreshes the views. A button click dismisses the popup
 * and then reports an action code from LoginBean with a type, and a link in the protocol text is
 * reported by URL.
 */
package org.velreren.basecore.widget.bottomtips;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.baselib.utils.display.ViewDensityUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.widget.R;

/**
 * 底部登录提示框
 */
public class BottomLoginPopup implements View.OnClickListener {

    private static final String TAG = "BottomLoginPopup";

    /**
     * 底部提示框登录回调接口
     */
    public interface BottomLoginPopupListener {

        /**
         * loginType is an int action code taken from LoginBean, and loginWay is the enum telling
         * which option was chosen.
         */
        void onPopupClickListener(int loginType, LoginType loginWay);

        /**
         * Receives the href of the protocol link that was tapped.
         */
        void onProtocolClickListener(String url);
    }

    private PopupWindow            mPopupWindow;
    private TextView               mLoginTipsView;
    private TextView               mProtocolView;
    private TextView               mQuicklyLoginBtn;
    private TextView               mRightestBtn;
    private Activity               mActivity;
    private BottomLoginPopupListener mListener;
    private LoginType              mLoginType;
    private LoginBean              mLoginBean;
    private String                 mTips;

    /**
     * updateData must run before the height choice below, because that choice reads mLoginType.
     */
    public BottomLoginPopup(Activity activity, LoginBean loginBean, LoginType loginWay, BottomLoginPopupListener listener) {
        DebugLog.d(TAG, "BottomLoginPopup constructor");
        mActivity = activity;
        updateData(loginWay, loginBean);
        mListener = listener;
        View root = ViewDensityUtils.inflateView(activity, R.layout.bottom_login_popup_layout, null);

        // PHONE gets 95dp to fit the extra protocol line, and every other type gets 70dp. The
        // height is fixed here, and updateView later changes the content but not the height.
        if (mLoginType == LoginType.PHONE) {
            mPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewDensityUtils.dpToPx(activity, 95.0f));
        } else {
            mPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewDensityUtils.dpToPx(activity, 70.0f));
        }
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        mLoginTipsView = (TextView) root.findViewById(R.id.login_tips);
        mLoginTipsView.setOnClickListener(this);
        mProtocolView = (TextView) root.findViewById(R.id.protocols_of_tips);

        mQuicklyLoginBtn = (TextView) root.findViewById(R.id.quickly_login_button_of_tips);
        mQuicklyLoginBtn.setOnClickListener(this);

        mRightestBtn = (TextView) root.findViewById(R.id.rightest_btn);
        mRightestBtn.setOnClickListener(this);
    }

    /**
     * 只显示最右侧一个按钮
     */
    private void resetUiForSingleBtn() {
        mQuicklyLoginBtn.setVisibility(View.GONE);
        ViewGroup.LayoutParams paras = mRightestBtn.getLayoutParams();
        paras.width = ViewDensityUtils.dpToPx(76.0f);
    }

    /**
     * 显示快速登录按钮和最右侧按钮
     */
    private void resetUiForTwoBtn() {
        // Narrows the right button to 50dp and shows the quick-login button with 12dp side
        // padding.
        ViewGroup.LayoutParams paras = mRightestBtn.getLayoutParams();
        paras.width = ViewDensityUtils.dpToPx(50.0f);
        mQuicklyLoginBtn.setPadding(ViewDensityUtils.dpToPx(12.0f), 0, ViewDensityUtils.dpToPx(12.0f), 0);
        mQuicklyLoginBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Each branch sets protocol visibility, button layout and texts, so calling this again after a
     * type change overwrites what the previous type set on these views. PHONE builds its tip from
     * the bean's user name, and every other type shows mTips.
     */
    private void setPopupView() {
        DebugLog.d(TAG, "setPopupView:mLoginType=" , mLoginType);
        if (mLoginType == LoginType.PHONE) {
            DebugLog.d(TAG, "show login tips: DO_MOBILE_LOGIN");
            mProtocolView.setVisibility(View.VISIBLE);
            // The user name fills the placeholder in the bottom_tips_my_phone format string.
            mLoginTipsView.setText(String.format(mActivity.getString(R.string.bottom_tips_my_phone), mLoginBean.getUserName()));
            buildLinkText(mProtocolView, mLoginBean.getProtocol(), Color.parseColor("#ffffff"));
            resetUiForTwoBtn();
            mQuicklyLoginBtn.setText(R.string.bottom_tips_quickly_login_by_phone);
            mRightestBtn.setText(R.string.bottom_tips_change_login_type);
        } else if (mLoginType == LoginType.FINGERPRINT) {
            DebugLog.d(TAG, "show login tips: LOGIN_BY_FINGER");
            mProtocolView.setVisibility(View.GONE);
            resetUiForTwoBtn();
            mLoginTipsView.setText(mTips);
            mQuicklyLoginBtn.setText(R.string.bottom_tips_quickly_login_by_fingerprint);
            mRightestBtn.setText(R.string.bottom_tips_change_login_type);
        } else if (mLoginType == LoginType.WEIXIN) {
            DebugLog.d(TAG, "show login tips: SMS_LOGIN");
            mProtocolView.setVisibility(View.GONE);
            resetUiForTwoBtn();
            mLoginTipsView.setText(mTips);
            mQuicklyLoginBtn.setText(R.string.bottom_tips_quickly_login_by_weixin);
            mRightestBtn.setText(R.string.bottom_tips_change_login_type);
        } else if (mLoginType == LoginType.QQ) {
            DebugLog.d(TAG, "show login tips: QQ_LOGIN");
            mProtocolView.setVisibility(View.GONE);
            resetUiForTwoBtn();
            mLoginTipsView.setText(mTips);
            mQuicklyLoginBtn.setText(R.string.bottom_tips_quickly_login_by_qq);
            mRightestBtn.setText(R.string.bottom_tips_change_login_type);
        } else {
            DebugLog.d(TAG, "show login tips: SMS_LOGIN");
            mProtocolView.setVisibility(View.GONE);
            resetUiForSingleBtn();
            mLoginTipsView.setText(mTips);
            mRightestBtn.setText(R.string.phone_my_record_login);
        }
    }

    /**
     * Turns the HTML in temp into text where each link calls the listener instead of opening its
     * URL. For example, an a tag with href u around the word Terms becomes an underlined Terms
     * that reports u.
     */
    public void buildLinkText(TextView textView, String temp, @ColorInt int linkTextColor) {
        if (textView == null) {
            return;
        }

        //实现同一个TextView中部分文字可点击
        Spanned spanned = Html.fromHtml(temp);
        final SpannableString ss = new SpannableString(spanned);

        // end starts as the full length to find every URLSpan, then is reused as each span's end.
        int end = ss.length();
        URLSpan[] urlSpans = ss.getSpans(0, end, URLSpan.class);
        if (urlSpans != null) {
            for (URLSpan urlSpan : urlSpans) {
                int start = ss.getSpanStart(urlSpan);
                end = ss.getSpanEnd(urlSpan);
                int flag = ss.getSpanFlags(urlSpan);
                final String link = urlSpan.getURL();
                // The URLSpan is removed so that its default action of opening the URL does not
                // run. The replacement covers the same range with the same flags.
                ss.removeSpan(urlSpan);
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        mListener.onProtocolClickListener(link);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(true);
                    }

                }, start, end, flag);
            }
        }

        textView.setText(ss);
        //没有这句 点击事件影响不了页面
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Does nothing when there is no activity or the window is not showing.
     */
    public void dismiss() {
        if (mActivity == null) {
            return;
        }
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public boolean isShowing() {
        return (mPopupWindow != null && mPopupWindow.isShowing());
    }

    /**
     * Both buttons dismiss first and then notify the listener. The quick-login button reports the
     * bean's login action with the current type.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.quickly_login_button_of_tips) {
            dismiss();
            mListener.onPopupClickListener(mLoginBean.getLoginAction(), mLoginType);
        }else if (viewId == R.id.rightest_btn) {
            dismiss();
            // From the single-button NORMAL layout, the right button sends the normal login
            // action. From any two-button layout it asks for another login method.
            if (mLoginType == LoginType.NORMAL) {
                mListener.onPopupClickListener(mLoginBean.getLoginAction(), LoginType.NORMAL);
            } else {
                mListener.onPopupClickListener(mLoginBean.getOtherLoginAction(), LoginType.OTHER);
            }
        }
    }

    /**
     * Does not show when the activity is finishing or, on API 17 and later, destroyed, so no
     * window is attached to an activity that is going away.
     */
    public void showAtLocation(View parent, int x, int y, String tips) {
        if (mActivity == null || mActivity.isFinishing()) {
            DebugLog.d(TAG, "showAtLocation:mActivity == null || mActivity.isFinishing()");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed()) {
            DebugLog.d(TAG, "showAtLocation:mActivity.isDestroyed!");
            return;
        }
        DebugLog.d(TAG, "showAtLocation:" , mLoginBean.toString());
        // The tips text must be stored before setPopupView, which reads it for every type except
        // PHONE.
        mTips = tips;
        setPopupView();
        // x and y are offsets from the bottom-gravity position inside the parent's window.
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, x, y);
    }

    /**
     * Only stores the values. The views keep their old content until setPopupView runs.
     */
    public void updateData(LoginType loginType, LoginBean loginBean) {
        mLoginType = loginType;
        mLoginBean = loginBean;
    }

    /**
     * Refreshes the views right away, whether or not the popup is showing. The last tips text
     * passed to showAtLocation is reused.
     */
    public void updateView(LoginType loginType, LoginBean loginBean) {
        DebugLog.d(TAG, "updateView:loginBean = ", loginBean.toString());
        updateData(loginType, loginBean);
        setPopupView();
    }
}
