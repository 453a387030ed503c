/*
 * Takes a still picture of the current video frame and saves it to the gallery. startCapture
 * refuses while a capture is pending, sets the capturing flag, starts a five-second timeout,
 * flashes captureView by fading it out, and asks the player to capture; the player returns the
 * bitmap to onCapturePicture, registered as listener in the constructor. That method requests
 * storage permissions, saves the bitmap on an IO thread and, back on the main thread, passes a
 * file URI to the context when it implements CaptureUploadHost. The capturing flag is cleared by
 * whichever comes first, the picture callback or the timeout.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.baseutils.BitmapGallerySaver;
import com.iqiyi.acg.runtime.baseutils.PermissionHelper;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.videocomponent.iface.CaptureUploadHost;
import com.iqiyi.acg.videocomponent.iface.VideoComponentHost;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.state.IState;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class CaptureController extends BaseVideoController implements ICapturePictureListener {
    /**
     * Subscription of the latest save pipeline; each observer clears it only while it still holds
     * its own subscription, and onDestroy disposes it.
     */
    Disposable disposable;
    AlphaAnimation fadeAnimation;
    ValueAnimator timeoutAnimator;
    View captureView;

    /**
     * True from startCapture until onCapturePicture or the timeout, blocking overlapping captures.
     */
    boolean capturing = false;
    String captureUri;

    public CaptureController(Context context, VideoComponentHost host, View captureView) {
        super(context, host);
        this.captureView = captureView;
        // Registers this controller so the player's capture results arrive in onCapturePicture.
        this.host.getQiyiVideoView().getQYVideoView().setCapturePictureListener(this);
    }


    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        RxHelper.dispose(disposable);
    }

    @Override
    public void onCapturePicture(@Nullable final Bitmap bitmap) {
        // Cleared first, so a new capture may start while this picture is still being saved.
        capturing = false;

        // The context must be an Activity, as it is cast here and in the observers.
        new PermissionHelper((Activity)context)
                .request(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(new Function<Boolean, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Boolean granted) throws Exception {
                        if(granted) {
                            File file = BitmapGallerySaver.saveBitmap(context, bitmap);
                            if(file != null) {
                                return Observable.just(file.getAbsolutePath());
                            } else {
                                return Observable.empty();
                            }
                        } else {
                            return Observable.error(new Exception(""));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    Disposable self;

                    @Override
                    public void onComplete() {
                        // The identity check keeps an older pipeline from disposing a newer one
                        // that has since replaced the field.
                        if(disposable != null && disposable == self) {
                            disposable.dispose();
                            disposable = null;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(disposable != null && disposable == self) {
                            disposable.dispose();
                            disposable = null;
                        }

                        // Shown for any error, including one raised while saving, asking the user
                        // to enable storage permission in the app permission settings.
                        ToastUtils2.showToast(context, "请到设置-应用-权限中开启存储权限");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        self = d;
                        disposable = d;
                    }

                    @Override
                    public void onNext(String s) {
                        // Skips delivery once the activity is finishing.
                        if(context != null && !((Activity) context).isFinishing()) {
                            if(context instanceof CaptureUploadHost) {
                                // The saved path becomes a file URI, kept in captureUri and passed
                                // along with 8*1024*1024, that is 8388608, as the first argument.
                                captureUri = "file:///" + s;
                                ((CaptureUploadHost) context).onCaptureSaved(8*1024*1024, captureUri);
                            }
                        }
                    }
                });
    }

    /**
     * Built once: alpha from 1 to 0 over 250 ms, after which the view's animation is cleared and
     * the view hidden.
     */
    void initFadeAnimation() {
        if(fadeAnimation == null){
            fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeAnimation.setDuration(250);
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if(captureView != null){
                        captureView.clearAnimation();
                        captureView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    void initTimeoutAnimator() {
        if(timeoutAnimator == null) {
            // Built once: counts 0 to 5000 over 5000 ms as a watchdog for a capture callback that
            // never arrives.
            timeoutAnimator = ValueAnimator.ofInt(0, 5000);
            timeoutAnimator.setDuration(5000);
            timeoutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(context != null && !((Activity) context).isFinishing()) {
                        // Cancelling a ValueAnimator also calls onAnimationEnd, so only a run that
                        // reached 5000 clears the flag; a cancelled run ends below it and leaves
                        // the flag alone.
                        if((int)timeoutAnimator.getAnimatedValue() >= 5000) {
                            if(capturing) {
                                capturing = false;
                            }
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    public void startCapture() {
        if(host == null || host.getQiyiVideoView() == null || host.getQiyiVideoView().getQiyiVideoRootView() == null) {
            return;
        }

        IState state = host.getQiyiVideoView().getQYVideoView().getCurrentState();
        if(state == null ){
            return;
        }
        if(state.getStateType() == 8) {
            return;
        }

        if(capturing) {
            return;
        }

        if(host == null || host.getQiyiVideoView() == null || host.getQiyiVideoView().getQYVideoView() == null) {
            return;
        }
        // Set before the player call so a second tap returns early at the capturing check.
        capturing = true;

        initTimeoutAnimator();
        // cancel then start restarts the five-second window if an earlier one is still running, as
        // after a callback cleared the flag early.
        timeoutAnimator.cancel();
        timeoutAnimator.start();

        if(captureView != null) {
            initFadeAnimation();
            // Shows the view and fades it out at once as a flash; the fade listener hides it when
            // done.
            captureView.setVisibility(View.VISIBLE);
            captureView.startAnimation(fadeAnimation);
        }

        // Asynchronous: the picture arrives later through onCapturePicture.
        host.getQiyiVideoView().getQYVideoView().capturePicture();
    }
}
