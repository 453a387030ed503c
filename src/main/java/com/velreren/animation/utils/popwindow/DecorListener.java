package com.velreren.animation.utils.popwindow;

/**
 * Told once the container's exit animation has ended.
 */
public interface DecorListener {
    void onDismiss();
}
