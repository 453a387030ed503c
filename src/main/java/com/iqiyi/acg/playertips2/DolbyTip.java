/*
 * Dolby audio tip that picks its message from a TimedPriceTipsBean and the player's state. show
 * works in three modes: a vip-flagged bean starts a change and sets changing, the next bean
 * reports the result and clears it, and otherwise a non-VIP user gets trial-ending or success
 * text. A success shown to a non-VIP user sets freeTipPending, and the next hide with no ad
 * playing replaces the text with the free-trial minutes. Taps on close and toggle report onClose;
 * the VIP link resumes playback on the host activity.
 */
package com.iqiyi.acg.playertips2;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import com.iqiyi.acg.playertips.PlayerStatus;
import com.iqiyi.acg.util.PlayerUtils;
import com.iqiyi.acg.util.ResourceUtils;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;
import com.iqiyi.acg.videoview.bottomtip.bean.TimedPriceTipsBean;
import org.teldetix.video.common.PlayerResourceIds;
import org.teldetix.video.mode.PlayerSettings;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

public class DolbyTip extends BaseTip<TimedPriceTipsBean> {
    private Activity activity;
    /**
     * Remaining time of the last shown bean, divided by 60000 to get minutes; hide also reads it.
     */
    private long duration;
    /**
     * Set by a vip-flagged bean and cleared by the next bean that is not, so that following show
     * reports the outcome of the change.
     */
    private boolean changing;
    /**
     * Source of full-screen, lock, pause, ad and position state; the two helpers below return
     * false when it is null.
     */
    private PlayerStatus player;

    /**
     * super runs initViews before activity and player are assigned; the click listeners read them
     * only when tapped, so they see the assigned values.
     */
    public DolbyTip(Activity activity, View view, PlayerStatus player) {
        super(view);
        this.activity = activity;
        this.player = player;
        new DolbyHandler(this);
    }

    private int resId(String name) {
        return PlayerResourceIds.getId(name);
    }

    private TextView tipText;
    private TextView vipLink;
    private TextView toggleText;

    /**
     * Returns the player's full-screen state, or false without a player.
     */
    private boolean isFreeTrialOver() {
        if (player != null) {
            return player.isFullScreen();
        } else {
            return false;
        }
    }

    /**
     * Returns the player's locked state, or false without a player.
     */
    private boolean isDolbyOn() {
        if (player != null) {
            return player.isLocked();
        } else {
            return false;
        }
    }

    /**
     * Whether the current account is VIP according to PlayerPassportUtils; show checks this
     * several times per call.
     */
    private boolean isVipUser() {
        return PlayerPassportUtils.isVip();
    }

    @Override
    protected void initViews(View view) {
        tipText = view.findViewById(resId("player_dolby_tip"));
        vipLink = view.findViewById(resId("buy_vip_image_left"));
        Button closeIcon = view.findViewById(resId("player_dolby_close"));
        toggleText = view.findViewById(resId("player_dolby_open_or_close_text"));
        // The toggle text starts hidden; only setListener2 gives it a click action, and the
        // full-screen and free-tip paths hide it again.
        toggleText.setVisibility(View.GONE);
        ImageView arrowIcon = view.findViewById(resId("player_dolby_tip_vip_image"));

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is assigned only in setListener2, so taps before that are ignored.
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        vipLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes playback only when the host activity implements VideoDetailCallback;
                // otherwise the tap does nothing.
                if (activity != null && activity instanceof VideoDetailCallback) {
                    ((VideoDetailCallback) activity).resumePlayback();
                }
            }
        });
    }

    /**
     * Set when a success message is shown to a non-VIP user; consumed by the next hide that finds
     * no ad playing.
     */
    private boolean freeTipPending;

    @Override
    public void hide(TimedPriceTipsBean bean) {
        // Deferred free-trial text: minutes are duration / 60000 with integer division, or 30 when
        // duration is 0, so 1,800,000 gives 30 and 90,000 gives 1. The flag stays set while an ad
        // plays, so a later hide tries again.
        if (freeTipPending && !player.isAdPlaying()) {
            tipText.setText(Html.fromHtml(ResourceUtils.getString("play_control_dolby_free_tips", duration == 0 ? 30 : duration / 60000)));
            tipText.setTag(null);
            vipLink.setVisibility(View.VISIBLE);
            toggleText.setVisibility(View.GONE);
            freeTipPending = false;
        }
    }

    @Override
    public void show(TimedPriceTipsBean bean) {
        // Kept for dispatchTip, which forwards the last shown bean through onTipAction.
        this.currentBean = bean;
        int price = bean.getPrice();
        int originPrice = bean.getOriginalPrice();
        // Overwritten on every show, so a later hide formats the remaining time of the most recent
        // bean.
        duration = bean.getRemainingTime();
        long minute = duration / 60000;
        // Vip-flagged bean: a change is starting, so the next bean is read as its result.
        if (bean.isVip()) {
            changing = true;
            // originPrice 1 shows the changing text; other values show closing text only when the
            // player is neither locked nor full screen, and otherwise keep the previous text.
            if (originPrice == 1) {
                tipText.setText(Html.fromHtml(PlayerSettings.appContext.getString(PlayerResourceIds.getStringId("play_control_dolby_changing"))));
                vipLink.setVisibility(View.GONE);
            } else {
                boolean dolbyOn = isDolbyOn();
                boolean freeTrialOver = isFreeTrialOver();
                if (!dolbyOn && !freeTrialOver) {
                    if (isVipUser()) {
                        tipText.setText(Html.fromHtml(PlayerSettings.appContext.getString(PlayerResourceIds.getStringId("play_control_vip_dolby_closing"))));
                    } else {
                        tipText.setText(Html.fromHtml(PlayerSettings.appContext.getString(PlayerResourceIds.getStringId("play_control_dolby_closing"))));
                    }
                }
                tipText.setTag(null);
                vipLink.setVisibility(View.GONE);
            }
        } else if (changing) {
            if (price != originPrice) {
                // originPrice 1: with a headset the paused state picks between two changed texts;
                // without one, success text is shown and a non-VIP user gets the deferred free
                // tip.
                if (originPrice == 1) {
                    if (PlayerUtils.isHeadsetPlugged()) {
                        if (player.isPaused()) {
                            tipText.setText(ResourceUtils.getStringByName("play_control_dolby_changed_quanjing"));
                            tipText.setTag(null);
                        } else {
                            tipText.setText(ResourceUtils.getStringByName("play_control_dolby_changed_huanrao"));
                            tipText.setTag(null);
                        }
                        vipLink.setVisibility(View.GONE);
                    } else {
                        if (isVipUser()) {
                            tipText.setText(Html.fromHtml(ResourceUtils.getStringByName("play_control_vip_dolby_open_success")));
                        } else {
                            tipText.setText(Html.fromHtml(ResourceUtils.getStringByName("play_control_dolby_open_success")));
                        }
                        tipText.setTag(null);
                        vipLink.setVisibility(View.GONE);
                        if (!isVipUser()) {
                            freeTipPending = true;
                        }
                    }
                } else {
                    // Other originPrice values: in full screen the free-end text appears with the
                    // VIP link visible; otherwise close-success text is shown and the link hidden.
                    if (player.isFullScreen()) {
                        tipText.setText(ResourceUtils.getStringByName("play_control_dolbu_free_end_tips"));
                        vipLink.setVisibility(View.VISIBLE);
                        toggleText.setVisibility(View.GONE);
                    } else {
                        if (isVipUser()) {
                            tipText.setText(Html.fromHtml(ResourceUtils.getStringByName("play_control_vip_dolby_close_success")));
                        } else {
                            tipText.setText(Html.fromHtml(ResourceUtils.getStringByName("play_control_dolby_close_success")));
                        }
                        vipLink.setVisibility(View.GONE);
                    }
                    tipText.setTag(null);
                }
            }
            changing = false;
        } else {
            // This steady-state branch applies only to non-VIP users; VIP users keep the current
            // text.
            if (!isVipUser()) {
                // Within 10000 of duration: with duration 600000, any position from 590000 on
                // shows the try-end text, tagged to_vip.
                if (player.getCurrentPosition() >= duration - 10000) {
                    tipText.setText(Html.fromHtml(PlayerSettings.appContext.getString(PlayerResourceIds.getStringId("play_control_dolby_try_end_and_open"))));
                    tipText.setTag("to_vip");
                    vipLink.setVisibility(View.GONE);
                } else if (price == originPrice) {
                    // Equal prices outside a change hide the whole tip view; INVISIBLE keeps its
                    // layout space.
                    view.setVisibility(View.INVISIBLE);
                } else {
                    // A changed price with originPrice 1 shows open-success text and schedules the
                    // free tip for a non-VIP user.
                    if (originPrice == 1) {
                        if (isVipUser()) {
                            tipText.setText(Html.fromHtml(PlayerSettings.appContext.getString(PlayerResourceIds.getStringId("play_control_vip_dolby_open_success"))));
                        } else {
                            tipText.setText(Html.fromHtml(PlayerSettings.appContext.getString(PlayerResourceIds.getStringId("play_control_dolby_open_success"))));
                        }
                        tipText.setTag(null);
                        vipLink.setVisibility(View.GONE);
                        if (!isVipUser()) {
                            freeTipPending = true;
                        }
                    }
                }
            }
            changing = false;
        }
    }

    /**
     * Holds the tip weakly so a queued message does not keep it alive; messages arriving after the
     * tip is collected are dropped.
     */
    private static class DolbyHandler extends Handler {
        private WeakReference<DolbyTip> ref;

        public DolbyHandler(DolbyTip tip) {
            ref = new WeakReference<>(tip);
        }

        @Override
        public void handleMessage(Message msg) {
            DolbyTip dolbyTip = ref.get();
            if (dolbyTip == null) {
                return;
            }
            switch (msg.what) {
                // what 1 forwards the current bean through dispatchTip.
                case 1:
                    dolbyTip.dispatchTip();
                    break;
                default:
                    break;
            }
        }
    }

    private TimedPriceTipsBean currentBean;

    /**
     * Forwards currentBean, which is null until show runs, to the listener stored by setListener2.
     */
    private void dispatchTip() {
        listener.onTipAction(currentBean);
    }

    private Callback2 listener;

    @Override
    public void setListener2(final Callback2 listener) {
        // Stored for the close button and dispatchTip; the toggle listener calls the parameter
        // directly.
        this.listener = listener;
        toggleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClose();
            }
        });
    }
}
