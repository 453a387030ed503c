/*
 * Drawee view for player images: every setImageURI overload sends the url, with optional listener
 * and options, to the shared ImageManager and passes the view itself as the target. Loading
 * therefore follows whichever BaseImageLoader was installed through setDelegate, not
 * SimpleDraweeView's own path.
 */
package org.teldetix.video.image.view;

import android.content.Context;
import android.util.AttributeSet;

import org.teldetix.video.image.ImageListener;
import org.teldetix.video.image.ImageManager;
import org.teldetix.video.image.LoadOptions;

public class PlayerDraweView extends FrescoDraweeView {

    public PlayerDraweView(Context context) {
        super(context);
    }

    public PlayerDraweView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerDraweView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Overrides SimpleDraweeView's string variant, so even callers that know this only as a
     * SimpleDraweeView go through ImageManager.
     */
    @Override
    public void setImageURI(String url){
        ImageManager.getInstance().loadImage(this,url);
    }

    public void setImageURI(String url,ImageListener imageListener) {
        ImageManager.getInstance().loadImage(this,url,imageListener);
    }

    public void setImageURI(String url,LoadOptions loadOptions){
        ImageManager.getInstance().loadImage(this,url,loadOptions);
    }

    public void setImageURI(String url,ImageListener imageListener,LoadOptions loadOptions) {
        ImageManager.getInstance().loadImage(this,url,imageListener,loadOptions);
    }
}
