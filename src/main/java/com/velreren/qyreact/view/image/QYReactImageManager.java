/*
 * Maps extra JavaScript props onto QYReactImageView and is registered with React Native under
 * REACT_CLASS, which getName also returns. The "blurMode" and "blur" props each hand a map with
 * radius, scale and tintColor to the view, and "maxBitmapSize" and "ninePatchImage" are passed
 * through only when they hold a usable value. For "src", a single entry whose uri starts with
 * "blob:" is read from BlobModule and replaced by a base64 data URL before the base class sees it.
 * Any other source array goes to the base class unchanged.
 */
package com.velreren.qyreact.view.image;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.blob.BlobModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.image.ReactImageManager;
import com.facebook.react.views.image.ReactImageView;
import com.velreren.baselib.utils.bitmap.ColorUtils2;
import com.velreren.qyreact.utils.QYReactLog;

import javax.annotation.Nullable;

import org.velreren.basecore.utils.ExceptionUtils;

@ReactModule(name = QYReactImageManager.REACT_CLASS)
public class QYReactImageManager extends ReactImageManager {
    /**
     * react class name
     */
    public static final String REACT_CLASS = "QYRNImageView";

    @Override
    public ReactImageView createViewInstance(ThemedReactContext context) {
        return new QYReactImageView(context, getDraweeControllerBuilder(), getCallerContext());
    }


    private BlobModule getBlobModule(ReactImageView viewToUpdate) {
        // The view's context is cast to ReactContext, so this needs a view created by this manager
        // inside a React context.
        return ((ReactContext) viewToUpdate.getContext()).getNativeModule(BlobModule.class);
    }

    @Nullable
    private String readAsDataURL(ReactImageView viewToUpdate, String blobId) {

        BlobModule blob = getBlobModule(viewToUpdate);
        // Offset 0 and size -1 ask BlobModule for the whole blob; a null result means the id is
        // unknown, and the caller then keeps the original blob uri.
        byte[] data = blob.resolve(blobId, 0, -1);
        if (data == null) {
            return null;
        }
        try {
            // The MIME type is always application/octet-stream, whatever the blob holds.
            return "data:application/octet-stream;base64," +
                    Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (AssertionError e) {
            ExceptionUtils.printStackTrace(e);
            // Returning null here makes setSource fall back to the unchanged source array.
            QYReactLog.e("readAsDataURL fail", e);
            return null;
        }
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactProp(name = "blurMode")
    public void blurMode(final QYReactImageView view, final String mode) {
        // Only "cinema" acts; any other value, null included, leaves earlier blur params in place
        // instead of clearing them.
        if ("cinema".equals(mode)) {
            WritableMap map = new WritableNativeMap();
            // Preset: radius 20, scale 0.1 and black at 15% alpha, which gives the cache key
            // "i2r20c…s0.1".
            map.putInt("radius", 20);
            map.putDouble("scale", 0.1);
            map.putInt("tintColor", ColorUtils2.applyAlpha(0.15f, Color.BLACK));
            view.setBlurParams(map);
        }
    }

    @ReactProp(name = "blur")
    public void blurMode(final QYReactImageView view, final ReadableMap params) {
        if (params != null) {
            // A map missing any of the three keys is ignored, because CardBlurProcess reads all
            // three without checks.
            if (params.hasKey(QYReactImageView.BLUR_RADIUS)
                    && params.hasKey(QYReactImageView.BLUR_SCALE)
                    && params.hasKey(QYReactImageView.BLUR_TINT_COLOR)) {
                view.setBlurParams(params);
            }
        }
    }

    @ReactProp(name = "isDisableRotate")
    public void disbaleRotate(QYReactImageView view, boolean isDiable) {
        view.disableRotate(isDiable);
    }

    @ReactProp(name = "ninePatchImage")
    public void ninePatchImage(final QYReactImageView view, final String imgName) {
        // A null or empty name is ignored, so this prop cannot clear a nine-patch once it is set.
        if (!TextUtils.isEmpty(imgName)) {
            view.setNinePatchImage(imgName);
        }
    }

    @ReactProp(name = "maxBitmapSize")
    public void setMaxBitmapSize(final QYReactImageView view, final int maxBitmapSize) {
        // Zero or negative values are ignored, so an earlier positive size stays in effect.
        if (maxBitmapSize > 0) {
            view.setMaxBitmapSize(maxBitmapSize);
        }
    }


    @Override
    @ReactProp(name = "src")
    public void setSource(
            ReactImageView viewToUpdate,
            @Nullable ReadableArray sources) {
        // Only a one-entry array is rewritten; for "blob:abc" the text after the first colon,
        // "abc", is the blob id.
        if (sources != null && sources.size() == 1) {
            String url = sources.getMap(0).getString("uri");
            if (!TextUtils.isEmpty(url) && url.startsWith("blob:")) {
                String date = readAsDataURL(viewToUpdate, url.substring(url.indexOf(":") + 1));
                if (!TextUtils.isEmpty(date)) {
                    WritableArray array = new WritableNativeArray();
                    WritableMap map = new WritableNativeMap();
                    map.putString("uri", date);
                    array.pushMap(map);
                    // Return early so the blob uri array is not also passed to the base class.
                    super.setSource(viewToUpdate, array);
                    return;
                }
            }
        }

        // This is the fallback for multi-entry arrays, non-blob uris and blobs that could not be
        // read.
        super.setSource(viewToUpdate, sources);
    }

}
