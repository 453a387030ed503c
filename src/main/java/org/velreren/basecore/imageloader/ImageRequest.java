/*
 * Describes one image load as an immutable set of options, built only through ImageRequestBuilder
 * and handed to the loaders. The builder holds defaults and applies small rules as each setter
 * runs, build copies its fields into the request, and newBuilder reverses the copy so a request
 * can be altered and rebuilt.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

public class ImageRequest {

    @NonNull
    private final Context mContext;

    private final String mUri;

    /**
     * Null when no view was set; ImageLoaderSelector then chooses among loaders without a view.
     */
    @Nullable
    private final View mView;

    private final AbstractImageLoader.ImageListener mImageListener;

    /**
     * Resource ids for the placeholder and error images; -1 when not set.
     */
    private final int placeholderId;
    private final int errorId;
    private final boolean isCircle;
    private final boolean isRoundRect;
    /**
     * Positive whenever isRoundRect is true; it may also keep an old radius after asCircle cleared
     * isRoundRect, so check isRoundRect first.
     */
    private final int roundRadius;
    private final boolean isFullQuality;
    private final boolean isOriginal;
    private final boolean asBitmap;
    private final AbstractImageLoader.FetchLevel fetchLevel;

    private final AbstractImageLoader.BitmapProcessor bitmapProcessor;

    ImageRequest(ImageRequestBuilder builder) {
        mContext = builder.context;
        mUri = builder.uri;
        mView = builder.view;
        mImageListener = builder.imageListener;
        placeholderId = builder.placeholderId;
        errorId = builder.errorId;
        isCircle = builder.isCircle;
        isRoundRect = builder.isRoundRect;
        roundRadius = builder.roundRadius;
        isFullQuality = builder.isFullQuality;
        isOriginal = builder.isOriginal;
        asBitmap = builder.asBitmap;
        fetchLevel = builder.fetchLevel;
        bitmapProcessor = builder.bitmapProcessor;
    }

    public AbstractImageLoader.BitmapProcessor getBitmapProcessor() {
        return bitmapProcessor;
    }

    public Context getContext() {
        return mContext;
    }

    public int getErrorId() {
        return errorId;
    }

    public AbstractImageLoader.FetchLevel getFetchLevel() {
        return fetchLevel;
    }

    public AbstractImageLoader.ImageListener getImageListener() {
        return mImageListener;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    public int getRoundRadius() {
        return roundRadius;
    }

    public String getUri() {
        return mUri;
    }

    public View getView() {
        return mView;
    }

    public boolean isCircle() {
        return isCircle;
    }

    public boolean isFullQuality() {
        return isFullQuality;
    }

    public boolean isOriginal() {
        return isOriginal;
    }

    public boolean isRoundRect() {
        return isRoundRect;
    }

    /**
     * Copies every field back into a fresh builder, so build on the result gives an equal request;
     * the shape flags go through asCircle or roundRect rather than direct fields.
     */
    public ImageRequestBuilder newBuilder() {
        ImageRequestBuilder builder = new ImageRequestBuilder();
        builder = builder.with(mContext)
                .uri(mUri)
                .placeholder(placeholderId)
                .error(errorId)
                .listener(mImageListener)
                .fetchLevel(fetchLevel)
                .bitmapProcessor(bitmapProcessor)
                .isFullQuality(isFullQuality)
                .into(mView);

        if (isCircle) {
            // The builder keeps these flags mutually exclusive, so at most one branch applies, and
            // roundRect receives a radius above 0 and keeps it.
            builder = builder.asCircle();
        }else if (isRoundRect) {
            builder = builder.roundRect(roundRadius);
        }

        if (isOriginal) {
            builder = builder.asOriginal();
        }

        if (asBitmap) {
            builder = builder.asBitmap();
        }

        return builder;
    }

    public boolean requestBitmap() {
        return this.asBitmap;
    }

    /**
     * Setters return the same builder for chaining and may be called in any order; later calls
     * overwrite earlier ones, except where a setter ignores its input.
     */
    public static class ImageRequestBuilder {
        private Context context;
        private String uri = "";
        private View view;
        private AbstractImageLoader.ImageListener imageListener;
        private int placeholderId = -1;
        private int errorId = -1;
        private boolean isCircle = false;
        private boolean isRoundRect = false;
        private int roundRadius = 0;
        private boolean isFullQuality = false;
        private boolean isOriginal = false;
        private boolean asBitmap = false;
        private AbstractImageLoader.FetchLevel fetchLevel = AbstractImageLoader.FetchLevel.FULL_FETCH;
        private AbstractImageLoader.BitmapProcessor bitmapProcessor;

        public ImageRequestBuilder asBitmap() {
            asBitmap = true;
            return this;
        }

        /**
         * Circle and rounded rectangle exclude each other: whichever of asCircle and roundRect is
         * called last wins.
         */
        public ImageRequestBuilder asCircle() {
            isCircle = true;
            isRoundRect = false;

            return this;
        }

        public ImageRequestBuilder asOriginal() {
            isOriginal = true;
            return this;
        }

        public ImageRequestBuilder bitmapProcessor(AbstractImageLoader.BitmapProcessor processor) {
            bitmapProcessor = processor;
            return this;
        }

        /**
         * Copies the fields as they stand, with no validation of context, URI or view.
         */
        public ImageRequest build() {
            return new ImageRequest(this);
        }

        public ImageRequestBuilder error(int id) {
            errorId = id;
            return this;
        }

        public ImageRequestBuilder fetchLevel(AbstractImageLoader.FetchLevel level) {
            fetchLevel = level;
            return this;
        }

        public ImageRequestBuilder into(View view) {
            this.view = view;
            return this;
        }

        public ImageRequestBuilder isFullQuality(boolean isFullQuality) {
            this.isFullQuality = isFullQuality;
            return this;
        }

        public ImageRequestBuilder listener(AbstractImageLoader.ImageListener l) {
            imageListener = l;
            return this;
        }

        public ImageRequestBuilder placeholder(int id) {
            placeholderId = id;
            return this;
        }

        public ImageRequestBuilder roundRect(int radius) {
            // A radius of 0 or less is ignored, leaving the shape as it was; e.g. roundRect(0)
            // after asCircle keeps the circle.
            if (radius > 0) {
                this.isRoundRect = true;
                this.isCircle = false;
                roundRadius = radius;
            }
            return this;
        }

        public ImageRequestBuilder uri(String path) {
            // Null or empty strings leave the previous URI in place, so it is never null and falls
            // back to the empty string.
            if (!TextUtils.isEmpty(path)) {
                this.uri = path;
            }
            return this;
        }

        public ImageRequestBuilder with(Context context) {
            this.context = context;
            return this;
        }

        public ImageRequestBuilder uri(Uri uri){
            // A null Uri is ignored; otherwise its string form replaces the current URI, even if
            // that string is empty.
            if(uri != null){
                this.uri = uri.toString();
            }
            return this;
        }
    }
}
