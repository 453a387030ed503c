/*
 * Takes a screenshot of the playing video and saves it to the gallery. takeCapture checks the
 * player and its state, sets the capturing flag, and starts a 5-second timer. It then flashes
 * captureView with a 250 ms fade and asks the video view to capture. The constructor registers
 * this object as the capture listener, so the bitmap arrives in onCapturePicture. That method
 * clears the flag, requests storage permissions, and saves the bitmap on an IO thread. Back on the
 * main thread it passes the file URL to the host activity when the activity implements
 * VideoDetailCallback.
 */
package com.iqiyi.acg.videocomponent.feedplayer;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.iqiyi.acg.runtime.baseutils.BitmapGallerySaver;
import com.iqiyi.acg.runtime.baseutils.PermissionHelper;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;
import com.iqiyi.acg.videocomponent.listenerAux.VideoPlayerCallback;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.state.IState;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;

import org.velreren.basecore.widget.ToastUtils;

public class CapturePictureComponent extends AbstractVideoComponent implements ICapturePictureListener {


    /**
     * Optional overlay flashed at capture time; when it is null, no flash is shown.
     */
    View captureView;
    AlphaAnimation fadeAnimation;
    ValueAnimator timerAnimator;

    /**
     * True from takeCapture until onCapturePicture runs or the 5-second timer completes; while it
     * is set, takeCapture returns early.
     */
    boolean capturing = false;
    String captureUrl;

    /**
     * Holds the latest save subscription. Each onCapturePicture overwrites it, so onDestroy can
     * cancel only the newest one.
     */
    Disposable disposable;

    public CapturePictureComponent(Context context, VideoPlayerCallback videoPlayer, View captureView) {
        super(context, videoPlayer);
        this.captureView = captureView;
        // Registering here makes onCapturePicture the path by which captured bitmaps come back.
        videoPlayer.getVideoView().getQYVideoView().setCapturePictureListener(this);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        RxHelper.dispose(disposable);
    }

    @Override
    void onConfigurationChanged2(Configuration configuration) {

    }

    // Clears the capturing flag if no picture arrives within 5 seconds
    void prepareTimer() {
        // Built lazily and only once; each capture cancels and restarts this same animator.
        if (timerAnimator == null) {
            timerAnimator = ValueAnimator.ofInt(0, 5 * 1000);
            timerAnimator.setDuration(5 * 1000);
            timerAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Casts the context to Activity and skips the reset once that activity is
                    // finishing.
                    if ((context != null) && !((Activity) context).isFinishing()) {
                        // Animator also calls onAnimationEnd on cancel, and a cancel leaves the
                        // animated value below 5000. Checking the value therefore lets only a full
                        // run clear the flag.
                        if ((int) (timerAnimator.getAnimatedValue()) >= 5 * 1000) {
                            if (capturing) {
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

    public void takeCapture() {
        if ((videoPlayer == null) || (videoPlayer.getVideoView() == null) || (videoPlayer.getVideoView().getQiyiVideoRootView() == null))
            return;
        IState state = videoPlayer.getVideoView().getQYVideoView().getCurrentState();
        // A null state or a state type of 8 ends the call before anything changes.
        if ((state == null) || (state.getStateType() == 8)) {
            return;
        }

        if (capturing) {
            return;
        }

        // The first guard checked the root view; this one checks the video view that the capture
        // call below actually uses.
        if ((videoPlayer != null) && (videoPlayer.getVideoView() != null) && (videoPlayer.getVideoView().getQYVideoView() != null)) {
            capturing = true;
            prepareTimer();
            // If a timer is still running, cancel then start restarts the countdown from zero. The
            // end event that the cancel produces is ignored because its value is under 5000.
            timerAnimator.cancel();
            timerAnimator.start();
            if (captureView != null) {
                prepareFadeAnimation();
                captureView.setVisibility(View.VISIBLE);
                captureView.startAnimation(fadeAnimation);
            }
            videoPlayer.getVideoView().getQYVideoView().capturePicture();
        }
    }

    @Override
    public void onCapturePicture(@Nullable final Bitmap bitmap) {
        // Cleared before saving starts, so a new capture can begin while the save below is still
        // running.
        capturing = false;
        new PermissionHelper((Activity) context)
                .request(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new Function<Boolean, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Boolean grantedAll) throws Exception {
                        // When permission is granted, a null file completes with no item, so
                        // onNext never runs. When it is denied, the error goes to onError.
                        if (grantedAll) {
                            File file = BitmapGallerySaver.saveBitmap(context, bitmap);
                            if (file != null) {
                                return Observable.just(file.getAbsolutePath());
                            }
                            return Observable.empty();
                        } else {
                            return Observable.error(new Exception(""));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    // Remembers this subscription so that onError and onComplete clear the shared
                    // field only if a later capture has not replaced it.
                    Disposable self;

                    @Override
                    public void onSubscribe(Disposable d) {
                        self = d;
                        disposable = d;
                    }

                    @Override
                    public void onNext(String s) {
                        if ((context != null) && !((Activity) context).isFinishing() && (context instanceof VideoDetailCallback)) {
                            captureUrl = "file:///" + s;
                            ((VideoDetailCallback) context).updateProgress(8388608L, captureUrl);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if ((disposable != null) && (disposable == self)) {
                            disposable.dispose();
                            disposable = null;
                        }
                        // A denied permission and an exception thrown during the save both land
                        // here and show this one toast.
                        ToastUtils.defaultToast(context, "请到设置-应用-权限中开启存储权限");
                    }

                    @Override
                    public void onComplete() {
                        if ((disposable != null) && (disposable == self)) {
                            disposable.dispose();
                            disposable = null;
                        }
                    }
                });

    }

    void prepareFadeAnimation() {
        if (fadeAnimation == null) {
            // Goes from fully opaque to transparent in 250 ms; built once and reused.
            fadeAnimation = new AlphaAnimation(1.f, 0.f);
            fadeAnimation.setDuration(250);
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (captureView != null) {
                        // Clears the finished animation and hides the overlay until the next
                        // capture makes it visible again.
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
}
