// Stand-in for the Sina Weibo SDK (not served on Maven Central): a post of text and image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
