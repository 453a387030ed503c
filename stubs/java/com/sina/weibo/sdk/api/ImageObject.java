// Stand-in for the Sina Weibo SDK (not served on Maven Central): the image of a post, as a path or bytes.
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;
    public byte[] imageData;
}
