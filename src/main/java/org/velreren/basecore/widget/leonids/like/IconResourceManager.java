package org.velreren.basecore.widget.leonids.like;

import android.graphics.Bitmap;

/**
 * The like animation's pictures: the particles the burst throws (iconBitmaps), the digits 0 to 9
 * of the like count (likecountDrawables) and the count's four level backgrounds
 * (like_count_bgDrawables). They come with the animation's resource package; until it is loaded
 * they are empty, and LikeViewWrapper then plays no animation (shouldNotDoAnimation).
 */
public class IconResourceManager {
    public static Bitmap[] iconBitmaps = new Bitmap[0];
    public static Bitmap[] likecountDrawables = new Bitmap[0];
    public static Bitmap[] like_count_bgDrawables = new Bitmap[0];

    private IconResourceManager() {
    }
}
