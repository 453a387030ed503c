package com.velreren.share.presenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.velreren.share.ShareBizHelper;
import com.velreren.share.debug.ShareDebugManager;
import com.velreren.share.handler.ShareDialogHandler;
import com.velreren.share.handler.ShareHandler;
import com.velreren.share.helper.ShareItemProvider;
import com.velreren.share.helper.ShareThreadUtils;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model.ShareManager;
import com.velreren.share.model.channel.SharePlatform;
import com.velreren.share.model.channel.SharePlatformFactory;
import com.velreren.share.wrapper.debug.DebugWrapper;

import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.share.bean.ShareParams;

/**
 * The share panel's presenter (for view.ShareDialog and view.SharePopWindow): it checks the share
 * data, has the view build and show the panel, hands a tapped channel to its platform, and tells
 * the share's listeners when the panel goes.
 */
public class SharePresenter implements ShareHandler {
    private static final String TAG = "SharePresenter";

    /** The panel went because a channel was tapped: the share goes on on that platform. */
    public static final int DISMISS_SHARE = 1;
    /** The cancel button. */
    public static final int DISMISS_CANCEL = 2;
    /** The back key. */
    public static final int DISMISS_BACK = 4;
    /** A customised second-row item was tapped. */
    public static final int DISMISS_CUSTOMIZED = 5;

    private final ShareDialogHandler view;
    private Activity activity;
    private ShareBean shareBean;
    /** Set by cancel: a preview image that arrives later is not shown. */
    private volatile boolean cancelled;

    public SharePresenter(ShareDialogHandler view) {
        this.view = view;
    }

    /**
     * The panel is asked for: data that can't be shared is told in debug builds first; a share
     * that names its platform already goes to it without the panel.
     */
    @Override
    public void share(Activity activity, ShareBean shareBean) {
        this.activity = activity;
        this.shareBean = shareBean;
        cancelled = false;
        String error = checkShareData(shareBean);
        if (error != null && DebugWrapper.isDebug()) {
            view.showDialogFor(activity, shareBean, error);
            return;
        }
        if (shareBean != null && !TextUtils.isEmpty(shareBean.getPlatform())) {
            shareWithChannel(activity, shareBean, shareBean.getPlatform());
            return;
        }
        init(activity);
    }

    /** Builds and shows the panel for the share given to share(). */
    @Override
    public void init(Context context) {
        if (shareBean == null) {
            return;
        }
        view.prepareDialog(context, shareBean);
        if (!view.showDialog()) {
            DebugWrapper.log(TAG, "share panel not shown");
        }
    }

    /** The cancel button. */
    @Override
    public void shareTo(Context context, ShareBean shareBean) {
        view.onDialogResult(DISMISS_CANCEL);
    }

    /** The back key. */
    @Override
    public void openShare(Context context, ShareBean shareBean) {
        view.onDialogResult(DISMISS_BACK);
    }

    /** The panel is gone, for the reason code given (-1 when the dialog went by itself). */
    @Override
    public void shareWithCode(Context context, ShareBean shareBean, int code) {
        cancelled = true;
        ShareBizHelper.setPanelVisible(false);
        ShareManager manager = ShareManager.getInstance();
        if (code != DISMISS_SHARE && code != DISMISS_CUSTOMIZED && shareBean != null) {
            // Closed without a channel: the panel's cancel pingback.
            ShareBizHelper.share(shareBean, 2);
        }
        if (manager.getDismissListener() != null) {
            manager.getDismissListener().onDismiss();
        }
        ShareParams.IOnDismissListener paramsDismiss = manager.getParamsDismissListener();
        if (paramsDismiss != null) {
            paramsDismiss.onDismiss();
        }
        if (manager.getWrapperDismissListener() != null) {
            manager.getWrapperDismissListener().onWrapperDismiss();
        }
        if (code != DISMISS_SHARE) {
            ShareBizHelper.closeSharePanel(context);
        }
    }

    /** A channel of the panel was tapped: the panel goes and the channel's platform shares. */
    @Override
    public void shareWithChannel(Context context, ShareBean shareBean, String channel) {
        if (shareBean == null || TextUtils.isEmpty(channel)) {
            return;
        }
        shareBean.setPlatform(channel);
        ShareManager manager = ShareManager.getInstance();
        if (manager.getItemClickListener() != null) {
            manager.getItemClickListener().onShareItemClick(channel);
        }
        ShareParams.IOnShareItemClickListener paramsClick = manager.getParamsItemClickListener();
        if (paramsClick != null) {
            paramsClick.onShareItemClick(channel);
        }
        view.onDialogResult(DISMISS_SHARE);
        SharePlatform platform = SharePlatformFactory.createPlatform(shareBean, channel);
        if (platform != null) {
            platform.share(context, shareBean);
        }
    }

    /** A customised second-row item: its function goes to the share's customised listener. */
    @Override
    public void onResult(int result) {
        ShareBean.IOnCustomizedShareItemClickListener listener =
                ShareManager.getInstance().getCustomizedItemClickListener();
        view.onDialogResult(DISMISS_CUSTOMIZED);
        if (listener != null) {
            listener.onCustomizedShareItemClick(String.valueOf(result));
        }
    }

    /**
     * The panel is being built: a screenshot share (type 3) shows its picture in the panel, once
     * the panel is on screen.
     */
    @Override
    public void copyLink(Context context, ShareBean shareBean) {
        if (context == null || shareBean == null || shareBean.getShareType() != 3) {
            return;
        }
        Bitmap bitmap = null;
        if (shareBean.getImageDatas() != null) {
            bitmap = ShareUtils.decodeBitmap(shareBean.getImageDatas());
        } else if (ShareUtils.isLocalFileExists(shareBean.getBitmapUrl())) {
            bitmap = ShareUtils.decodeBitmapFromPath(shareBean.getBitmapUrl(), 720f, 1280f);
        }
        if (bitmap == null) {
            return;
        }
        final Bitmap preview = bitmap;
        final ShareBean bean = shareBean;
        ShareThreadUtils.postMainThread(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    view.shareBitmap(preview, bean);
                }
            }
        });
    }

    /** Whether a shortcut can be pinned here (the shortcut entry is marked when it can). */
    @Override
    public boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    @Override
    public void cancel() {
        cancelled = true;
        view.dismiss();
    }

    /** The preview's reward or HD link: opened as a web page. */
    @Override
    public void showToast(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            ShareUtils.logException(e);
        }
    }

    @Override
    public List<String> getShareChannels(Context context, ShareBean bean) {
        return ShareItemProvider.getShareItems(context, bean);
    }

    /** What is wrong with the share's data, or null. */
    static String checkShareData(ShareBean bean) {
        if (bean == null) {
            return "share data is null";
        }
        int type = bean.getShareType();
        if ((type == 0 || type == 1 || type == 5) && TextUtils.isEmpty(bean.getUrl())) {
            return "url is empty";
        }
        if (ShareDebugManager.isFailTestEnabled()) {
            return "fail test mode";
        }
        return null;
    }
}
