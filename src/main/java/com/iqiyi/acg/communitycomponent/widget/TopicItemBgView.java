/*
 * Draws a topic card background as three stacked layers: a static placeholder, a Fresco image
 * loaded from a URL, and a shape overlay on top. The Fresco image lives in a DraweeHolder owned by
 * this plain View. The view therefore forwards attach, detach and temporary-detach events to the
 * holder, and it registers as the callback of the holder's top-level drawable so it redraws when
 * the image changes. Height is derived from the measured width and the aspectRatio attribute. All
 * constructors chain to the three-argument one, which reads attributes and builds the holder
 * before any draw.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.drawee.view.MultiDraweeHolder;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;

public class TopicItemBgView extends View {

    /**
     * Width divided by height, read from the home_image_aspectRatio attribute; it is 1.0 when the
     * attribute is absent.
     */
    public float aspectRatio;

    Drawable placeholderDrawable;
    Drawable hierarchyDrawable;
    Drawable shapeDrawable;

    Context context;

    /**
     * Holds a single DraweeHolder at index 0; setCoverImageUrl relies on that slot.
     */
    MultiDraweeHolder<GenericDraweeHierarchy> draweeHolder;

    private int viewWidth;
    private int viewHeight;

    public TopicItemBgView(Context context) {
        this(context, null);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopicItemBgView, 0, 0);
        aspectRatio = a.getFloat(R.styleable.TopicItemBgView_home_image_aspectRatio, 1.0f);
        a.recycle();

        // Sets hierarchyDrawable, which onDraw, invalidateDrawable and verifyDrawable compare
        // against.
        initDraweeHolder();
        placeholderDrawable = context.getResources().getDrawable(R.drawable.bg_topic_item);
        shapeDrawable = context.getResources().getDrawable(R.drawable.shape_bg_topic);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // The image drawable's callback is this view, so a change in the loaded image arrives here
        // and triggers a redraw of the whole view.
        if (drawable == hierarchyDrawable) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The holder needs attach to start showing its image and detach to let go of it, matching
        // the view's window lifecycle.
        draweeHolder.onAttach();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        draweeHolder.onDetach();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The placeholder draws first so it sits beneath the image until the image covers it; the
        // shape drawable draws last, over both.
        placeholderDrawable.setBounds(0, 0, viewWidth, viewHeight);
        placeholderDrawable.draw(canvas);
        super.onDraw(canvas);
        hierarchyDrawable.setBounds(0, 0, viewWidth, viewHeight);
        hierarchyDrawable.draw(canvas);
        canvas.save();
        shapeDrawable.setBounds(0, 0, viewWidth, viewHeight);
        shapeDrawable.draw(canvas);
        canvas.save();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        draweeHolder.onAttach();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        // With a 500 px measured width and aspectRatio 2.5, the height becomes 200 px; the width
        // stays as measured.
        viewHeight = (int) (getMeasuredWidth() / aspectRatio);
        setMeasuredDimension(getMeasuredWidth(), viewHeight);
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        draweeHolder.onDetach();
    }

    public void setCoverImageUrl(String coverImageUrl) {
        // Passing the old controller lets Fresco reuse it where it can; postInvalidate schedules a
        // redraw from any thread.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(coverImageUrl)
                .setOldController(draweeHolder.get(0).getController())
                .build();
        draweeHolder.get(0).setController(controller);
        this.postInvalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Claiming the image drawable lets it schedule its invalidations and animation frames on
        // this view.
        if (who == hierarchyDrawable) {
            return true;
        }
        return super.verifyDrawable(who);
    }

    public TopicItemBgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicItemBgView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        readAttributes(attrs);
    }

    private void initDraweeHolder() {
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setRoundingParams(createRoundingParams(5))
                .setPlaceholderImage(R.drawable.topic_detail_bg_default_5_2)
                .setFailureImage(R.drawable.topic_detail_bg_default_5_2)
                .build();

        draweeHolder = new MultiDraweeHolder<>();
        DraweeHolder<GenericDraweeHierarchy> holder = DraweeHolder.create(hierarchy, context);
        draweeHolder.add(holder);
        hierarchyDrawable = draweeHolder.get(0).getTopLevelDrawable();
        hierarchyDrawable.setCallback(this);
    }

    private RoundingParams createRoundingParams(int radius) {
        RoundingParams params = new RoundingParams();
        // The radius is given in dp and becomes pixels here; initDraweeHolder passes 5.
        params.setCornersRadius(ScreenUtils2.dp2px(context, radius));
        return params;
    }
}
