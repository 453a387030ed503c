/*
 * Drives the bottom tip shown when the player's sound mode is switched on or off. Its text is
 * chosen from who triggered the change, VIP status from isVip(), the trial time and the playback
 * position. renderWith keeps isUserSwitch between calls: a user action sets it, the next non-user
 * call clears it and shows the outcome, and non-user calls with the flag clear count as automatic
 * switches. updateView may then replace the text once, when renderWith set isDolbyVipGideForOpen
 * and trial watching is off. A weakly held Handler forwards DOLBY_TIPS_HIDDEN messages to the
 * event listener with the last rendered bean.
 */
package com.iqiyi.acg.videoview.bottomtip.tipholder;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.iface.CaptureUploadHost;
import com.iqiyi.acg.videoview.util.DolbyFeatureUtils;
import com.iqiyi.acg.videoview.util.PlayerStringUtils;
import com.iqiyi.acg.videoview.panel.PiecePanelInvoker;
import com.iqiyi.acg.videoview.bottomtip.bean.DolbyBottomTip;

import java.lang.ref.WeakReference;

import org.teldetix.video.resource.PlayerResUtils;
import org.teldetix.video.mode.PlayerModes;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

public class ChangeDolbyTipsHolder extends PlayerBaseTipsHolder<DolbyBottomTip> {

    /**
     * Tag placed on mDolbyText in the trial-end case; most other branches reset the tag to null.
     */
    private static final String DOLBY_TIP_CLICK_TAG = "to_vip";
    private Activity mActivity;
    private View mContainerView;
    private TextView mDolbyText;
    private ImageView mDolbyTipVipImg;
    private TextView mDolbyOpenCloseTv;
    private TextView mBuyVipLeft;
    private Button mDolbyTipsClose;
    private Handler mCountTimerHandler;
    private static final int DOLBY_TIPS_HIDDEN = 1;
    private static final int HIDDEN_TIME = 6000;
    private PlayerBaseTipsHolder.TipsEventListener mEventHandler;
    /**
     * Set by renderWith for non-VIP users after a switch-on success, and consumed once by
     * updateView.
     */
    private boolean isDolbyVipGideForOpen;
    /**
     * True between a user-triggered render and the next non-user render.
     */
    private boolean isUserSwitch;
    private DolbyBottomTip mDolbyBean;
    /**
     * Trial length taken from the last bean and used as milliseconds: dividing by 60 and 1000
     * gives minutes.
     */
    private long mDolbyTryTime;
    private PiecePanelInvoker mPiecePanelInvoker;


    public ChangeDolbyTipsHolder(Activity activity, View contentView, PiecePanelInvoker piecePanelInvoker) {
        super(contentView);
        this.mActivity = activity;
        this.mPiecePanelInvoker = piecePanelInvoker;
        mCountTimerHandler = new DolbyTimerHandler(this);
    }

    /**
     * Returns 0 when no invoker was given.
     */
    private long getCurrentPosition() {
        if (mPiecePanelInvoker != null) {
            return mPiecePanelInvoker.getCurrentPosition();
        }
        return 0;
    }

    /**
     * The handler is static and holds the holder only weakly, so queued messages do not keep it
     * alive. A message that arrives after the holder is cleared is dropped.
     */
    private static class DolbyTimerHandler extends Handler {
        private WeakReference<ChangeDolbyTipsHolder> holderRef;

        public DolbyTimerHandler(ChangeDolbyTipsHolder holder) {
            holderRef = new WeakReference<>(holder);
        }
        @Override
        public void handleMessage(Message msg) {
            ChangeDolbyTipsHolder tipsHolder = holderRef.get();
            if (tipsHolder == null) {
                return;
            }
            switch (msg.what) {
                case DOLBY_TIPS_HIDDEN:
                    tipsHolder.updateTipHolderTxt();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Needs setEventHandler to have run, because mEventHandler is used unchecked.
     */
    private void updateTipHolderTxt() {
        mEventHandler.onBottomTipsAction(mDolbyBean);
    }

    @Override
    protected void initWidgets(View mContentView) {
        // Ids resolve by name through PlayerResUtils, and the open/close text starts hidden.
        mDolbyText = mContentView.findViewById(getResourceId("player_dolby_tip"));
        mBuyVipLeft = mContentView.findViewById(getResourceId("buy_vip_image_left"));

        mDolbyTipsClose = mContentView.findViewById(getResourceId("player_dolby_close"));
        mDolbyOpenCloseTv = mContentView.findViewById(getResourceId("player_dolby_open_or_close_text"));
        mDolbyOpenCloseTv.setVisibility(View.GONE);
        mDolbyTipVipImg = mContentView.findViewById(getResourceId("player_dolby_tip_vip_image"));
        mBuyVipLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buy click is passed on only when the activity implements CaptureUploadHost.
                if(mActivity != null && mActivity instanceof CaptureUploadHost) {
                    ((CaptureUploadHost)mActivity).onBuyVipClick();
                }
            }
        });
    }

    @Override
    public void setEventHandler(final TipsEventListener listener) {
        mEventHandler = listener;
        // Also wires the open/close text to the listener's onCloseClick, so initWidgets must have
        // run first.
        mDolbyOpenCloseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCloseClick();
            }
        });
    }

    @Override
    public void renderWith(DolbyBottomTip dolbyBean) {
        mDolbyBean = dolbyBean;
        int oldMode = dolbyBean.getOldMode();
        int newMode = dolbyBean.getNewMode();
        mDolbyTryTime = dolbyBean.getTryTime();
        long tryMinutes = mDolbyTryTime / 60 / 1000;
        // A user-triggered render with newMode 1 shows the changing text. Any other mode shows a
        // closing text chosen by VIP status, unless a trial end is in progress or reached, in
        // which case the old text stays.
        if(dolbyBean.isUserAction()){
            // 用户主动开关，弹出tips
            isUserSwitch = true;
            if(newMode == 1){
                // 打开用户提示
                mDolbyText.setText(Html.fromHtml(PlayerModes.appContext.getString(PlayerResUtils.getStringRes("play_control_dolby_changing"))));
                mBuyVipLeft.setVisibility(View.GONE);
            } else {
                // 关闭用户提示
                boolean isTryEndChange = isDolbyTryEndChanging();
                boolean isTryEnd = isDolbyTryEnd();
                if(!isTryEndChange && !isTryEnd){
                    if (isVip()){
                        mDolbyText.setText(Html.fromHtml(PlayerModes.appContext.getString(PlayerResUtils.getStringRes("play_control_vip_dolby_closing"))));
                    } else {
                        mDolbyText.setText(Html.fromHtml(PlayerModes.appContext.getString(PlayerResUtils.getStringRes("play_control_dolby_closing"))));
                    }
                }
                mDolbyText.setTag(null);
                mBuyVipLeft.setVisibility(View.GONE);
            }
        } else if (!isUserSwitch) {
            // 自己切换
            if(!isVip()){
                // Automatic switch, for non-VIP users only. Within 10 s of the trial end, the
                // try-end text and click tag are shown. For example, a trial of 300000 ms gives a
                // threshold of 290000, so position 290000 qualifies and 289999 does not.
                long curTime = mPiecePanelInvoker.getCurrentPosition();
                if(curTime >= mDolbyTryTime - 10000){
                    // 试看结束
                    mDolbyText.setText(Html.fromHtml(PlayerModes.appContext.getString(PlayerResUtils.getStringRes("play_control_dolby_try_end_and_open"))));
                    mDolbyText.setTag(DOLBY_TIP_CLICK_TAG);
                    mBuyVipLeft.setVisibility(View.GONE);
                } else {
                    // When the mode did not change, the whole tip view is hidden. A change to 1
                    // shows the open-success text and arms the offer for updateView.
                    if(oldMode == newMode){
                        mContentView.setVisibility(View.INVISIBLE);
                    } else if(newMode == 1){
                        if(isVip()){
                            mDolbyText.setText(Html.fromHtml(PlayerModes.appContext.getString(PlayerResUtils.getStringRes("play_control_vip_dolby_open_success"))));
                        } else {
                            mDolbyText.setText(Html.fromHtml(PlayerModes.appContext.getString(PlayerResUtils.getStringRes("play_control_dolby_open_success"))));
                        }
                        mDolbyText.setTag(null);
                        mBuyVipLeft.setVisibility(View.GONE);
                        if(!isVip()){
                            isDolbyVipGideForOpen = true;
                        }
                    }
                }
            }
        } else {
            // Second callback after a user switch: the flag is cleared, and text is shown only
            // when the mode really changed.
            isUserSwitch = false;
            // 用主动开通或者用户关闭，第二次回调不需要显示
            if(oldMode != newMode){
                if(newMode == 1){
                    // With DolbyFeatureUtils enabled, the text depends on isDolbyPanorama(), and
                    // VIP status is not checked.
                    if (DolbyFeatureUtils.isEnabled()){
                        if (mPiecePanelInvoker.isDolbyPanorama()) {
                            //此前为全景模式后音模式
                            mDolbyText.setText(PlayerStringUtils.getString("play_control_dolby_changed_quanjing"));
                            mDolbyText.setTag(null);
                        } else {
                            //此前为环绕模式后音模式
                            mDolbyText.setText(PlayerStringUtils.getString("play_control_dolby_changed_huanrao"));
                            mDolbyText.setTag(null);
                        }
                        mBuyVipLeft.setVisibility(View.GONE);
                    } else {
                        // 用户开通
                        if(isVip()){
                            mDolbyText.setText(Html.fromHtml(PlayerStringUtils.getString("play_control_vip_dolby_open_success")));
                        } else {
                            mDolbyText.setText(Html.fromHtml(PlayerStringUtils.getString("play_control_dolby_open_success")));
                        }
                        mDolbyText.setTag(null);
                        mBuyVipLeft.setVisibility(View.GONE);
                        if(!isVip()){
                            isDolbyVipGideForOpen = true;
                        }
                    }

                } else {
                    // 用户关闭
                    if(mPiecePanelInvoker.isDolbyTryEnd()){
                        mDolbyText.setText(PlayerStringUtils.getString("play_control_dolbu_free_end_tips"));
                        mBuyVipLeft.setVisibility(View.VISIBLE);
                        mDolbyOpenCloseTv.setVisibility(View.GONE);

                    } else {
                        if(isVip()){
                            mDolbyText.setText(Html.fromHtml(PlayerStringUtils.getString("play_control_vip_dolby_close_success")));
                        } else {
                            mDolbyText.setText(Html.fromHtml(PlayerStringUtils.getString("play_control_dolby_close_success")));
                        }
                        mBuyVipLeft.setVisibility(View.GONE);
                    }
                    mDolbyText.setTag(null);

                }
            }
        }
    }

    @Override
    public void updateView(DolbyBottomTip dolbyBottomTip) {
        // Shows once per arming, since the flag is cleared after use. A trial time of 0 passes 30;
        // otherwise, for example, 300000 ms passes 5.
        if (isDolbyVipGideForOpen && !mPiecePanelInvoker.isInTrialWatchingState()) {
            mDolbyText.setText(Html.fromHtml(PlayerStringUtils.formatString("play_control_dolby_free_tips", mDolbyTryTime == 0 ? 30 : mDolbyTryTime/60/1000)));
            mDolbyText.setTag(null);
            mBuyVipLeft.setVisibility(View.VISIBLE);
            mDolbyOpenCloseTv.setVisibility(View.GONE);
            isDolbyVipGideForOpen = false;
        }
    }

    private int getResourceId(String name) {
        return PlayerResUtils.getIdRes(name);
    }

    private boolean isVip() {
        return PlayerPassportUtils.isVip();
    }
    /**
     * Both trial checks answer false when there is no invoker.
     */
    private boolean isDolbyTryEnd() {
        if(mPiecePanelInvoker != null){
            return mPiecePanelInvoker.isDolbyTryEnd();
        } else {
            return false;
        }
    }

    private boolean isDolbyTryEndChanging() {
        if(mPiecePanelInvoker != null){
            return mPiecePanelInvoker.isDolbyTryEndChanging();
        } else {
            return false;
        }
    }

}
