/*
 * Decides whether and how to show the home screen's startup popups: a server-supplied operation
 * popup, a one-time newcomer free-reading image, and free-coupon notices driven by a coupon-status
 * query. Images are first fetched into Fresco's encoded disk cache by loadImageAndShow, and only
 * the resulting local file path is handed to a HomeGuideDialogFragment, which is queued with
 * enqueue2 rather than shown directly. Repeat suppression uses two stores: a per-gender
 * "timestamp-gender-id" record in the Comic_Plugin_Settings preferences, read by isPopupRecorded,
 * and flags and dates in SettingsStore. Most paths that end without a dialog call the caller's
 * DismissCallback, but an empty image URL and the checks in showNewbieFreeReadPopup return without
 * calling it.
 */
package com.iqiyi.acg.comichome.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.basewidget.DateHelper;
import com.iqiyi.acg.comichome.model.ComicHomePopupBean;
import com.iqiyi.acg.comichome.utils.OperationManager;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.commonwidget.dialog2.AcgDialogNoCloseBtnWithConfirmBlock;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.purecomic.comic.FreeCouponStatusBean;
import com.iqiyi.dataloader.config.CloudConfigManager;

import java.io.File;

/**
 * desc   : 首页展示的新人引导、拉新专版、启动活动页封装管理
 */

public class HomePopupManager {
    /**
     * Holds the per-gender popup records under the keys "female" and "male"; only isPopupRecorded
     * reads it.
     */
    private SharedPreferences preferences;
    private FragmentActivity activity;
    /**
     * The operation popup currently being considered; showAnimatedPopup reads its pageInfo for the
     * animation URL, resource id and page info, so it has to be set before that method runs.
     */
    private ComicHomePopupBean popupBean;
    /**
     * When false, showAnimatedPopup dismisses instead of queueing the operation popup; starts true
     * and is switched by enablePopup and disablePopup.
     */
    private boolean popupEnabled = true;
    
    /**
     * Encodes gender the way the popup record stores it: "1" for female, "0" for male.
     */
    private String boolToFlag(boolean isFemale) {
        return isFemale ? "1" : "0";
    }
    
    public HomePopupManager(FragmentActivity activity) {
        this.activity = activity;
        this.preferences = activity.getSharedPreferences("Comic_Plugin_Settings", Context.MODE_PRIVATE);
    }
    
    /**
     * An animation URL takes precedence and reaches the fragment through the popupBean field, so
     * no image path is passed; otherwise the static image is downloaded first; with neither, the
     * caller is released at once.
     */
    private void showPopupImage(ComicHomePopupBean popupBean, HomeGuideDialogFragment.DismissCallback callback) {
        if (!TextUtils.isEmpty(popupBean.pageInfo.animationUrl)) {
            showAnimatedPopup("", callback);
        } else if (!TextUtils.isEmpty(popupBean.pageInfo.image)) {
            loadImageAndShow(popupBean.pageInfo.image, callback, false, false);
        } else if (callback != null) {
            callback.dismiss();
        }
    }
    
    /**
     * The record under the current gender's key is split on "-" into timestamp, gender flag and
     * popup id, and all three must agree: recent per DateHelper.isRecent, the same gender flag,
     * and the same id as popupBean. For example, a female user with record "<millis>-1-42" and a
     * bean whose pageInfo.id is "42" counts as recorded when the timestamp is recent, while id
     * "43" does not. A stored record needs at least three dash-separated parts and a numeric first
     * part.
     */
    private boolean isPopupRecorded() {
        String[] infoArray;
        String recordedInfo = preferences.getString(OperationManager.getInstance().isFemale() ? "female" : "male", "");
        
        if (!TextUtils.isEmpty(recordedInfo)) {
            infoArray = recordedInfo.split("-");
            String timeStamp = infoArray[0];   // 时间戳
            String gender = infoArray[1];   // 1为女，0为男
            String popupId = infoArray[2];   // 弹窗记录id
            boolean showedIn7Days = DateHelper.isRecent(Long.parseLong(timeStamp));
            boolean matchTheGender = TextUtils.equals(gender, boolToFlag(OperationManager.getInstance().isFemale()));
            // Compares against the popupBean field, which showHomePopup sets to the new bean
            // before this check.
            boolean matchTheId = this.popupBean != null
                    && this.popupBean.pageInfo != null
                    && !TextUtils.isEmpty(this.popupBean.pageInfo.id)
                    && TextUtils.equals(this.popupBean.pageInfo.id, popupId);
            return showedIn7Days && matchTheGender && matchTheId;
        }
        
        // No record for this gender means the popup counts as not yet shown.
        return false;
    }
    
    public void enablePopup() {
        this.popupEnabled = true;
    }
    
    /**
     * isFromDetail true gives the reminder that free reading ends within a day and offers login;
     * false gives the notice after coupons were granted. A click pingback with title "22" goes out
     * when the dialog is queued, and one with title "20" when it is confirmed.
     */
    private void showFreeCouponDialog(boolean isFromDetail) {
        AcgBaseDialogFragment dialog = new AcgDialogNoCloseBtnWithConfirmBlock().dismissInternal(true)
                .setTitle(isFromDetail ? "您的免费看特权只剩余1天啦！" : "登录成功啦")
                .setContent(isFromDetail ? "登录即可每天领取30张免费阅读章节卡" : "招柴送您30张免费阅读章节卡\n可在“我的”页-“我的账户”查看")
                .setContentGravity(Gravity.CENTER_HORIZONTAL)
                .setConfirmText(isFromDetail ? "好的" : "收下啦");
        dialog.setCallback(new AcgBaseDialogFragment.DialogCallback() {
            @Override
            public void onShow() {
                AcgBaseDialogFragment.DialogCallback.super.onShow();
            }
            
            @Override
            public void onClose() {
                AcgBaseDialogFragment.DialogCallback.super.onClose();
            }
            
            @Override
            public void onDismiss() {
                AcgBaseDialogFragment.DialogCallback.super.onDismiss();
            }
            
            @Override
            public void onConfirm() {
                if(isFromDetail) {
                    // The pingback is sent from the login result callback, with rseat "100" when
                    // login succeeded and "99" otherwise.
                    UserInfoHelper.loginWithCallback(activity, null, success -> {
                        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
                        builder.setRpage("activity_pop_window");
                        builder.setBlock("bt_apw_launchlogin");
                        builder.setTitle("20");
                        builder.setAction("login");
                        builder.setRseat(success ? "100" : "99");
                        builder.sendClick();
                    });
                } else {
                    Pingback2.PingbackBuilder builder = Pingback2.create().builder();
                    builder.setRpage("activity_pop_window");
                    builder.setBlock("bt_apw_freecoupons");
                    builder.setTitle("20");
                    builder.setAction("login");
                    builder.setRseat("1");
                    builder.sendClick();
                }
            }
            
            @Override
            public void onBackPressed() {
                AcgBaseDialogFragment.DialogCallback.super.onBackPressed();
            }
        });
        dialog.enqueue2();
        
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("activity_pop_window");
        builder.setBlock(isFromDetail ? "bt_apw_launchlogin" : "bt_apw_freecoupons");
        builder.setTitle("22");
        builder.sendClick();
    }
    
    /**
     * Shows the newcomer free-reading image only when the cloud config carries a non-empty
     * free_read_image and the SettingsStore flag local_newer_window_showed is still false.
     */
    public void showNewbieFreeReadPopup(HomeGuideDialogFragment.DismissCallback callback, boolean showCoupon) {
        CloudConfigManager.getInstance().requestCloudConfig((config) -> {
            if (config == null || config.newbie_free_read == null || TextUtils.isEmpty(config.newbie_free_read.free_read_image)) {
                return;
            }
            SettingsStore settingsStore = SettingsStore.getInstance(activity);
            boolean showed = settingsStore.getBoolean("local_newer_window_showed", false);
            if (showed) {
                // 已展示，不再展示
                return;
            }
            
            // The flag below is written as soon as the download is started, not when it succeeds,
            // so a failed download is not retried by a later call.
            loadImageAndShow(config.newbie_free_read.free_read_image, callback, showCoupon, false);
            // 立刻保存本地
            settingsStore.putBoolean("local_newer_window_showed", true);
        }, false);
    }
    
    /**
     * Entry point for the operation popup. A bean without pageInfo is never stored; it, a null
     * bean, an already recorded popup or a released activity all end in dismiss.
     */
    public void showHomePopup(ComicHomePopupBean popupBean, HomeGuideDialogFragment.DismissCallback callback) {
        if (popupBean != null && popupBean.pageInfo != null) {
            this.popupBean = popupBean;
        }
        if (activity != null && !isPopupRecorded() && popupBean != null) {
            if (popupBean.pageInfo == null) {
                if (callback != null)
                    callback.dismiss();
                return;
            }
            this.popupBean = popupBean;
            showPopupImage(popupBean, callback);
        } else if (callback != null) {
            callback.dismiss();
        }
    }
    
    /**
     * Fetches imageUrl into Fresco's encoded disk cache and then shows it from the local file;
     * showCoupon picks the guide fragment, with fromError as its login-flow flag, over the
     * operation popup. Subscriber methods run on the UI thread through
     * UiThreadImmediateExecutorService. An empty URL returns without touching the callback.
     */
    private void loadImageAndShow(String imageUrl, HomeGuideDialogFragment.DismissCallback callback, boolean showCoupon, boolean fromError) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        ImageRequest imageRequest = ImageRequest.fromUri(Uri.parse(imageUrl));
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<PooledByteBuffer>> cache = imagePipeline.fetchEncodedImage(imageRequest, activity);
        cache.subscribe(new DataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            public void onCancellation(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                if (null != callback)
                    callback.dismiss();
            }
            
            @Override
            public void onNewResult(DataSource<CloseableReference<PooledByteBuffer>> imagePipelineDataSource) {
                try {
                    // Looks the file up with the same encoded cache key the fetch used, trying the
                    // main disk cache and then the small-image cache; a resource that is not a
                    // FileBinaryResource throws on the cast and lands in the catch below.
                    CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, activity);
                    BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                    if (resource == null) {
                        resource = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
                    }
                    if (resource != null && ((FileBinaryResource) resource).getFile() != null) {
                        File file = ((FileBinaryResource) resource).getFile();
    
                        if (showCoupon) {
                            showGuideFragment(file.getAbsolutePath(), callback, fromError);
                        } else {
                            showAnimatedPopup(file.getAbsolutePath(), callback);
                        }
                    } else if (null != callback) {
                        callback.dismiss();
                    }
                } catch (Exception e) {
                    if (null != callback)
                        callback.dismiss();
                } finally {
                    // Closing here covers success, the missing-file branch and exceptions alike,
                    // releasing the data source's result.
                    imagePipelineDataSource.close();
                }
            }
            
            @Override
            public void onFailure(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                if (null != callback)
                    callback.dismiss();
            }
            
            @Override
            public void onProgressUpdate(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
            
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
    
    public void disablePopup() {
        this.popupEnabled = false;
    }
    
    /**
     * Queues the coupon or newcomer guide with show tracking on; onlyCloseBtn is passed as the
     * login-flow flag, and the priority is 3000 against 6000 for the operation popup.
     */
    private void showGuideFragment(String imagePath, HomeGuideDialogFragment.DismissCallback callback, boolean onlyCloseBtn) {
        HomeGuideDialogFragment dialogFragment = new HomeGuideDialogFragment();
        
        if (!TextUtils.isEmpty(imagePath)) {
            dialogFragment.setImagePath(imagePath);
        }
        dialogFragment.setShouldTrackShow(true);
        dialogFragment.setLoginFlow(onlyCloseBtn);
        dialogFragment.setPriority(3000);
        dialogFragment.setDismissCallback(callback);
        
        dialogFragment.enqueue2();
    }
    
    private void showAnimatedPopup(String imagePath, HomeGuideDialogFragment.DismissCallback callback) {
        // The record, the activity and the enabled switch are checked again here because this can
        // run after an asynchronous download, by which time any of them may have changed; a
        // failing check dismisses.
        if (isPopupRecorded() || activity == null || !popupEnabled) {
            if (null != callback)
                callback.dismiss();
            return;
        }
        HomeGuideDialogFragment fragment = new HomeGuideDialogFragment();
        
        if (!TextUtils.isEmpty(imagePath)) {
            fragment.setImagePath(imagePath);
        }
        if (popupBean != null && popupBean.pageInfo != null && !TextUtils.isEmpty(popupBean.pageInfo.animationUrl)) {
            fragment.setAnimationUrl(popupBean.pageInfo.animationUrl);
        }
        if (popupBean != null && !TextUtils.isEmpty(popupBean.pageInfo.id)) {
            fragment.setResourceId(popupBean.pageInfo.id);
        }
        // Page info is set only when a bean is held; a call from loadImageAndShow may have none.
        if (popupBean != null) {
            fragment.setPageInfo(popupBean.pageInfo);
        }
        // Show tracking is off here, unlike in showGuideFragment.
        fragment.setShouldTrackShow(false);
        fragment.setPriority(6000);
        fragment.setDismissCallback(callback);
        
        fragment.enqueue2();
    }
    
    /**
     * Queries the coupon status and passes the result, with the given config, to handleFreeCoupon.
     */
    public void fetchFreeCoupon(CloudConfigBean config) {
        DataLoaderApi.queryFreeCounponStatus()
                .subscribe(new BaseObserver<FreeCouponStatusBean>() {
                    @Override
                    public void onNext(FreeCouponStatusBean freeCouponStatusBean) {
                        handleFreeCoupon(freeCouponStatusBean, config);
                    }
                });
    }
    
    /**
     * todayStatus: 当天是否领取，1-已领取
     * deviceStatus: 设备领取，1-该设备该有效期已被领取
     */
    private void handleFreeCoupon(FreeCouponStatusBean bean, CloudConfigBean config) {
        // Checks run in order: coupon already received today, device already used, any earlier
        // login on this device, then the config expiry; only a device with no earlier login and no
        // newbie_free_read config reaches the coupon image at the end.
        SettingsStore settingsStore = SettingsStore.getInstance(activity);
        String curDateYYMMDD = DateHelper.getCurrentDate();
        String receiveDateYYMMDD = settingsStore.getString("local_free_coupon_receive_date");
        
        if (bean.todayStatus == 1) {
            // The saved date limits the login-success notice to once per calendar date; it shows
            // only when today's date string differs from the last one saved.
            if (!curDateYYMMDD.equals(receiveDateYYMMDD)) {
                // 每天首次领取通知
                showFreeCouponDialog(false);
                settingsStore.putString("local_free_coupon_receive_date", curDateYYMMDD);
            }
            return;
        }
        
        if (bean.deviceStatus == 1) {
            // 只有设备没有被领取才会继续弹出拉新弹窗
            return;
        }
        
        // 是否曾在此设备登录过
        boolean needRequest = settingsStore.getBoolean("used_to_login_in_curr_device", false);
        if (!needRequest) {
            if (config != null && config.newbie_free_read != null) {
                // 距过期不足一天时提示
                long expireTime = config.newbie_free_read.expireTime;
                long nowTime = System.currentTimeMillis();
                // 86400000 ms is one day. With expireTime one hour ahead the difference is
                // 3600000, so the reminder shows; an expireTime already past gives a negative
                // difference and shows it too.
                if (expireTime - nowTime < 86400000) {
                    showFreeCouponDialog(true);
                }
                return;
            }
        } else {
            return;
        }
        // true is passed both as showCoupon, routing to showGuideFragment, and as the login-flow
        // flag; the empty callback means nothing follows the dialog's close.
        loadImageAndShow(bean.free_coupon_image, () -> {
            // 关闭后无需处理
        }, true, true);
    }
    
    /**
     * Clearing the activity makes later showAnimatedPopup calls dismiss instead of queueing;
     * router trigger tasks registered under this class's simple name are released too.
     */
    public void release() {
        activity = null;
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(HomePopupManager.class.getSimpleName());
    }
}
