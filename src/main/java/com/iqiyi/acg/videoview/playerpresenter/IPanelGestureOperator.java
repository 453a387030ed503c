/*
 * Contract between the gesture listener and the code acting on gestures: scroll callbacks arrive
 * step by step while a finger moves, and the matching end callback arrives once when it lifts. The
 * int constants are the type values those callbacks carry, with each gesture kind in its own
 * range. The source-retained annotations only tag which kind a parameter takes.
 */
package com.iqiyi.acg.videoview.playerpresenter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IPanelGestureOperator {
    @Retention(RetentionPolicy.SOURCE)
    @interface FlingDirection {
    }

    int DEFAULT = 0;
    int SEEK_FORWARD_START = 21;
    int SEEK_BACKWARD_START = 22;
    int VOLUME_UP = 1;
    int VOLUME_DOWN = 2;
    int BRIGHTNESS_UP = 11;
    int BRIGHTNESS_DOWN = 12;

    void onVolumeEnd(@IPanelGestureOperator.VolumeType int type, float deltaY);

    void onBrightnessEnd(@IPanelGestureOperator.BrightnessType int type, float deltaY);

    void onSeekEnd(@IPanelGestureOperator.SeekType int type, int offset);

    void onFling(@IPanelGestureOperator.FlingDirection int flingDirection);

    void onDoubleTap();

    void onSingleTap();

    void onSeekScroll(@IPanelGestureOperator.SeekType int type, int offset);

    void onVolumeScroll(@IPanelGestureOperator.VolumeType int type, float deltaY);

    void onBrightnessScroll(@IPanelGestureOperator.BrightnessType int type, float deltaY);

    @Retention(RetentionPolicy.SOURCE)
    @interface VolumeType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface BrightnessType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface SeekType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ScaleType {
    }
}
