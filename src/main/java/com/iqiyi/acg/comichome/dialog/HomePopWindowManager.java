/*
 * Decides whether home-screen popups appear and shows them through HomeGuideDialogFragment or a
 * confirm dialog. showLocalNewerWindow reads cloud config for a once-per-device newbie image.
 * showPopupBean handles an operations popup that a record stored in Comic_Plugin_Settings can
 * suppress. requestFreeCouponStatus fetches coupon status and picks a coupon or login dialog.
 * Images are fetched with Fresco, found as files in Fresco's disk caches, and their paths passed
 * to the dialog. All paths share the activity and popupBean; showPopupDialog relies on
 * showPopupBean having set popupBean, and release clears the activity.
 */
package com.iqiyi.acg.comichome.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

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
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.iqiyi.acg.api.ApiBaseObserver;
import com.iqiyi.acg.api.AppPreferences;
import com.iqiyi.acg.basewidget.TimeUtils;
import com.iqiyi.acg.comichome.model.ComicHomePopupBean;
import com.iqiyi.acg.comichome.utils.OperationManager;
import com.iqiyi.acg.runtime.stats.StatisticsBuilder;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.dialog.AcgDialogNoCloseBtnWithConfirmBlock;
import com.iqiyi.dataloader.apis.ApiService;
import com.iqiyi.dataloader.beans.purecomic.comic.FreeCouponStatusBean;
import com.iqiyi.dataloader.providers.cloudconfig.CloudConfigController;

import java.io.File;

/**
 *  首页活动弹窗
 *  同时管理领取漫画卡券弹窗和新用户下载立即领取弹窗的暴光和展示。
 */

public class HomePopWindowManager {

    /**
     * Host for dialogs and their fragment manager; release sets it to null, and showPopupBean and
     * showPopupDialog return early when it is null.
     */
    private FragmentActivity activity;
    /**
     * Holds the dash-separated record read by isPageShowable, with one key per gender setting.
     */
    private SharedPreferences sharedPreferences;
    /**
     * The bean last accepted by showPopupBean; showPopupDialog and isPageShowable read it,
     * possibly after an asynchronous image load.
     */
    private ComicHomePopupBean popupBean;

    public HomePopWindowManager(FragmentActivity activity) {
        this.activity = activity;
        this.sharedPreferences = activity.getSharedPreferences("Comic_Plugin_Settings", Context.MODE_PRIVATE);
    }

    //新用户免费阅读弹窗，每台设备只弹一次
    public void showLocalNewerWindow(final HomeGuideDialogFragment.GuideCallback guideCallback, final boolean shouldShowLocalNewerWindowPriorly) {
        // Acts only when the config has a non-empty newbie image; the AppPreferences flag then
        // limits this window to one showing per device.
        CloudConfigController.getInstance().getCloudConfig(bean -> {
            if (bean != null && bean.newbie_free_read != null) {
                if (!TextUtils.isEmpty(bean.newbie_free_read.free_read_image)) { //新用户的弹窗接口
                    AppPreferences appPreferences = AppPreferences.getInstance(activity);

                    if (appPreferences.getBoolean("local_newer_window_showed", false)) {
                        return;
                    }

                    // true sends the cached file to showGuideDialog; false means that dialog does
                    // not require login.
                    loadImageAndShow(bean.newbie_free_read.free_read_image, guideCallback, true, false);
                    // Written as soon as the load is requested; it does not wait for the image or
                    // the dialog.
                    appPreferences.putBoolean("local_newer_window_showed", true);
                    return;
                }
            }
        }, false);
    }


    //首页弹窗
    public void showPopupBean(final ComicHomePopupBean pageBackType, final HomeGuideDialogFragment.GuideCallback guideCallback) {
        // Returns early when there is nothing to show or isPageShowable finds a matching record,
        // still releasing the caller through dismiss.
        if (activity == null || pageBackType == null || pageBackType.pageInfo == null
                || isPageShowable(pageBackType.pageInfo.frequency)) {
            if (guideCallback != null) {
                guideCallback.dismiss();
            }
            return;
        }

        popupBean = pageBackType;

        // An animation takes precedence over a static image. Nothing is downloaded, the empty path
        // leaves the dialog without an image path, and showPopupDialog passes the animation URL
        // instead.
        if (!TextUtils.isEmpty(pageBackType.pageInfo.animationUrl)) {//动效Lottie
            String fileName = "";
            showPopupDialog(fileName, guideCallback);
        } else if (!TextUtils.isEmpty(popupBean.pageInfo.image)) {
            // Static image: download it first, then open showPopupDialog with the cached file.
            loadImageAndShow(popupBean.pageInfo.image, guideCallback, false, false);
        }
    }


    /**
     * Fetches the encoded bytes only so that they land in Fresco's disk cache, then reads the file
     * back from that cache. A failure, cancellation, missing cache file or exception calls
     * guideCallback.dismiss.
     */
    private void loadImageAndShow(String url, final HomeGuideDialogFragment.GuideCallback guideCallback, final boolean isShowNewerPackage, final boolean hasToLoggedIn) {
        // An empty URL returns without calling guideCallback.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final ImageRequest imageRequest = ImageRequest.fromUri(Uri.parse(url));
        DataSource<CloseableReference<PooledByteBuffer>>
                dataSource = Fresco.getImagePipeline()
                .fetchEncodedImage(imageRequest, activity);
        // Callbacks run on Fresco's UI-thread executor, so dialogs can be shown directly from
        // them.
        dataSource.subscribe(new DataSubscriber<CloseableReference<PooledByteBuffer>>() {
                                 @Override
                                 public void onNewResult(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                                     try {
                                         // Rebuilds the cache key Fresco used for this request so
                                         // the downloaded file can be found on disk.
                                         CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, activity);
                                         // Tries the main disk cache first, then the small-image
                                         // cache.
                                         BinaryResource res = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                                         if (res == null) {
                                             res = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
                                         }
                                         // A resource that is not file-backed throws
                                         // ClassCastException, and the catch below turns it into
                                         // dismiss.
                                         if (res != null && ((FileBinaryResource) res).getFile() != null) {
                                             File file = ((FileBinaryResource) res).getFile();
                                             if (isShowNewerPackage) {
                                                 showGuideDialog(file.getAbsolutePath(), guideCallback, hasToLoggedIn);
                                             } else {
                                                 showPopupDialog(file.getAbsolutePath(), guideCallback);
                                             }
                                         } else if (guideCallback != null) {
                                             guideCallback.dismiss();
                                         }
                                     } catch (Exception e) {
                                         if (guideCallback != null) {
                                             guideCallback.dismiss();
                                         }
                                     } finally {
                                         // Each terminal callback closes the data source to
                                         // release the pooled bytes; the dialog reads the file on
                                         // disk instead.
                                         dataSource.close();
                                     }
                                 }

                                 @Override
                                 public void onFailure(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                                     if (guideCallback != null) {
                                         guideCallback.dismiss();
                                     }
                                     dataSource.close();
                                 }

                                 @Override
                                 public void onCancellation(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                                     if (guideCallback != null) {
                                         guideCallback.dismiss();
                                     }
                                     dataSource.close();
                                 }

                                 @Override
                                 public void onProgressUpdate(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {

                                 }
                             },
                UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Used for the newbie and coupon images. needLogin comes from hasToLoggedIn, which is true
     * only on the coupon path.
     */
    private void showGuideDialog(String filePath, HomeGuideDialogFragment.GuideCallback guideCallback, boolean hasToLoggedIn) {
        HomeGuideDialogFragment dialogFragment = new HomeGuideDialogFragment();
        if (!TextUtils.isEmpty(filePath)) {
            dialogFragment.setImagePath(filePath);
        }
        dialogFragment.setNewerPackage(true);
        dialogFragment.setNeedLogin(hasToLoggedIn);
        dialogFragment.setPriorityLevel(3000);
        dialogFragment.setGuideCallback(guideCallback);
        dialogFragment.show();
    }


    private void showPopupDialog(String filePath, final HomeGuideDialogFragment.GuideCallback guideCallback) {
        // Checked again because this can run after an asynchronous image load; showPopupBean also
        // calls it directly for animations.
        if (activity == null || isPageShowable(popupBean.pageInfo.frequency)) {
            if (guideCallback != null) {
                guideCallback.dismiss();
            }
            return;
        }


        HomeGuideDialogFragment dialogFragment = new HomeGuideDialogFragment();
        if (!TextUtils.isEmpty(filePath)) {
            dialogFragment.setImagePath(filePath);
        }
        // Forwards the Lottie URL for animated popups; for those popups filePath is empty.
        if (popupBean != null && popupBean.pageInfo != null && !TextUtils.isEmpty(popupBean.pageInfo.animationUrl)) {
            dialogFragment.setAnimationUrl(popupBean.pageInfo.animationUrl);
        }

        if (popupBean != null && !TextUtils.isEmpty(popupBean.pageInfo.id)) {
            dialogFragment.setPageId(popupBean.pageInfo.id);
        }
        dialogFragment.setPageInfo(popupBean.pageInfo);
        dialogFragment.setNewerPackage(false);
        // Priority 6000 here, against 3000 in showGuideDialog.
        dialogFragment.setPriorityLevel(6000);
        dialogFragment.setGuideCallback(guideCallback);
        // Frequency 3 popups are shown through the activity's fragment manager under the tag
        // homeguide; all others use the dialog's own show().
        if (activity != null
                && popupBean != null
                && popupBean.pageInfo != null
                && popupBean.pageInfo.frequency == 3) {
            dialogFragment.show(activity.getSupportFragmentManager(), "homeguide");
            // 每次都出不用保存时间
        } else {
            dialogFragment.show();
        }

    }

    /**
     * Returns true, which callers treat as a reason to skip the popup. That happens only when a
     * record exists and all three checks pass: its timestamp falls today (never for frequency 3),
     * its flag equals the current gender flag, and its id equals popupBean's id.
     */
    private boolean isPageShowable(int frequency) {
        // The key is female or male, taken from OperationManager. An empty string means no record,
        // and the method returns false.
        String saveCombinedData = sharedPreferences.getString(OperationManager.getInstance().isFemale() ? "female" : "male", "");

        boolean showable = !TextUtils.isEmpty(saveCombinedData);
        if (showable) {
            //判断时间，frequency为3时不判断时间
            String[] strings = saveCombinedData.split("-");
            boolean isSamePage1 = true;
            if (frequency == 3 || !TimeUtils.isToday(Long.parseLong(strings[0]))) {
                isSamePage1 = false;
            }

            boolean isSamePage2 = false;
            if (TextUtils.equals(strings[1], boolToFlag(OperationManager.getInstance().isFemale()))) {
                isSamePage2 = true;
            }

            boolean isSamePage3 = false;
            // With no current popupBean the id cannot match, so the result is false.
            if (popupBean != null
                    && popupBean.pageInfo != null
                    && TextUtils.equals(popupBean.pageInfo.id, strings[2])) {
                isSamePage3 = true;
            }

            showable = isSamePage1 && isSamePage2 && isSamePage3;
        }
        return showable;
    }

    /**
     * Asynchronous. Only onNext is handled; the cloud config is passed through to
     * handleFreeCouponStatus.
     */
    public void requestFreeCouponStatus(final CloudConfigBean bean) {
        ApiService.getFreeCouponStatus().subscribe(new ApiBaseObserver<FreeCouponStatusBean>() {
            @Override
            public void onNext(FreeCouponStatusBean freeCouponStatusBean) {
                handleFreeCouponStatus(freeCouponStatusBean, bean);
            }
        });
    }

    /**
     * The checks run in a fixed order and the first match decides: coupon received today, coupon
     * already claimed on this device, an earlier login on this device, cloud newbie config
     * present, and otherwise the coupon image.
     */
    private void handleFreeCouponStatus(final FreeCouponStatusBean freeCouponStatusBean, final CloudConfigBean bean) {
        AppPreferences appPreferences = AppPreferences.getInstance(activity);
        String today = TimeUtils.getTodayDate();
        // Date the success dialog last appeared, so it shows at most once per day.
        String lastDate = appPreferences.getString("local_free_coupon_receive_date");
        //当天的领取窗再弹，代表领取成功的页面。
        if (freeCouponStatusBean.todayStatus == 1) {
            if (!today.equals(lastDate)) {
                showCouponDialog(false);
                appPreferences.putString("local_free_coupon_receive_date", today);
            }
            return;
        }

        //设备领取过，不再弹
        if (freeCouponStatusBean.deviceStatus == 1) {
            return;
        }

        //当前设备之前用户登录过，但是退出账户，不再弹
        if (appPreferences.getBoolean("used_to_login_in_curr_device", false)) {
            return;
        }


        CloudConfigBean.NewbieFreeRead newbie_free_read = null;
        if (bean != null && bean.newbie_free_read != null) {
            newbie_free_read = bean.newbie_free_read;
        }

        if (newbie_free_read != null) {
            //特权剩余不足一天时，弹出登录提醒窗
            if (newbie_free_read.expireTime - System.currentTimeMillis() < 86400000L) {
                showCouponDialog(true);
            }
            return;
        }

        //新用户从来没有领取过登录窗不暴露过
        loadImageAndShow(freeCouponStatusBean.free_coupon_image, new HomeGuideDialogFragment.GuideCallback() {
            @Override
            public void dismiss() {

            }
        }, true, true);
    }

    /**
     * Produces the flag format of the record's second field: "1" for female, "0" otherwise.
     */
    private String boolToFlag(boolean bool) {
        return bool ? "1" : "0";
    }

    /**
     * shouldLogin chooses between the expiring-privilege login reminder and the coupon-received
     * notice. The texts, the confirm label and the statistics block all follow it.
     */
    private void showCouponDialog(final boolean shouldLogin) {
        //登录即可每日领取30张免费阅读章节卡
        //招柴送您30张免费阅读章节卡

        AcgDialogNoCloseBtnWithConfirmBlock dialog = new AcgDialogNoCloseBtnWithConfirmBlock();
        dialog.setCancelable(true);
        dialog.setTitle(shouldLogin ? "您的免费看特权只剩余1天啦！" : "登录成功啦");
        dialog.setContent(shouldLogin ? "登录即可每天领取30张免费阅读章节卡" : "招柴送您30张免费阅读章节卡\n可在“我的”页-“我的账户”查看");
        dialog.setStyle(1);
        dialog.setConfirmText(shouldLogin ? "好的" : "收下啦");
        dialog.setDialogCallback(new AcgBaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm() {
                if (shouldLogin) {
                    // Logs the login outcome with result 100 on success and 99 on failure.
                    UserInfoModule.loginWithCallback(activity, null, isSuccess -> {
                        StatisticsBuilder.Builder loginBuilder = StatisticsBuilder.getInstance().newBuilder();
                        loginBuilder.setRpage("activity_pop_window");
                        loginBuilder.setBlock("bt_apw_launchlogin");
                        loginBuilder.setType("20");
                        loginBuilder.setRseat("login");
                        loginBuilder.setResult(isSuccess ? "100" : "99");
                        loginBuilder.send();
                    });
                } else {
                    // Logs the coupon notice click with result 1.
                    StatisticsBuilder.Builder couponBuilder = StatisticsBuilder.getInstance().newBuilder();
                    couponBuilder.setRpage("activity_pop_window");
                    couponBuilder.setBlock("bt_apw_freecoupons");
                    couponBuilder.setType("20");
                    couponBuilder.setRseat("login");
                    couponBuilder.setResult("1");
                    couponBuilder.send();
                }
            }
        });
        dialog.show();
        // Logs the display after show as type 22, under the same block as the click, which uses
        // type 20.
        StatisticsBuilder.Builder showBuilder = StatisticsBuilder.getInstance().newBuilder();
        showBuilder.setRpage("activity_pop_window");
        showBuilder.setBlock(shouldLogin ? "bt_apw_launchlogin" : "bt_apw_freecoupons");
        showBuilder.setType("22");
        showBuilder.send();
    }




    /**
     * Drops the activity so that later asynchronous paths that check it return early. Also
     * releases the router trigger task disposable keyed by this class's simple name.
     */
    public void release() {
        this.activity = null;
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(HomePopWindowManager.class.getSimpleName());
    }
}
