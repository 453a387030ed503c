/*
 * Touches reach onTouch through the listener the constructor sets on the gesture layer, and
 * onTouch feeds them to a GestureDetector. The detector's callbacks share the mode field with
 * onTouch: onDown clears it, and the first scroll that moves more vertically than horizontally
 * fixes it to volume or brightness for the rest of the drag. At that point the current levels are
 * captured. Each later move sets the level from those start values plus the whole drag measured
 * from the down point. When the finger lifts or the gesture is cancelled, onTouch reports to the
 * callback and clears the mode.
 */
package com.iqiyi.acg.smallvideo.gesture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Gestures on the open gesture layer: a tap toggles the controls; a vertical drag on the right
 * half changes the volume and on the left half the screen brightness, showing the level in a hint
 * until dismissHints.
 */
public class GestureHelper {
    public interface GestureCallback {
        /** A drag that changed a level has ended. */
        void onGestureEnd();

        void onSingleTap();

        /** The finger left the screen. */
        void onGestureRelease();
    }

    /**
     * Drag modes; NONE means the current gesture has not yet been judged a level drag.
     */
    private static final int NONE = 0;
    private static final int VOLUME = 1;
    private static final int BRIGHTNESS = 2;

    private final Context context;
    private final VideoGestureRelativeLayout layout;
    private final GestureDetector detector;
    private final AudioManager audioManager;
    private TextView hintView;
    private GestureCallback callback;
    private int mode = NONE;
    /**
     * Start levels are captured once per drag, so each move applies the total distance from the
     * down point rather than adding up small steps.
     */
    private int startVolume;
    private float startBrightness;

    public GestureHelper(Context context, VideoGestureRelativeLayout layout) {
        this.context = context;
        this.layout = layout;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event is what lets the layer's onTouchEvent claim
                // the gesture and keep receiving its moves.
                mode = NONE;
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This fires only once the detector is sure no double tap follows, so a toggle
                // comes a short while after the tap.
                if (callback != null) {
                    callback.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
                if (down == null) {
                    return false;
                }
                if (mode == NONE) {
                    // The distances are those since the previous scroll event; while they lean
                    // horizontal no mode is chosen, e.g. distanceX 5 and distanceY 3 is ignored.
                    if (Math.abs(distanceY) <= Math.abs(distanceX)) {
                        return false;
                    }
                    // Picked by where the finger went down, e.g. width 1080 and x 700 is past 540,
                    // so VOLUME.
                    startGesture(down.getX() > GestureHelper.this.layout.getWidth() / 2f ? VOLUME : BRIGHTNESS);
                }
                int height = GestureHelper.this.layout.getHeight();
                // Positive when the finger moved up, e.g. height 1000, down y 800, now y 500 gives
                // 0.3.
                float fraction = height > 0 ? (down.getY() - move.getY()) / height : 0f;
                if (mode == VOLUME) {
                    changeVolume(fraction);
                } else {
                    changeBrightness(fraction);
                }
                return true;
            }
        });
        if (layout != null) {
            layout.setOnTouchEventListener(new VideoGestureRelativeLayout.OnTouchEventListener() {
                @Override
                public boolean onGestureTouch(MotionEvent event) {
                    return onTouch(event);
                }
            });
        }
    }

    public void setGestureCallback(GestureCallback callback) {
        this.callback = callback;
    }

    boolean onTouch(MotionEvent event) {
        boolean used = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        // onGestureEnd is sent only if a level drag happened and must come before mode is reset;
        // onGestureRelease follows on every lift.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mode != NONE && callback != null) {
                callback.onGestureEnd();
            }
            mode = NONE;
            if (callback != null) {
                callback.onGestureRelease();
            }
        }
        return used;
    }

    private void startGesture(int newMode) {
        mode = newMode;
        if (audioManager != null) {
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        startBrightness = currentBrightness();
    }

    private void changeVolume(float fraction) {
        if (audioManager == null) {
            return;
        }
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // E.g. max 15, start 5, fraction 0.3: round(4.5) is 5, so volume 10 and the hint shows
        // 10*100/15 = 66% by integer division; flag 0 shows no system volume panel.
        int volume = Math.max(0, Math.min(max, startVolume + Math.round(fraction * max)));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        showHint("Volume " + (max > 0 ? volume * 100 / max : 0) + "%");
    }

    private float currentBrightness() {
        if (context instanceof Activity) {
            float value = ((Activity) context).getWindow().getAttributes().screenBrightness;
            // A negative window value means the window follows the system brightness; 0.5 is then
            // used as the starting level.
            if (value >= 0f) {
                return value;
            }
        }
        return 0.5f;
    }

    private void changeBrightness(float fraction) {
        // E.g. start 0.5 plus fraction 0.3 gives 0.8, shown as 80%; the result is held between
        // 0.01 and 1.
        float brightness = Math.max(0.01f, Math.min(1f, startBrightness + fraction));
        // Without an Activity the window cannot be changed, but the hint is still shown.
        if (context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.screenBrightness = brightness;
            ((Activity) context).getWindow().setAttributes(params);
        }
        showHint("Brightness " + Math.round(brightness * 100) + "%");
    }

    private void showHint(String text) {
        if (layout == null) {
            return;
        }
        // The hint view is made and added to the layer once, then reused and only hidden by
        // dismissHints.
        if (hintView == null) {
            hintView = new TextView(context);
            hintView.setTextColor(Color.WHITE);
            hintView.setBackgroundColor(0x99000000);
            hintView.setPadding(24, 12, 24, 12);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            hintView.setGravity(Gravity.CENTER);
            layout.addView(hintView, lp);
        }
        hintView.setText(text);
        hintView.setVisibility(View.VISIBLE);
    }

    public void dismissHints() {
        if (hintView != null) {
            hintView.setVisibility(View.GONE);
        }
    }
}
