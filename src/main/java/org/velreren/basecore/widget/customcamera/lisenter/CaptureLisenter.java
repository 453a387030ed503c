package org.velreren.basecore.widget.customcamera.lisenter;

/**
 * The capture button of CaptureLayout was pressed.
 */
public interface CaptureLisenter {
    void takePictures();
}
