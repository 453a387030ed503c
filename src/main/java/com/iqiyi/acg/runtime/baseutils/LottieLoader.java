/*
 * Loads a Lottie animation from an app asset asynchronously. When the composition arrives, it is
 * set on the given view, playback starts and the load time measured from the call is logged. A
 * failure is only logged, with the asset name and the error message. A null context returns before
 * loading, and a null view means the composition loads but is never shown.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;

public class LottieLoader {
    private static final String TAG = "";
    public static void playLottie(Context context, final LottieAnimationView animationView,
                                  final String fileName){
        if (context == null) return;
        // Captured before the task is created, so the success log reports the whole asynchronous
        // load in milliseconds.
        final long startTime = System.currentTimeMillis();
        LottieTask<LottieComposition> task = LottieCompositionFactory.fromAsset(context, fileName);
        task.addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition result) {
                if (animationView != null) {
                    animationView.setComposition(result);
                    animationView.playAnimation();
                    Logger2.trace(TAG, "load " + fileName + " take " + (System.currentTimeMillis() - startTime));
                }
            }
        });
        task.addFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                Logger2.error(TAG,
                        "load lottie file failed, the lottie file is: " + fileName +
                                ", the result is: " + result.getMessage(), new Object[0]);
            }
        });
    }
}
