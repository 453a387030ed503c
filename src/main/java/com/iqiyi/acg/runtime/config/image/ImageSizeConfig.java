package com.iqiyi.acg.runtime.config.image;

/**
 * Decode sizes the app's image loads share. The comic preview decodes its pages with a bitmap cap
 * of twice baseBitmapSize, which is the image pipeline's own default cap
 * (2048 pixels a side).
 */
public class ImageSizeConfig {
    public static int baseBitmapSize = 1024;
}
