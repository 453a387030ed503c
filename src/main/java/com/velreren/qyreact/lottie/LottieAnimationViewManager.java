/*
 * Exposes ReactLottieView to React Native as "LottieAnimationView". JS props store a url or path,
 * or apply playback settings directly. After each prop batch, onAfterUpdateTransaction calls load
 * so the view fetches its composition. The play and reset commands are posted to the main looper,
 * and an animator listener reports start, end, cancel and repeat back to JS as
 * animationStateEvent.
 */
package com.velreren.qyreact.lottie;

import android.animation.Animator;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.velreren.qyreact.lottie.network.LottieCompositionCache;
import com.velreren.qyreact.utils.QYReactLog;

import java.lang.ref.WeakReference;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

class LottieAnimationViewManager extends SimpleViewManager<ReactLottieView> {
    private static final String TAG = LottieAnimationViewManager.class.getSimpleName();
    /**
     * Exported to JS as the VERSION view constant.
     */
    private static final int VERSION = 1;

    private static final String REACT_CLASS = "LottieAnimationView";
    private static final int COMMAND_PLAY = 1;
    private static final int COMMAND_RESET = 2;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * The native event "animationStateEvent" is delivered to the JS prop onAnimationStateChange.
     */
    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.of(
                "animationStateEvent",
                MapBuilder.of("registrationName", "onAnimationStateChange")
        );
    }

    /**
     * JS sends these numbers as command ids to receiveCommand.
     */
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                "play", COMMAND_PLAY,
                "reset", COMMAND_RESET
        );
    }

    @Override
    protected void addEventEmitters(ThemedReactContext reactContext, final ReactLottieView view) {
        super.addEventEmitters(reactContext, view);
        // Each view gets its own listener, so state events carry that view's id.
        view.addAnimatorListener(new LottieAnimationListener(reactContext, view));
    }

    @Override
    public ReactLottieView createViewInstance(ThemedReactContext reactContext) {
        ReactLottieView view = new ReactLottieView(reactContext);
        // CENTER_INSIDE matches the "contain" resize mode until a resizeMode prop changes it.
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return view;
    }

    @Override
    protected void onAfterUpdateTransaction(ReactLottieView view) {
        super.onAfterUpdateTransaction(view);
        // Runs after every prop batch, once url and jsonPath have both been applied; each call
        // clears and reloads the animation when a path or url is set, even if only another prop
        // changed.
        view.load();
    }

    @Override
    public void receiveCommand(final ReactLottieView view, int command, final ReadableArray args) {
        switch (command) {
            case COMMAND_PLAY:
                // View work is posted to the main looper rather than run on the calling thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        int startFrame = args.getInt(0);
                        int endFrame = args.getInt(1);
                        // Args are start and end frames: [10, 50] limits playback to frames 10
                        // through 50, while -1 in either slot leaves the current range.
                        if (startFrame != -1 && endFrame != -1) {
                            view.setMinAndMaxFrame(args.getInt(0), args.getInt(1));
                        }
                        // A detached view keeps any new frame range but is not restarted or
                        // played.
                        if(ViewCompat.isAttachedToWindow(view)) {
                            view.setProgress(0F);
                            view.playAnimation();
                        }
                    }
                });
                break;
            case COMMAND_RESET:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Cancels playback, then shows the first frame; a detached view is left as
                        // it is.
                        if(ViewCompat.isAttachedToWindow(view)) {
                            view.cancelAnimation();
                            view.setProgress(0F);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public Map<String, Object> getExportedViewConstants() {
        return MapBuilder.<String, Object>builder()
                .put("VERSION", VERSION)
                .build();
    }

    // (newer react-native's ViewManager hook; the served 0.20.1 has none)
    public void onCatalystInstanceDestroy() {
        // Empties the shared LottieCompositionCache singleton.
        LottieCompositionCache.getInstance().clear();
    }

    @ReactProp(name = "url")
    public void setAnimationFromUrl(ReactLottieView view, String url) {
        // Only stores the url; loading waits for onAfterUpdateTransaction.
        view.setUrl(url);
    }

    @ReactProp(name = "enableMergePathsAndroidForKitKatAndAbove")
    public void setEnableMergePaths(LottieAnimationView view, boolean enable) {
        view.enableMergePathsForKitKatAndAbove(enable);
    }

    @ReactProp(name = "hardwareAccelerationAndroid")
    public void setHardwareAcceleration(LottieAnimationView view, boolean hardwareAccelerationAndroid) {
        view.useHardwareAcceleration(hardwareAccelerationAndroid);
    }

    @ReactProp(name = "imageAssetsFolder")
    public void setImageAssetsFolder(LottieAnimationView view, String imageAssetsFolder) {
        view.setImageAssetsFolder(imageAssetsFolder);
    }

    /**
     * The path is tried before the url in ReactLottieView.load.
     */
    @ReactProp(name = "jsonPath")
    public void setJsonPath(ReactLottieView view, String jsonPath) {
        view.setPath(jsonPath);
    }

    @ReactProp(name = "loop")
    public void setLoop(LottieAnimationView view, boolean loop) {
        view.loop(loop);
    }

    @ReactProp(name = "progress")
    public void setProgress(LottieAnimationView view, float progress) {
        view.setProgress(progress);
    }

    @ReactProp(name = "resizeMode")
    public void setResizeMode(LottieAnimationView view, final String resizeMode) {
        // Values other than cover, contain and center leave the current scale type unchanged.
        if ("cover".equals(resizeMode)) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if ("contain".equals(resizeMode)) {
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else if ("center".equals(resizeMode)) {
            view.setScaleType(ImageView.ScaleType.CENTER);
        }
    }

    @ReactProp(name = "sourceJson")
    public void setSourceJson(LottieAnimationView view, String sourceJson) {
        // The text is parsed and re-serialized, so invalid JSON is caught here and logged, and the
        // current animation stays in place.
        try {
            view.setAnimationFromJson(new JSONObject(sourceJson).toString()); // lottie 2.8.0 takes the JSON text
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            QYReactLog.e(TAG, "setSourceJsonError", e);
        }
    }

    @ReactProp(name = "sourceName")
    public void setSourceName(LottieAnimationView view, String sourceName) {
        view.setAnimation(sourceName);
    }

    @ReactProp(name = "speed")
    public void setSpeed(LottieAnimationView view, double speed) {
        // JS numbers arrive as double and are narrowed to float.
        view.setSpeed((float) speed);
    }


    /**
     * Forwards animator callbacks to JS as AnimationStateEvent with state start, end, cancel or
     * repeat. The view is held weakly so the listener does not keep it alive; once the view is
     * collected, callbacks send nothing. The event dispatcher is looked up once, at construction.
     */
    static class LottieAnimationListener implements Animator.AnimatorListener {

        private final EventDispatcher mEventDispatcher;
        WeakReference<LottieAnimationView> viewRef;

        public LottieAnimationListener(ThemedReactContext reactContext, LottieAnimationView lottieAnimationView) {
            this.viewRef = new WeakReference<>(lottieAnimationView);
            mEventDispatcher = reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher();
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (this.viewRef.get() != null) {
                mEventDispatcher.dispatchEvent(new AnimationStateEvent(viewRef.get().getId(), "start"));
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (this.viewRef.get() != null) {
                mEventDispatcher.dispatchEvent(new AnimationStateEvent(viewRef.get().getId(), "end"));
            }

        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (this.viewRef.get() != null) {
                mEventDispatcher.dispatchEvent(new AnimationStateEvent(viewRef.get().getId(), "cancel"));
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            if (this.viewRef.get() != null) {
                mEventDispatcher.dispatchEvent(new AnimationStateEvent(viewRef.get().getId(), "repeat"));
            }
        }
    }

    /**
     * Recycles the view's remaining bitmaps and removes its image delegate when React drops the
     * view.
     */
    @Override
    public void onDropViewInstance(ReactLottieView view) {
        view.clear();
    }

}
