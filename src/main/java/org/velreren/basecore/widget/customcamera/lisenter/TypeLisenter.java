package org.velreren.basecore.widget.customcamera.lisenter;

/**
 * The buttons CaptureLayout shows after a capture: cancel, confirm, and the album.
 */
public interface TypeLisenter {
    void cancel();

    void confirm();

    void toAlbum();
}
