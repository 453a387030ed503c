/*
 * Binds the reader's bottom bar views under the given root and sends their clicks to a
 * BottomBarListener. It keeps two local toggles: the danmaku switch, which is read from and saved
 * to SettingsStore under "sp_danmaku_switch", and the comment switch, whose selected state sets
 * the danmaku mode passed with a comment-input request and picks the input hint text. Comment and
 * share clicks also send a click pingback that carries comicId. An ad container obtained through
 * MarchManager is inserted as the bar's first child and attached again when the ad is shown or the
 * bar is released. After release() clears the listener and context, onClick returns at once for
 * every click.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.componentmodel.adview.AdContainer;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.pingback.Pingback2;

class BottomToolbar extends ReaderToolbarItem implements View.OnClickListener, AdContainer.AdCallback {
    private View bottomBar;
    private View settingView;
    private View catalogueView;
    private View shareView;
    private View frontChapterView;
    private View nextChapterView;
    private TextView commentCountView;
    private TextView commentInputView;
    private View commentIcon;
    private View commentSwitch;
    private View danmakuSwitchView;
    private ImageView danmakuIcon;

    /**
     * Starts on, but the constructor overwrites it with the stored setting before any click can
     * toggle it.
     */
    private boolean danmakuOn = true;
    /**
     * Used only to set the switch's first selected state; after that the switch view's selected
     * flag holds the value.
     */
    private boolean commentSwitchOn = true;

    private BottomBarListener listener;

    private AdContainer adView;

    interface BottomBarListener {
        void onCommentListClick();
        void onCommentInput(boolean danmakuModeEnable);
        void onShareClick();
        void onDanmakuToggled(boolean on);
        void onNextChapter();
        void onCatalogueClick();
        /**
         * onClick here always passes false.
         */
        void onSettingClick(boolean fromAd);
        void onPreviousChapter();
    }

    BottomToolbar(String fromPage, Context context, ViewGroup root, BottomBarListener listener) {
        super(fromPage, context);
        bottomBar = root.findViewById(R.id.tool_bottom_bar);
        danmakuSwitchView = root.findViewById(R.id.ll_danmaku_switch);
        danmakuIcon = root.findViewById(R.id.img_danmaku);
        // Falls back to on when nothing has been stored; the icon is synced before the click
        // listener is set, so the first drawn state matches the setting.
        danmakuOn = SettingsStore.getInstance(context).getBoolean("sp_danmaku_switch", true);
        updateDanmakuIcon(danmakuOn);
        danmakuSwitchView.setOnClickListener(this);
        ViewGroup commentContainer = root.findViewById(R.id.reader_bottom_bar_comment_container);
        commentIcon = root.findViewById(R.id.reader_bottom_bar_comment_icon);
        commentCountView = root.findViewById(R.id.reader_bottom_bar_comment_count);
        commentInputView = root.findViewById(R.id.reader_bottom_bar_comment_input);
        commentSwitch = root.findViewById(R.id.reader_bottom_bar_comment_switch);
        commentSwitch.setSelected(commentSwitchOn);
        commentIcon.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        commentInputView.setOnClickListener(this);
        commentSwitch.setOnClickListener(this);
        settingView = root.findViewById(R.id.read_bottom_bar_ll_setting);
        catalogueView = root.findViewById(R.id.read_bottom_bar_ll_catalogue);
        shareView = root.findViewById(R.id.read_bottom_bar_ll_share);
        shareView.setOnClickListener(this);
        frontChapterView = root.findViewById(R.id.read_bottom_bar_front_ca);
        nextChapterView = root.findViewById(R.id.read_bottom_bar_next_ca);

        nextChapterView.setOnClickListener(this);
        frontChapterView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        catalogueView.setOnClickListener(this);

        this.listener = listener;

        // The request can return null, so every later use of adView checks for null. The callback
        // is registered only when insertAt reports success; index 0 puts the ad before the bar's
        // other children, and the cast requires tool_bottom_bar to be a ViewGroup.
        adView = (AdContainer) MarchManager.createRequest("ACG_AD",
                context, "get_comic_reader_ad_view").build().executeAndGet();
        if (adView != null && adView.insertAt((ViewGroup) bottomBar, 0)) {
            adView.setOnADCallback(this);
        }
    }

    @Override
    void setVisible(boolean visible) {
        // GONE, not INVISIBLE, so the hidden bar takes no layout space.
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // The ad is shown while the flag is set.
    void setAdVisible(boolean visible) {
        // Without an ad container there is nothing to show or hide.
        if (adView == null) return ;
        if (visible) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    public void setDanmakuSwitchVisible(boolean visible) {
        if (danmakuSwitchView != null) {
            danmakuSwitchView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Unlike the click path, this updates the state and icon without notifying the listener or
     * writing the setting.
     */
    public void setDanmakuOn(boolean on) {
        danmakuOn = on;
        updateDanmakuIcon(on);
    }

    @Override
    public void onClick(View v) {
        // Both are null after release(), so clicks on views that still have this listener do
        // nothing.
        if (listener == null) return;
        if (context == null) return;
        int vId = v.getId();
        if (vId == R.id.read_bottom_bar_ll_catalogue) {
            listener.onCatalogueClick();
        } else if (vId == R.id.read_bottom_bar_ll_setting) {
            listener.onSettingClick(false);
        } else if (vId == R.id.read_bottom_bar_next_ca) {
            listener.onNextChapter();
        } else if (vId == R.id.read_bottom_bar_front_ca) {
            listener.onPreviousChapter();
        } else if (vId == R.id.reader_bottom_bar_comment_icon || vId == R.id.reader_bottom_bar_comment_count) {
            reportCommentClick();
            // An empty count or "0" means there are no comments, so comment input opens with
            // danmaku mode off; any other text opens the list. setCommentCount writes "0" for
            // counts of zero or below, so those cases take the input branch.
            if (TextUtils.isEmpty(commentCountView.getText()) || "0".equals(commentCountView.getText().toString())) {
                if (listener != null) {
                    listener.onCommentInput(false);
                }
            } else {
                if (listener != null) {
                    listener.onCommentListClick();
                }
            }
        } else if (vId == R.id.reader_bottom_bar_comment_input) {
            // The comment switch's current selection is passed on as danmakuModeEnable.
            if (listener != null)
                listener.onCommentInput(commentSwitch.isSelected());
        } else if (vId == R.id.read_bottom_bar_ll_share) {
            reportShareClick();
            if (listener != null)
                listener.onShareClick();
        } else if (vId == R.id.reader_bottom_bar_comment_switch) {
            // The switch is flipped first, so the hint below is chosen by the new state.
            if (commentSwitch != null)
                commentSwitch.setSelected(!commentSwitch.isSelected());
            if (commentInputView != null && commentSwitch != null) {
                commentInputView.setText(commentSwitch.isSelected() ?
                        "\u4e00\u679a\u5f39\u5e55\u5df2\u51c6\u5907\u5c31\u7eea\uff0c\u8bf7\u6c42\u53d1\u5c04\uff01"
                        : "\u6309\u637a\u4e0d\u4f4f\uff0c\u9a6c\u4e0a\u5410\u4e2a\u69fd\uff5e");
            }
        } else if (vId == R.id.ll_danmaku_switch) {
            // After the flip the listener hears the new value, and the value is saved so the next
            // constructed bar starts in the same state.
            if (danmakuOn) {
                danmakuOn = false;
                danmakuIcon.setImageResource(R.drawable.btn_barrage_switch_off);
            } else {
                danmakuOn = true;
                danmakuIcon.setImageResource(R.drawable.btn_barrage_switch_on);
            }
            listener.onDanmakuToggled(danmakuOn);
            SettingsStore.getInstance(context).putBoolean("sp_danmaku_switch", danmakuOn);
        }
    }

    /**
     * Click listeners are removed only from the setting, catalogue and chapter views; the others
     * keep this listener, but onClick returns early once the listener is null.
     */
    void release() {
        listener = null;
        settingView.setOnClickListener(null);
        catalogueView.setOnClickListener(null);
        frontChapterView.setOnClickListener(null);
        nextChapterView.setOnClickListener(null);
        context = null;
        if (adView != null) {
            // The ad container is attached to the bar through attachTo.
            adView.attachTo((ViewGroup) bottomBar);
        }
    }

    @Override
    public void onAdShown() {
        // When the ad reports it is shown, the container is attached to the bar.
        if (adView != null)
            adView.attachTo((ViewGroup) bottomBar);
    }

    @Override
    public void onAdClick() {
        // the ad view opens its own target; the bar keeps its state
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdError(String errorMsg) {
    }

    /**
     * Counts of zero or below store "0" and hide the view. Counts above 999 show "999+", so 1500
     * shows "999+" and 42 shows "42".
     */
    public void setCommentCount(String ctId, long count) {
        if (count <= 0) {
            commentCountView.setText("0");
            commentCountView.setVisibility(View.GONE);
        } else {
            String countStr = count > 999 ? "999+" : count + "";
            commentCountView.setText(countStr);
            commentCountView.setVisibility(View.VISIBLE);
        }
    }
    private void updateDanmakuIcon(boolean on) {
        if (on)
            danmakuIcon.setImageResource(R.drawable.btn_barrage_switch_on);
        else
            danmakuIcon.setImageResource(R.drawable.btn_barrage_switch_off);
    }

    void onResume() {

    }

    void onPause() {

    }

    /**
     * Sends a click pingback with rpage "comic_reader", title "20", the comicId inherited from the
     * base class as referrer, and action "comment".
     */
    private void reportCommentClick() {
        Pingback2.PingbackBuilder pb = Pingback2.create().builder();
        pb.setRpage("comic_reader");
        pb.setTitle("20");
        pb.setReferrer(comicId);
        pb.setAction("comment");
        pb.sendClick();
    }

    /**
     * Same fields as the comment pingback, but the action is "share".
     */
    private void reportShareClick() {
        Pingback2.PingbackBuilder pb = Pingback2.create().builder();
        pb.setRpage("comic_reader");
        pb.setTitle("20");
        pb.setReferrer(comicId);
        pb.setAction("share");
        pb.sendClick();
    }
}
