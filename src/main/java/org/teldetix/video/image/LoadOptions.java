/*
 * Option holder for image loads; isEnabled returns false.
 */
package org.teldetix.video.image;

public class LoadOptions {
    public boolean isEnabled() {
        return false;
    }
}
