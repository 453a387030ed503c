/*
 * Callback pair for one image load: success carries an ImageInfo2, failure carries an integer
 * error code.
 */
package org.teldetix.video.image;

public interface ImageListener {
    void onSuccess(ImageInfo2 info);

    void onError(int errorCode);
}
