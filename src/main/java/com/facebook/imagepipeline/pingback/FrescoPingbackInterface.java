package com.facebook.imagepipeline.pingback;

/**
 * Told, when an image is shown, the URL and format recorded when it was downloaded (null where no
 * download was recorded), so the shower can renew its own pingback parameters.
 */
public interface FrescoPingbackInterface {
    void interfaceRenewParams(String imageUrl, String imageFormat);
}
