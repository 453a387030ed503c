/*
 * Runs a bottom-sheet share panel for a ShareBean. show() stores the bean, reads its mode and
 * highlight list, then creates a SharePresenter bound to this window and hands it the bean; the
 * ShareDialogHandler methods below are this window's side of that pairing. prepareDialog builds
 * the dialog once, as a grid when mode is not 1 or as two horizontal rows when it is 1, asks the
 * presenter to copyLink, and fills the items from the presenter's channel list. Item clicks, the
 * close icon, the back key, pull-down and dismissal all call back into the presenter with the
 * bean. shareBitmap can add a preview image with reward or HD links while the panel is open.
 */
package com.velreren.share.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.display.ViewDensityUtils;
import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.handler.ShareDialogHandler;
import com.velreren.share.handler.ShareHandler;
import com.velreren.share.animation.SpringChainAnimator;
import com.velreren.share.adapter.ShareHorizontalAdapter;
import com.velreren.share.adapter.ShareItemDecoration;
import com.velreren.share.adapter.ShareMainEntryAdapter;
import com.velreren.share.debug.ShareDebugManager;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model2.ShareItem;
import com.velreren.share.presenter.SharePresenter;
import com.velreren.share.wrapper.debug.DebugWrapper;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.deliver.PingbackSimplified;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.VerticalPullDownLayoutView;

public class SharePopWindow implements ShareDialogHandler, View.OnClickListener {

    private View contentView;
    private ShareHandler presenter;

    private static final String TAG = "SNSSharePopWindow";

    /**
     * Built once in initDialog and reused for later shows; null until prepareDialog first runs,
     * and shareBitmap reads it without a null check, so that order is required.
     */
    private Dialog dialog;

    /**
     * Copied from the bean in show(); 1 selects the two horizontal rows, any other value the grid.
     * It only takes effect when the content view is first inflated.
     */
    private int mode = 0;
    private GridView gridView;
    private View contentLayout;
    private View loadingLayout;
    private View errorLayout;
    private TextView titleView;
    private TextView subTitleView;
    private Activity activity;
    private ShareBean shareBean;

    /**
     * In grid mode this list is shared with gridAdapter and the grid click handler indexes into
     * it, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<ShareItem> shareItems;
    private ArrayList<ShareItem> extraItems;
    private ArrayList<String> highlightPlatforms;
    private SpringChainAnimator gridHelper;
    private ShareMainEntryAdapter gridAdapter;

    private VerticalPullDownLayoutView pullDownLayout;

    /**
     * Passed to the presenter when the dialog is dismissed; stays -1 until dismissDialog sets it,
     * and keeps the last value afterwards.
     */
    private int dismissReason = -1;

    /**
     * Only reached in mode 1, where initHorizontalLists has created both adapters. An empty or
     * missing extra list falls back to a single report item plus its pingback; otherwise the
     * configured names are mapped by addItemsFromPlatforms.
     */
    private void fillExtraItems() {
        List<String> extraPlatforms = shareBean.getExtraCustomizedShareItems();
        if (extraPlatforms == null || extraPlatforms.size() == 0)  {
            //不传配置  默认加上举报
            extraItems.add(new ShareItem("report", R.string.sns_title_report, R.drawable.share_report, false));
            PingbackSimplified.obtain().setBlock("share_report").setT("21").send();
        } else {
            // 配置了  有啥加啥
            addItemsFromPlatforms(extraItems, extraPlatforms);
        }
        // Both rows are refreshed here because populateShareItems changes shareItems, and in mode
        // 1 it can also change extraItems, without notifying either adapter.
        shareAdapter.notifyDataSetChanged();
        extraAdapter.notifyDataSetChanged();
    }

    private void setDialogTitles() {
        // Each title is changed only for a non-blank value; otherwise the text and visibility set
        // by the layout remain.
        if (titleView != null && !ShareUtils.isBlank(shareBean.getDialogTitle())) {
            titleView.setText(shareBean.getDialogTitle());
        }

        if (subTitleView != null && !ShareUtils.isBlank(shareBean.getDialogSubTitile())) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(shareBean.getDialogSubTitile());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The error view, when tapped, switches to the loading state, which also calls
        // presenter.cancel().
        if (id == R.id.ll_share_error) {
            showState(1);
        } else if (id == R.id.dialog_cancel) {
            presenter.shareTo(activity, shareBean);
        } else if(id == R.id.show_reward_layout || id == R.id.show_reward_btn) {
            ShareDeliver.deliverClickPingbackParams("half_ply", "bofangqi1",
                    "share_gift_review", "20", "");
            presenter.showToast(activity, rewardUrl);
        } else if (id == R.id.img) {
            // The image listener is only attached when hdUrl is non-empty, but the check is
            // repeated here before it is used.
            if (!TextUtils.isEmpty(hdUrl)) {
                presenter.showToast(activity, hdUrl);
                ShareDeliver.deliverClickPingbackParams("half_ply", "bofangqi1",
                        "half_fxyl", "20","");
            }
        }
    }

    /**
     * Clears the panel-visible flag first and sets it again only after a successful show, so a
     * false result always leaves the flag false. Returns false when the dialog is missing, already
     * showing or the activity is gone.
     */
    @Override
    public boolean showDialog() {

        ShareBizHelper.setPanelVisible(false);
        if (dialog != null && !dialog.isShowing()) {
            if (ShareUtils.isActivityAlive(activity)) {
                dialog.show();
                ShareBizHelper.setPanelVisible(true);
                return true;
            } else {
                DebugWrapper.log(TAG, "current activity is not exist");
            }
        }
        return false;
    }

    /**
     * For the "report" platform all three result toasts (cancel, fail, success) are turned off on
     * the bean.
     */
    private void disableReportToasts(ShareBean shareBean) {
        if ("report".equals(shareBean.getPlatform())) {
            shareBean.setShowCancelResultToast(false);
            shareBean.setShowFailResultToast(false);
            shareBean.setShowSuccessResultToast(false);
        }
    }

    /**
     * Mode-1 layout: a main row bound to shareItems and an extra row bound to extraItems, each
     * with its own adapter; a click in either sends the item's label to
     * presenter.shareWithChannel.
     */
    private void initHorizontalLists() {
        shareItems = new ArrayList<>();
        RecyclerView recycleView = (RecyclerView) contentView.findViewById(R.id.share_horizontal_recycle);
        shareAdapter = new ShareHorizontalAdapter(activity, shareItems);
        recycleView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recycleView.addItemDecoration(new ShareItemDecoration());
        recycleView.setAdapter(shareAdapter);
        shareAdapter.setOnItemClickListener(new ShareHorizontalAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ShareItem item) {
                String channel = item.getLabel();
                presenter.shareWithChannel(activity, shareBean, channel);
            }
        });

        extraItems = new ArrayList<>();
        RecyclerView extraReclyer = (RecyclerView) contentView.findViewById(R.id.share_extra_recycle);
        extraAdapter = new ShareHorizontalAdapter(activity, extraItems);
        extraReclyer.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        extraReclyer.addItemDecoration(new ShareItemDecoration());
        extraReclyer.setAdapter(extraAdapter);
        extraAdapter.setOnItemClickListener(new ShareHorizontalAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ShareItem item) {
                String channel = item.getLabel();
                presenter.shareWithChannel(activity, shareBean, channel);
            }
        });
    }

    private void initDialog() {
        // The view tree is inflated once, so later shows reuse it and the mode-based layout choice
        // made here stays fixed.
        if (contentView == null) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.share_main_entry, null);
            contentView.findViewById(R.id.ll_share_main).setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.share_shape_main_bg));

            View shareHorizontalHolder = contentView.findViewById(R.id.share_horizontal_container);
            gridView = (GridView) contentView.findViewById(R.id.gv_share);
            if (mode == 1) {
                shareHorizontalHolder.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                initHorizontalLists();
            } else {
                shareHorizontalHolder.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                initGridView();
            }
            // Pulling the sheet past its trigger point closes it with result 3 through
            // onDialogResult.
            pullDownLayout = (VerticalPullDownLayoutView) (contentView.findViewById(R.id.main_container));
            pullDownLayout.setTriggerListener(new VerticalPullDownLayoutView.PullDownListener() {
                @Override
                public void onTriggered() {
                    SharePopWindow.this.onDialogResult(3);
                }
            });

            contentLayout = contentView.findViewById(R.id.ll_share_content);
            loadingLayout = contentView.findViewById(R.id.ll_share_loading);
            errorLayout = contentView.findViewById(R.id.ll_share_error);
            ImageView cancelView = (ImageView) contentView.findViewById(R.id.dialog_cancel);
            titleView = (TextView) contentView.findViewById(R.id.tex_left_title);

            subTitleView = (TextView)contentView.findViewById(R.id.tv_sub_title);
            setDialogTitles();

            frameLayout = (FrameLayout)contentView.findViewById(R.id.frame_layout);
            img = (ImageView)contentView.findViewById(R.id.img);
            rewardLayout = (FrameLayout)contentView.findViewById(R.id.show_reward_layout);
            rewardBtn = (Button)contentView.findViewById(R.id.show_reward_btn);
            // Only the error view and the close icon are wired here; the reward and image
            // listeners are added later by shareBitmap.
            errorLayout.setOnClickListener(this);
            cancelView.setOnClickListener(this);
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
        }

        if (dialog == null) {
            dialog = new Dialog(activity, R.style.SharePopupDialog);
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            if (window != null) {
                // The attributes object is changed in place before the first show, anchoring the
                // sheet to the bottom edge at full width over a transparent window background.
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.BOTTOM;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // gridHelper exists only in grid mode, so the null check covers mode 1.
                    if (gridHelper != null) {
                        gridHelper.stopAnimation();
                    }
                    // dismissReason is read at dismiss time, so dismissDialog must set it before
                    // calling dismiss.
                    presenter.shareWithCode(activity, shareBean, dismissReason);
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The back key is consumed on release and handed to presenter.openShare, so
                    // the dialog's own back handling does not close it on release.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        presenter.openShare(activity, shareBean);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Rebuilds shareItems in the order the presenter returns channels; unknown names are skipped.
     * Example: ["wechat", "qq", "foo"] yields two items, WeChat then QQ.
     */
    private void populateShareItems() {
        shareItems.clear();
        List<String> platforms = presenter.getShareChannels(activity, shareBean);
        for (String platform : platforms) {
            switch (platform) {
                case "link":
                    shareItems.add(new ShareItem("link", R.string.sns_title_link, R.drawable.share_login_link));
                    break;
                case "xlwb":
                    shareItems.add(new ShareItem("xlwb", R.string.sns_title_weibo, R.drawable.share_login_sina));
                    break;
                case "qqsp":
                    shareItems.add(new ShareItem("qqsp", R.string.sns_title_qzone, R.drawable.share_login_qzone));
                    break;
                case "qq":
                    shareItems.add(new ShareItem("qq", R.string.sns_title_qq, R.drawable.share_login_qq));
                    break;
                case "wechat":
                    shareItems.add(new ShareItem("wechat", R.string.sns_title_weixin_friends, R.drawable.share_login_wx));
                    break;
                case "wechatpyq":
                    shareItems.add(new ShareItem("wechatpyq", R.string.sns_title_weixin_friendsquan, R.drawable.share_login_pyq));
                    break;
                case "paopao":
                    shareItems.add(new ShareItem("paopao", R.string.sns_title_paopao, R.drawable.share_login_pp));
                    break;
                // In mode 1 the shortcut goes alone into the extra row, replacing whatever it
                // held; in grid mode it stays in the main list, built with a true flag only when
                // presenter.isSupported() is true.
                case "shortcut":
                    if (mode == 1) {
                        extraItems.clear();
                        extraItems.add(new ShareItem("shortcut", R.string.sns_title_shortcut, R.drawable.share_login_shortcut, false));
                    } else if(presenter.isSupported()) {
                        shareItems.add(new ShareItem("shortcut", R.string.sns_title_shortcut, R.drawable.share_login_shortcut, true));
                    } else {
                        shareItems.add(new ShareItem("shortcut", R.string.sns_title_shortcut, R.drawable.share_login_shortcut));
                    }
                    break;
                case "poster":
                    shareItems.add(new ShareItem("poster", R.string.share_poster, R.drawable.share_login_poster));
                    break;
                case "zfb":
                    shareItems.add(new ShareItem("zfb", R.string.sns_title_zhifubao, R.drawable.share_login_zfb));
                    break;
                default:
                    break;
            }
        }
        // When ShareUtils.isSupportedDevice() is false, the content slides up from 500 px below
        // its place to 0 over 150 ms.
        ShareBizHelper.share(shareBean, 0);
        if (!ShareUtils.isSupportedDevice()) {
            contentLayout.setTranslationY(500);
            contentLayout.animate().translationY(0).setDuration(150).start();
        }
        
        // Mode decides which post-fill step runs: mode 1 fills and refreshes both rows, while
        // other modes size the grid and start its animation.
        if (mode == 1) {
            fillExtraItems();
        } else {
            adjustGridLayout();
        }
    }

    /**
     * Fits the grid to the item count. With 3 items: 3 columns, stretched widths and 50dp/24dp
     * padding; with 4: 4 columns, default stretch; from 5 on the XML column count is kept.
     */
    private void adjustGridLayout() {
        int shareItemCount = shareItems.size();
        if (shareItemCount < 5) {
            gridView.setNumColumns(shareItemCount);//设置每行显示的列数
            if (shareItemCount <= 3) {
                gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                gridView.setPadding(ViewDensityUtils.dpToPx(50), ViewDensityUtils.dpToPx(24), ViewDensityUtils.dpToPx(50), ViewDensityUtils.dpToPx(24));
            }
        }
        // With five or fewer items the pull-down trigger point is cut to 60% of its current value,
        // e.g. 300 becomes 180, truncated to an int.
        if (shareItemCount <= 5) {
            pullDownLayout.setTriggerPoint((int)(pullDownLayout.getTriggerPoint() * 0.6f));
        }
        gridAdapter.notifyDataSetChanged();
        
        // The animation starts only after the adapter has been notified of the new items.
        gridHelper.startAnimation();
        // for debug
        if (ShareDebugManager.isShareEnabled()) {
            gridHelper.setupDebugView(activity, dialog, contentView.findViewById(R.id.tex_left_title));
        }
    }
    

    /**
     * Entry point. Each call creates a new presenter bound to this window and sets the mode and
     * highlight list before presenter.share receives the bean.
     */
    public void show(final Activity activity, ShareBean shareBean) {
        DebugWrapper.log(TAG, "enter show :" + shareBean.toString());
        // The bean's context field is cleared before the bean is stored in this window.
        shareBean.context = null;
        this.shareBean = shareBean;
        this.shareBean.setShowShareApkLog(DebugWrapper.isDebug());
        mode = this.shareBean.getMode();
        this.activity = activity;
        presenter = new SharePresenter(this);
        disableReportToasts(shareBean);
        // The grid adapter gets this list when it is constructed, so it must be read before the
        // dialog is first built; a new list read later does not reach an adapter that already
        // exists.
        readHighlightPlatforms(shareBean);
        presenter.share(activity, shareBean);
    }

    /**
     * Grid-mode layout: the adapter and the click handler share shareItems, so a clicked position
     * maps directly to its ShareItem.
     */
    private void initGridView() {
        shareItems = new ArrayList<>();
        gridAdapter = new ShareMainEntryAdapter(activity, shareItems, highlightPlatforms);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShareItem item = shareItems.get(position);
                String channel = item.getLabel();
                presenter.shareWithChannel(activity, shareBean, channel);
            }
        });
        gridHelper = new SpringChainAnimator(gridView);
    }


    /**
     * Records the reason even when nothing is showing, and only dismisses a showing dialog. An
     * IllegalArgumentException from dismiss is printed rather than thrown.
     */
    private void dismissDialog(int reason) {
        dismissReason = reason;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ex) {
                ExceptionUtils.printStackTrace(ex);
            }
        }
    }


    /**
     * A missing bundle keeps the previous list; a bundle without the key sets it to null.
     */
    private void readHighlightPlatforms(ShareBean shareBean) {
        if (shareBean == null) return;
        Bundle extras = shareBean.getDialogBundle();
        if (extras != null) {
            highlightPlatforms = extras.getStringArrayList("share_highlight_platforms");
        }
    }


    /**
     * Builds the dialog if needed, triggers copyLink, then shows the content state, which fills
     * the items.
     */
    @Override
    public void prepareDialog(Context context, ShareBean shareBean) {

        ensureDialogAndLoad(context, shareBean);
        showState(3);
    }

    /**
     * These views exist only after initDialog; shareBitmap and dismiss check two of them for null
     * before use.
     */
    private FrameLayout frameLayout;
    private ImageView img;
    /**
     * Set by shareBitmap from the dialog bundle and read by onClick; a bundle of null leaves the
     * earlier values in place.
     */
    private String hdUrl;
    private String rewardUrl;
    private FrameLayout rewardLayout;
    private Button rewardBtn;
    private ShareHorizontalAdapter shareAdapter;
    private ShareHorizontalAdapter extraAdapter;


    /**
     * The arguments only gate the work; copyLink is given the fields activity and this.shareBean
     * that show() stored, not these arguments.
     */
    private void ensureDialogAndLoad(Context context, ShareBean shareBean) {
        if (context != null && shareBean != null) {
            if (dialog == null) {
                initDialog();
            }
            presenter.copyLink(activity, this.shareBean);
        }
    }

    /**
     * A no-op until initDialog has found all three layouts. State 3 shows content and fills it, 1
     * shows loading and calls presenter.cancel(), and any other value shows the error view.
     */
    private void showState(int state) {
        if (contentLayout != null && loadingLayout != null && errorLayout != null) {
            switch (state) {
                case 3:
                    contentLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    populateShareItems();
                    DebugWrapper.log(TAG, "intent to show share dialog " + shareBean.toString());
                    break;
                case 1:
                    contentLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    presenter.cancel();
                    break;
                default:
                    contentLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void showDialogFor(Activity activity, ShareBean shareParam, String error) {
        showDebugDialog(activity, shareParam, error);

    }

    /**
     * The result becomes the dismiss reason reported to the presenter from the dismiss listener.
     */
    @Override
    public void onDialogResult(int result) {
        dismissDialog(result);
    }

    /**
     * Shows the data-error dialog; presenter.init runs when that dialog is dismissed.
     */
    private void showDebugDialog(final Activity activity, ShareBean shareParam, String error) {
        ShareDebugManager.showDataErrorDialog(activity, shareParam, error, new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                presenter.init(activity);
            }
        });
    }

    /**
     * Ignored unless the activity is alive and the share dialog is showing. The bundle comes from
     * the bean argument, not the stored one.
     */
    @Override
    public void shareBitmap(Bitmap mBitmap, ShareBean shareBean) {
        if (!ShareUtils.isActivityAlive(activity)) {
            DebugWrapper.log(TAG, "currentActivity is not exist , not show inner image");
            return;
        }
        if (!dialog.isShowing()) {
            DebugWrapper.log(TAG, "dialog is not showing, so not show inner image");
            return;
        }
        if(frameLayout != null && img != null) {
            frameLayout.setVisibility(View.VISIBLE);
            img.setImageBitmap(mBitmap);
            Bundle dialogBundle = shareBean.getDialogBundle();
            if(dialogBundle != null) {
                rewardUrl = dialogBundle.getString("reward_url");
                hdUrl = dialogBundle.getString("hd_url");
                // A non-empty reward URL takes precedence: it shows the reward views and leaves
                // the image unclickable; otherwise the image is made clickable only when an HD URL
                // exists.
                if(!TextUtils.isEmpty(rewardUrl)) {
                    rewardLayout.setVisibility(View.VISIBLE);
                    rewardLayout.setOnClickListener(this);
                    rewardBtn.setOnClickListener(this);
                } else {
                    if(!TextUtils.isEmpty(hdUrl)) {
                        img.setOnClickListener(this);
                    }
                }
            }
        }
    }

    /**
     * Hides only the preview frame; the share dialog itself stays as it is.
     */
    @Override
    public void dismiss() {
        if(frameLayout != null && img != null) {
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unknown names are skipped. The collect item goes into the list passed in, while report is
     * always added to the extraItems field, along with its pingback.
     */
    private void addItemsFromPlatforms(ArrayList<ShareItem> shareItems, List<String> platforms) {
        for (String platform : platforms) {
            switch (platform) {
                case "share_collect":
                    int collectId, collectIcon;
                    boolean shareHasCollect = false;
                    Bundle bundle = shareBean.getDialogBundle();
                    // Bundle.getInt returns 0 for a missing key, so only an explicit 1 shows the
                    // "already collected" text and selected icon.
                    if (bundle != null && 1 == bundle.getInt("share_has_collect")) {
                        shareHasCollect = true;
                    }
                    collectId = shareHasCollect ? R.string.sns_title_collect_already : R.string.sns_title_collect;
                    collectIcon = shareHasCollect ? R.drawable.share_collect_selected : R.drawable.share_collect_normal;
                    shareItems.add(new ShareItem("share_collect", collectId, collectIcon, false));
                    break;
                case "report":
                    extraItems.add(new ShareItem("report", R.string.sns_title_report, R.drawable.share_report, false));
                    PingbackSimplified.obtain().setBlock("share_report").setT("21").send();
                    break;
            }
        }
    }
}
