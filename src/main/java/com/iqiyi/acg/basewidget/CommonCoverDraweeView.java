/*
 * SimpleDraweeView that routes the standard setImageURI call to the small image cache. A
 * three-argument overload builds a Fresco request for a chosen cache, reuses the current
 * controller and autoplays animated images.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class CommonCoverDraweeView extends SimpleDraweeView {

    public CommonCoverDraweeView(Context context) {
        super(context);
    }

    public CommonCoverDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonCoverDraweeView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    public CommonCoverDraweeView(Context context, AttributeSet attrs, int defaultStyle, int defaultStyleRes) {
        super(context, attrs, defaultStyle, defaultStyleRes);
    }

    public CommonCoverDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        // Every plain setImageURI(uri, callerContext) call, including ones made through the base
        // class helpers, ends here and picks CacheChoice.SMALL.
        setImageURI(uri, ImageRequest.CacheChoice.SMALL, callerContext);
    }

    public void setImageURI(Uri uri,  ImageRequest.CacheChoice cacheChoice, Object contactContext){
        // A null uri is replaced by a parsed empty string, so the request builder is never handed
        // null.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(null == uri ? Uri.parse("") : uri).setCacheChoice(cacheChoice).build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(getController())
                .setAutoPlayAnimations(true).build();
        setController(controller);
    }
}
