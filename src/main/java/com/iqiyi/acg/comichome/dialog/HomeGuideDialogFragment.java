/*
 * Shows a home-page promotion popup whose content is a frame animation or a decoded image file,
 * and closes itself when neither can be shown. Callers set the image path, animation URL, page
 * info, resource id, tracking and login-flow flags and dismiss callback before showing it.
 * createContentView wires the close and content clicks and picks the content. On show it can send
 * a pingback and records the show in shared preferences. On dismiss it notifies the callback once,
 * stops the animation and resets the tracking flag.
 */
package com.iqiyi.acg.comichome.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.utils.OperationManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.comic.ComicFileCache;
import com.iqiyi.dataloader.provider.pagetype.PageTypeManager;

import java.lang.ref.SoftReference;

public class HomeGuideDialogFragment extends AcgBaseDialogFragment {

    /**
     * A soft reference lets the callback be collected under memory pressure. It is cleared after
     * the first dismissal, so the callback fires at most once.
     */
    private SoftReference<HomeGuideDialogFragment.DismissCallback> dialogRef;

    private String imagePath;
    private String animationUrl;
    private PageTypeBean.PageInfo pageInfo;

    ImageView contentImage;
    AnimationDrawable animation;
    ImageView closeButton;

    private boolean shouldTrackShow = false;//是否上报 激励领券影响例子窗 shown/
    private boolean loginFlow = false;//是否是登录流程窗

    private String resourceId;

    /**
     * With an animation URL the static image is tried only if the animation fails to load or has
     * no frames.
     */
    private void showAnimationOrFallback() {
        if (!TextUtils.isEmpty(animationUrl)) {
            animation = ComicFileCache.loadFrameAnimation(animationUrl);
            if (animation != null && animation.getNumberOfFrames() > 0) {
                contentImage.setBackground(animation);
                animation.start();
            } else {
                showImageOrFallback();
            }
        } else {
            showImageOrFallback();
        }
    }

    /**
     * Closes the dialog instead of leaving it blank when there is no path or the file cannot be
     * decoded.
     */
    private void showImageOrFallback() {
        if (TextUtils.isEmpty(imagePath)) {
            close();
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap == null || bitmap.isRecycled()) {
                close();
            } else {
                contentImage.setImageBitmap(bitmap);
            }
        }
    }

    private void handleCouponClick(boolean isNewBee) {
        // In the login flow, login starts and the callback toasts and sends a title-22 pingback
        // only on success. After that it sends a login pingback with rseat 100 on success or 99
        // otherwise. Outside the login flow it toasts and sends the newbie pingback, with rseat 0
        // when isNewBee is true and 1 when false.
        if (loginFlow) {
            UserInfoHelper.loginWithCallback(getContext(), null, loggedIn -> {
                if (loggedIn) {
                    ToastUtils2.showToast(getContext(), R.string.daily_free_chapter_card_toast);
                    Pingback2.PingbackBuilder builder = Pingback2.create().builder();
                    builder.setRpage("activity_pop_window");
                    builder.setBlock("bt_apw_freecoupons");
                    builder.setTitle("22");
                    builder.sendClick();
                }
                Pingback2.PingbackBuilder builder = Pingback2.create().builder();
                builder.setRpage("activity_pop_window");
                builder.setBlock("bt_apw_launchlogin");
                builder.setAction("login");
                builder.setTitle("20");
                builder.setRseat(loggedIn ? "100" : "99");
                builder.sendClick();
            });
        } else {
            ToastUtils2.showToast(getContext(), R.string.newer_free_cards_toast);
            Pingback2.PingbackBuilder builder = Pingback2.create().builder();
            builder.setRpage("activity_pop_window");
            builder.setBlock("bt_apw_newbiefree");
            builder.setRseat(isNewBee ? "0" : "1");
            builder.setAction("");
            builder.setTitle("20");
            builder.sendClick();
        }
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setAnimationUrl(String animationUrl) {
        this.animationUrl = animationUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public void onDismissed() {
        // The reference is nulled after use so a later dismissal cannot call the callback again.
        if (dialogRef != null) {
            DismissCallback callback = dialogRef.get();
            if (callback != null) {
                callback.dismiss();
            }
            dialogRef = null;
        }
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
        // Resetting the flag keeps a later show from sending the show pingback again unless the
        // caller sets it anew.
        shouldTrackShow = false;
    }

    @Override
    public void onShown() {
        if (shouldTrackShow) {
            Pingback2.PingbackBuilder builder = Pingback2.create().builder();
            builder.setRpage("activity_pop_window");
            builder.setBlock(loginFlow ? "bt_apw_launchlogin" : "bt_apw_newbiefree");
            builder.setTitle("22");
            builder.sendClick();
        }

        // The key is "female" or "male" from OperationManager, and the value is
        // time-flag-resourceId. For example, a female user at time 1000 with resource "r1" stores
        // "1000-1-r1" under "female". Any failure while writing is printed and ignored.
        try {
            AppState.context.getSharedPreferences("Comic_Plugin_Settings", 0).edit()
                    .putString(OperationManager.getInstance().isFemale() ? "female" : "male",
                            System.currentTimeMillis() + "-" + (OperationManager.getInstance().isFemale() ? 1 : 0) + "-" + resourceId)
                    .apply();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public void setShouldTrackShow(boolean shouldTrackShow) {
        this.shouldTrackShow = shouldTrackShow;
    }

    public void setLoginFlow(boolean loginFlow) {
        this.loginFlow = loginFlow;
    }

    @Override
    public HomeGuideDialogFragment setPriority(int priority) {
        super.setPriority(priority);
        return this;
    }

    public void setDismissCallback(HomeGuideDialogFragment.DismissCallback dialogRef) {
        // A null argument clears any callback set earlier.
        if (dialogRef == null) {
            this.dialogRef = null;
        } else {
            this.dialogRef = new SoftReference<>(dialogRef);
        }
    }

    @Override
    public void createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. The dialog base class is left to place contentView.
        contentView = inflater.inflate(R.layout.home_popup_homepage, null);

        closeButton = contentView.findViewById(R.id.cross_promotion_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcgLog.error("zg", "close " + shouldTrackShow, new Object[0]);
                // With show tracking on, closing first runs the coupon handling with isNewBee
                // true, so its toast and pingback fire before the dialog closes.
                if (shouldTrackShow) {
                    handleCouponClick(true);
                }
                close();
            }
        });

        contentImage = contentView.findViewById(R.id.cross_promotion_content);
        AcgLog.error("zg", pageInfo != null && pageInfo.click != null ? pageInfo.click.toString() : "true == " , new Object[0]);
        contentImage.setOnClickListener(v -> {
            // Without click data, a tap runs the coupon handling with isNewBee false and closes.
            // With click data, event 0 only closes, and any other event goes to PageTypeManager
            // without closing here.
            if (pageInfo == null || pageInfo.click == null) {
                handleCouponClick(false);
                close();
            } else {
                AcgLog.error("zg", pageInfo.click.toString(), new Object[0]);
                if (pageInfo.click.event == 0) {
                    close();
                } else {
                    PageTypeManager.handleClickEvent(getContext(), pageInfo.click);
                }
            }
        });

        // Runs last so contentImage is already found. It may close the dialog at once if nothing
        // can be shown.
        showAnimationOrFallback();
    }

    public void setPageInfo(PageTypeBean.PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    @Override
    public void onConfirmRequested() {

    }
    
    @Override
    public void onCloseRequested() {
        
    }

    @Override
    public void onBackPressed() {

    }


    /**
     * Invoked from onDismissed through the soft reference.
     */
    public interface DismissCallback {
        void dismiss();
    }
}
