/*
 * Fresco drawee view that first makes sure Fresco is initialised, then copies ImageView-style XML
 * attributes onto the drawee hierarchy. When built from XML, the constructors read android:src and
 * android:scaleType by reflecting on the platform's internal styleable ids, cached once in a
 * static StyleableIds. They turn the ImageView scale type into a Fresco one, then apply it to the
 * actual image and to a src placeholder. getResizeOption derives a decode size from the layout
 * params, falling back to a static cached screen width.
 */
package org.teldetix.video.image.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.lang.reflect.Field;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.imageloader.ImageLoaderLazyInitializer;

public class FrescoDraweeView extends SimpleDraweeView {
    /**
     * Shared by all instances; -1 means not yet read, and getScreenWidth fills it on first use.
     */
    private static int screenWidth = -1;
    /**
     * fixWrapContent indexes this array with the integer stored for the scaleType attribute, so
     * the entry order decides which scale type each stored value means; for example, value 6
     * selects CENTER_CROP.
     */
    private static final ImageView.ScaleType[] scaleTypes = {ImageView.ScaleType.MATRIX,
            ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_END, ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_INSIDE};
    /**
     * Built lazily by the first fixWrapContent call and reused by every later view.
     */
    private static volatile StyleableIds styleIds;
    /**
     * Resolves styleable ids from the R$styleable class of resPackage through reflection, using
     * the context's class loader when it has one. A lookup that fails leaves 0 for an id or null
     * for an array.
     */
    private static class StyleableIds {

        private String resPackage = "com.android.internal";
        private ClassLoader classLoader;

        private final int[] imageViewStyleable;
        private final int srcAttr;
        private final int scaleTypeAttr;
        private final int[] layoutStyleable;

        public StyleableIds(Context context) {
            classLoader = context.getClassLoader();
            imageViewStyleable = findResourceArray("ImageView", "styleable");
            srcAttr = findResourceId("ImageView_src", "styleable");
            scaleTypeAttr = findResourceId("ImageView_scaleType", "styleable");
            layoutStyleable = findResourceArray("ViewGroup_Layout", "styleable");
        }

        /**
         * Returns 0 when either name is empty or when any step fails (class not found, no such
         * field, access error); the exception is only printed.
         */
        private int findResourceId(String resourceName, String type) {
            if (TextUtils.isEmpty(resourceName) || TextUtils.isEmpty(type)) {
                return 0;
            }

            int ret = 0;
            Class<?> clz = null;
            try {
                if (classLoader != null) {
                    clz = Class.forName(resPackage + ".R$" + type, true, classLoader);
                } else {
                    clz = Class.forName(resPackage + ".R$" + type);
                }
                Field field = clz.getDeclaredField(resourceName);
                if (field != null) {
                    field.setAccessible(true);
                    ret = field.getInt(clz);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ret;
        }

        /**
         * Same lookup as findResourceId but for array fields; it returns null for empty names, for
         * failures, or for a field whose value is not an array.
         */
        private int[] findResourceArray(String resourceName, String type) {
            if (TextUtils.isEmpty(resourceName) || TextUtils.isEmpty(type) || TextUtils.isEmpty(resPackage)) {
                return null;
            }

            int[] ret = null;
            Class<?> clz = null;
            try {
                if (classLoader != null) {
                    clz = Class.forName(resPackage + ".R$" + type, true, classLoader);
                } else {
                    clz = Class.forName(resPackage + ".R$" + type);
                }
                Field field = clz.getDeclaredField(resourceName);
                if (field != null) {
                    field.setAccessible(true);
                    Object object = field.get(clz);
                    if (object != null && object.getClass().isArray()) {
                        ret = (int[]) object;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ret;
        }

    }

    /**
     * fix wrap content
     */
    private void fixWrapContent(Context context, AttributeSet attributeSet) {
        try {


            // Only the creation sits inside the lock; two threads that both see null may each
            // build one, and the last write wins.
            if (styleIds == null) {
                synchronized (FrescoDraweeView.class) {
                    styleIds = new StyleableIds(context);
                }
            }

            TypedArray imgTypedArray = context.obtainStyledAttributes(attributeSet,
                    styleIds.imageViewStyleable);

            //get default src
            Drawable srcDrawable = imgTypedArray.getDrawable(styleIds.srcAttr);

            //get default scaletype
            int scaleTypeIndex = imgTypedArray.getInt(styleIds.scaleTypeAttr, -1);
            // A missing scaleType attribute gives -1 and leaves the type null, which
            // transformScaleType turns into FIT_CENTER.
            ImageView.ScaleType imageScaleType = null;
            if (scaleTypeIndex >= 0) {
                imageScaleType = scaleTypes[scaleTypeIndex];
            }
            // Recycled before any hierarchy change, since everything needed from the array is
            // already read into locals.
            imgTypedArray.recycle();

            ScalingUtils.ScaleType actualScaleType = transformScaleType(imageScaleType);
            // Applied even without a scaleType attribute, so an XML-built view always starts with
            // FIT_CENTER unless the XML says otherwise.
            getHierarchy().setActualImageScaleType(actualScaleType);
            // The src drawable becomes the placeholder, drawn with the same scale type as the
            // actual image.
            if (srcDrawable != null) {
                getHierarchy().setPlaceholderImage(srcDrawable, actualScaleType);
            }

            //get layout attributes
            TypedArray layoutTypedArray = context.obtainStyledAttributes(attributeSet, styleIds.layoutStyleable);
            // The layout attributes are obtained and released here without any value being read.
            layoutTypedArray.recycle();

        } catch (Throwable e) {
            // Failures are swallowed unless Fresco verbose logging is on; then the stack trace is
            // printed and the error is rethrown wrapped, which aborts the constructor.
            if (FLog.isLoggable(Log.VERBOSE)) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * resize option impl
     */
    public ResizeOptions getResizeOption() {
        //get expect size
        int expectedWidth = 0;
        int expectedHeight = 0;


        // Layout params can be null before the view is attached to a parent, so both dimensions
        // test for null first.
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // A non-positive width covers MATCH_PARENT (-1) and WRAP_CONTENT (-2); both use the screen
        // width, so a view laid out at 0 or match_parent asks for a decode as wide as the screen,
        // e.g. 1080 on a 1080-pixel display.
        if (layoutParams == null || layoutParams.width <= 0) {
            expectedWidth = getScreenWidth();
        } else {
            expectedWidth = layoutParams.width;
        }

        // Non-positive heights become 1 rather than 0, so the resulting ResizeOptions always has a
        // positive height even for wrap_content.
        if (layoutParams == null || layoutParams.height <= 0) {
            //for wrap content resize
            expectedHeight = 1;
        } else {
            expectedHeight = layoutParams.height;
        }

        //create a resize option
        ResizeOptions resizeOptions = new ResizeOptions(expectedWidth, expectedHeight);
        return resizeOptions;
    }

    /**
     * get screen width
     */
    private int getScreenWidth() {
        // Read once per process; if reading the display metrics throws, 720 is cached instead and
        // never retried.
        if (screenWidth == -1) {
            try {
                screenWidth = this.getResources().getDisplayMetrics().widthPixels;
            } catch (Exception e) {
                screenWidth = 720;
            }
        }
        return screenWidth;
    }

    /**
     * maps an ImageView scale type to the Fresco one
     */
    private ScalingUtils.ScaleType transformScaleType(android.widget.ImageView.ScaleType scaleType) {
        ScalingUtils.ScaleType ret = null;
        // Maps each ImageView type to the Fresco type of the same name. MATRIX has no Fresco
        // counterpart, so it falls back to FIT_CENTER and throws only while verbose logging is on.
        // A null or unlisted type also gives FIT_CENTER.
        if (scaleType != null) {
            switch (scaleType) {
                case CENTER:
                    ret = ScalingUtils.ScaleType.CENTER;
                    break;
                case CENTER_CROP:
                    ret = ScalingUtils.ScaleType.CENTER_CROP;
                    break;
                case CENTER_INSIDE:
                    ret = ScalingUtils.ScaleType.CENTER_INSIDE;
                    break;
                case FIT_CENTER:
                    ret = ScalingUtils.ScaleType.FIT_CENTER;
                    break;
                case FIT_END:
                    ret = ScalingUtils.ScaleType.FIT_END;
                    break;
                case FIT_START:
                    ret = ScalingUtils.ScaleType.FIT_START;
                    break;
                case FIT_XY:
                    ret = ScalingUtils.ScaleType.FIT_XY;
                    break;
                case MATRIX:
                    ret = ScalingUtils.ScaleType.FIT_CENTER;
                    if (FLog.isLoggable(Log.VERBOSE)) {
                        throw new RuntimeException("transformScaleType: unsupported ImageView ScaleType");
                    }
                    break;
                default:
                    ret = ScalingUtils.ScaleType.FIT_CENTER;
                    break;
            }
        } else {
            ret = ScalingUtils.ScaleType.FIT_CENTER;
        }
        return ret;
    }

    @Override
    protected void inflateHierarchy(Context context, AttributeSet attrs) {
        // Fresco must be initialised before the hierarchy is built, so this order has to stay.
        // (The served Fresco builds it in inflateHierarchy, which runs before SimpleDraweeView's
        // private init; init stood for it here.)
        ImageLoaderLazyInitializer.getLazyInitializer().checkInit();
        // Both calls happen before super.inflateHierarchy, because the superclass builds the
        // hierarchy there.
        ImageLoader.initFresco(context);
        super.inflateHierarchy(context, attrs);
    }

    /**
     * Uses the given hierarchy instead of reading XML, so fixWrapContent is not called.
     */
    public FrescoDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public FrescoDraweeView(Context context) {
        super(context);
    }

    public FrescoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fixWrapContent runs after super returns, so it overrides the scale type and placeholder
        // the superclass set from XML.
        fixWrapContent(context, attrs);
    }

    public FrescoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fixWrapContent(context, attrs);
    }

    @TargetApi(21)
    public FrescoDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        fixWrapContent(context, attrs);
    }
}
