/*
 * Routes share requests that arrive through the March component framework by action name. Each
 * recognized action either configures the share SDK, records a WeChat share result, opens a share
 * dialog, or shares straight to one platform, and then delivers a result to the caller. Clicks in
 * the dialog either report the content, forward a delete to the bean's listener, or build platform
 * share parameters. Every platform share passes through one static throttle whose timestamp is
 * shared by all instances. ACTION_INIT builds and applies the SDK configuration with this
 * package's logger, toaster and image loader.
 */
package com.iqiyi.share;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.iqiyi.acg.componentmodel.share.AcgShareParam;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.component.MarchComponent;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.comic.ShareUtils;
import com.iqiyi.share.share.AcgCommonShareDialog;
import com.velreren.share.ShareConfig;
import com.velreren.share.ShareModule2;
import com.velreren.share.config.ShareConfigManager;
import com.velreren.share.model.ShareManager;

import org.velreren.share.bean.ShareParams;

public class ShareComponent implements MarchComponent {
    /**
     * Holds the time in milliseconds of the last share that passed the throttle. It starts at 0,
     * so the first share always passes.
     */
    private static long lastShareTime = 0L;

    @Override
    public boolean onCall(MarchRequest request) {
        // The context-free overload handles nothing, delivers no result and reports false.
        return false;
    }

    @Override
    public boolean onCall(MarchRequest request, Context context, String action, Bundle bundle) {
        // A null or empty action is delivered FAIL and returns false. Every other action, even an
        // unknown one, gets a delivered result and returns true.
        if (TextUtils.isEmpty(action)) {
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
            return false;
        } else {
            // Maps the action string to a small code. -1 marks an unknown action and falls through
            // to the FAIL branch below.
            byte actionType = -1;
            switch(action) {
                case "ACTION_SHARE_WEBPAGE_WITH_PLATFORM":
                    actionType = 3;
                    break;
                case "ACTION_SHOW_SHARE_DIALOG_WITH_ACG_SHARE_PARAM":
                    actionType = 2;
                    break;
                case "ACTION_SHARE_VIDEO_CAPTURE":
                    actionType = 5;
                    break;
                case "ACTION_HANDLE_WEIXIN_SHARE_RESP":
                    actionType = 1;
                    break;
                case "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN":
                    actionType = 4;
                    break;
                case "ACTION_INIT":
                    actionType = 0;
                    break;
                default:
                    break;
            }

            switch(actionType) {
                case 0:
                    this.initShareSdk();
                    MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                    break;
                case 1:
                    if (bundle != null) {
                        // A missing code defaults to Integer.MIN_VALUE and so ends up as failed.
                        // -2 maps to cancel, 0 to success, and anything else to failed; for
                        // example, a code of -4 yields failed.
                        int result = bundle.getInt("EXTRA_KEY_TENCENT_MM_SHARE_RESULT_CODE", -2147483648);
                        String status = "";
                        switch(result) {
                            case -2:
                                status = "cancel";
                                break;
                            case 0:
                                status = "success";
                                break;
                            default:
                                status = "failed";
                        }

                        ShareManager.getInstance().setResultFromString(status);
                    }

                    // SUCCESS is delivered even when the bundle is null and no result was
                    // recorded.
                    MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                    break;
                case 2:
                    // The dialog uses the request's context rather than the context argument, and
                    // it opens only when that context is a FragmentActivity.
                    this.shareAcgParam(request.getContext(), bundle);
                    MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                    break;
                case 3:
                    this.shareWebpageWithPlatform(request.getContext(), bundle);
                    MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                    break;
                case 4:
                    this.shareCommonBean(request.getContext(), bundle);
                    MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                    break;
                case 5:
                    // Like the other actions, a missing bundle or parameter skips the share.
                    AcgShareParam param = bundle != null ? (AcgShareParam)bundle.getParcelable("EXTRA_SHARE_PARAM") : null;
                    // This action reads the key EXTRA_SHARE_PARAM, unlike the
                    // EXTRA_ACG_SHARE_PARAM key read by shareAcgParam.
                    if (param != null) {
                        CommonShareBean shareBean = new CommonShareBean(param.getTitle(), param.getDescription(), param.getUrl(), param.getImgUrl(), null, null);
                        // The bean gets type 3. Because report only acts on type 11, a report
                        // click on this dialog only triggers login when logged out and otherwise
                        // does nothing.
                        shareBean.setType(3);
                        this.showShareDialog(request.getContext(), shareBean, null);
                    }
                    MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                    break;
                default:
                    MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
            }

            return true;
        }
    }

    /**
     * Shows the dialog for a serialized bean along with an optional extra item key. An absent key
     * yields an empty string, and no item is added.
     */
    private void shareCommonBean(Context context, Bundle bundle) {
        if (bundle != null) {
            CommonShareBean shareBean = (CommonShareBean)bundle.getSerializable("EXTRA_COMMON_SHARE_BEAN");
            if (shareBean != null) {
                String extraItem = bundle.getString("EXTRA_APPEND_SHARE_ITEM", "");
                this.showShareDialog(context, shareBean, extraItem);
            }
        }
    }

    /**
     * Shares directly to the named platform without a dialog. A missing bean or an empty platform
     * skips silently, but the caller still receives SUCCESS.
     */
    private void shareWebpageWithPlatform(Context context, Bundle bundle) {
        if (bundle != null) {
            CommonShareBean shareBean = (CommonShareBean)bundle.getSerializable("EXTRA_COMMON_SHARE_BEAN");
            if (shareBean == null) {
                return;
            }

            String channel = bundle.getString("EXTRA_SHARE_PLATFORM");
            if (TextUtils.isEmpty(channel)) {
                return;
            }

            this.shareToPlatform(channel, shareBean);
        }

    }

    /**
     * Copies the parcelable's title, description, url and image url into a bean that has no
     * listener, then shows the dialog.
     */
    private void shareAcgParam(Context context, Bundle bundle) {
        if (bundle != null) {
            AcgShareParam acgShareParam = (AcgShareParam)bundle.getParcelable("EXTRA_ACG_SHARE_PARAM");
            if (acgShareParam != null) {
                CommonShareBean shareBean = new CommonShareBean(acgShareParam.getTitle(), acgShareParam.getDescription(), acgShareParam.getUrl(), acgShareParam.getImgUrl(), null, null);
                this.showShareDialog(context, shareBean, null);
            }
        }
    }

    /**
     * Does nothing unless the bean is present and the context is a FragmentActivity, because the
     * dialog is created from a FragmentActivity.
     */
    private void showShareDialog(Context context, final CommonShareBean shareBean, String extraItem) {
        if (shareBean != null && context instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity)context;
            // The listener is read once here, so clicks use the listener that was set on the bean
            // when the dialog was built.
            final CommonShareBean.OnShareItemClickListener itemClickListener = shareBean.getOnShareItemClickListener();
            AcgCommonShareDialog dialog = AcgCommonShareDialog.createDefault(fragmentActivity).setItemClickListener((shareItem, position, shareDialog) -> {
                // The dialog closes before any handling, whichever item was picked.
                shareDialog.dismiss();
                String platform = shareItem.getKey();
                byte itemType = -1;
                // The hash picks a candidate and equals confirms it, so only the exact keys delete
                // and report get codes 0 and 1. Every other key is handled as a platform.
                switch(platform.hashCode()) {
                    case -1335458389:
                        if (platform.equals("delete")) {
                            itemType = 0;
                        }
                        break;
                    case -934521548:
                        if (platform.equals("report")) {
                            itemType = 1;
                        }
                }

                switch(itemType) {
                    case 0:
                        // Delete is only forwarded to the bean's listener. With no listener, the
                        // click does nothing beyond closing the dialog.
                        if (itemClickListener != null) {
                            itemClickListener.onSharePlatformClick(shareItem.getKey());
                            itemClickListener.onDeleteClick();
                        }
                        break;
                    case 1:
                        // Report runs even without a listener. When a listener exists, it hears
                        // the platform key before onReportClick.
                        this.report(context, shareBean);
                        if (itemClickListener != null) {
                            itemClickListener.onSharePlatformClick(shareItem.getKey());
                            itemClickListener.onReportClick();
                        }
                        break;
                    default:
                        if (itemClickListener != null) {
                            itemClickListener.onSharePlatformClick(shareItem.getKey());
                        }

                        // Any other key is treated as a platform channel and goes through the
                        // throttled share.
                        this.shareToPlatform(shareItem.getKey(), shareBean);
                }

            });
            // The extra item is added before showDialog, so it is present when the dialog appears.
            if (!TextUtils.isEmpty(extraItem)) {
                dialog.addShareItem(extraItem);
            }

            if (dialog != null) {
                dialog.showDialog();
            }
        }

    }

    private void report(Context context, @NonNull CommonShareBean shareBean) {
        // A logged-out user is only sent to login. A logged-in user reports only a type 11 bean
        // that has a feed model, using its feedId as the id.
        if (!UserInfoHelper.isLogin()) {
            UserInfoHelper.login(context);
        } else if (shareBean.getType() == 11 && shareBean.getFeedModel() != null) {
            this.startReport(context, "" + shareBean.getFeedModel().feedId);
        }

    }

    private void startReport(Context context, String commentId) {
        // Builds the arguments for the COMIC_COMMENT_DETAIL component: ACTION_REPORT, the id, and
        // report type 0 as a string.
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_REPORT");
        bundle.putString("REPORT_ID", commentId);
        bundle.putString("REPORT_TYPE", String.valueOf(0));
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMIC_COMMENT_DETAIL");
        builder.setContext(context);
        builder.putAll(bundle);
        // The request is sent as built; no answer is waited for.
        builder.build().run();
    }

    private void shareToPlatform(String channel, @NonNull CommonShareBean shareBean) {
        // A null result from ShareUtils means nothing is shared and the throttle timestamp is left
        // unchanged.
        ShareParams shareParams = ShareUtils.buildShareParams(channel, shareBean);
        if (shareParams != null) {
            throttledShare(shareParams);
        }

    }

    /**
     * Only the exact key sina matches. Null or a different casing gives false.
     */
    public static boolean isSinaPlatform(String platform) {
        return TextUtils.equals(platform, "sina");
    }

    private void initShareSdk() {
        // A new configuration is built and applied every time ACTION_INIT arrives. The toaster
        // receives the application context from AppState.
        ShareConfig.Builder builder = new ShareConfig.Builder();
        builder.setLogger(new ShareLogger());
        builder.setToaster(new ShareMessageHandler(AppState.context));
        builder.setImageLoader(new ShareImageLoader());
        builder.setQqAppId("YOUR_QQ_APP_ID");
        builder.setWxAppId("YOUR_WECHAT_APP_ID");
        ShareConfig config = builder.build();
        ShareConfigManager.getInstance().applyConfig(config);
    }

    // Ignores shares started within two seconds of the previous one
    private static void throttledShare(ShareParams shareParams) {
        long currentTime = System.currentTimeMillis();
        // Strictly more than 2000 ms must pass. After a share at t=0, one at t=1000 is dropped,
        // while one at t=2001 passes and becomes the new reference. Dropped shares never move the
        // timestamp.
        if (currentTime - lastShareTime > 2000L) {
            lastShareTime = currentTime;
            ShareModule2.startShare(AppState.context, shareParams);
        }

    }

    @Override
    public String getName() {
        return "ShareComponent";
    }

    @Override
    public long getVersion() {
        return 1L;
    }
}
