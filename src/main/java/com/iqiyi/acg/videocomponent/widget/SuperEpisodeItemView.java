/*
 * A single View that paints a card by hand: a background, a Fresco cover image, a Fresco badge in
 * the top-right corner and, optionally, a dark strip with play-info text along the bottom. Two
 * DraweeHolders in a MultiDraweeHolder supply the images: index 0 is the cover and index 1 is the
 * badge. Their top-level drawables use this view as callback, so invalidateDrawable and
 * verifyDrawable must recognise them. Attach, detach and temporary-detach events are forwarded to
 * the holders, which is how Fresco learns when to load or release the images. onMeasure derives
 * the height from aspectRatio, and onDraw uses the cached viewWidth and viewHeight for every
 * drawable.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.drawee.view.MultiDraweeHolder;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.videocomponent.R;

public class SuperEpisodeItemView extends View {

    Context context;

    public float aspectRatio;
    /**
     * Index 0 is the cover and index 1 is the badge; the setters and initDrawees depend on this
     * order.
     */
    MultiDraweeHolder<GenericDraweeHierarchy> drawees;

    Drawable coverDrawable;
    Drawable badgeDrawable;
    Drawable backgroundDrawable;
    Drawable episodeBgDrawable;
    public SuperEpisodeItemView(Context context) {
        this(context, null);
    }



    /**
     * Called from the constructor after context is assigned, because initTextPaint and initDrawees
     * both read it. aspectRatio defaults to 1 when the attribute is absent.
     */
    private void readStyleAttributes(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperEpisodeItemView, 0, 0);
        aspectRatio = a.getFloat(R.styleable.SuperEpisodeItemView_home_image_aspectRatio, 1f);
        initTextPaint();
        initDrawees();

        backgroundDrawable = context.getResources().getDrawable(R.drawable.bg_home_card);

        bottomPadding = ScreenUtils2.dp2px(context, 14);
        badgeTopMargin = ScreenUtils2.dp2px(context, 5);
        sidePadding = ScreenUtils2.dp2px(context, 5);

        episodeBgDrawable = context.getResources().getDrawable(R.drawable.bg_super_episode);

        a.recycle();
    }

    /**
     * textBounds is measured from this initial value only, so later setPlayInfo values keep the
     * vertical placement of the default text.
     */
    private String playInfo = "播放量";

    private boolean showPlayInfo = true;
    private int viewWidth;
    private int viewHeight;

    TextPaint textPaint;
    private Rect textBounds;
    private float bottomPadding;
    private ControllerListener controllerListener;
    private float badgeTopMargin;
    private float sidePadding;

    private void initTextPaint() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenUtils2.px2sp(context, 12));
        //画笔颜色
        textPaint.setColor(getResources().getColor(R.color.white));
        textBounds = new Rect();
        textPaint.getTextBounds(playInfo, 0, playInfo.length(), textBounds);
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // The Fresco drawables report changes through this callback; for them the whole view is
        // redrawn.
        if (drawable == coverDrawable || drawable == badgeDrawable) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this, View would treat the cover and badge drawables as foreign ones and ignore
        // their invalidation requests.
        if (who == coverDrawable || who == badgeDrawable) {
            return true;
        }
        return super.verifyDrawable(who);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        drawees.onAttach();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        drawees.onDetach();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        backgroundDrawable.setBounds(0, 0, viewWidth, viewHeight);
        backgroundDrawable.draw(canvas);
        super.onDraw(canvas);
        coverDrawable.setBounds(0, 0, viewWidth, viewHeight);
        coverDrawable.draw(canvas);
        canvas.save();
        // The badge bounds start at 0,0, so shifting by its width aligns its right edge with the
        // view's right edge, badgeTopMargin down from the top.
        canvas.translate(viewWidth - badgeDrawable.getBounds().width(), badgeTopMargin);
        badgeDrawable.draw(canvas);
        canvas.restore();

        if (showPlayInfo) {
            canvas.save();

            // The dark strip covers the bottom 40dp across the full width, behind the text.
            episodeBgDrawable.setBounds(0, viewHeight - ScreenUtils2.dp2px(context, 40), viewWidth, viewHeight);
            episodeBgDrawable.draw(canvas);

            canvas.save();
            // The truncated text is kept apart from playInfo, so a later, wider layout brings back
            // the cut-off part.
            String shownInfo = (String) TextUtils.ellipsize(playInfo, textPaint, viewWidth - sidePadding - bottomPadding, TextUtils.TruncateAt.END);

            // textBounds.top is negative, so subtracting it puts the top of the glyphs 19dp (5dp +
            // 14dp) above the bottom. For example, at height 300px, density 3 and top -30, the
            // baseline is 300-15-42+30 = 273.
            canvas.drawText(shownInfo, sidePadding, viewHeight - sidePadding - bottomPadding - textBounds.top, textPaint);
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        drawees.onAttach();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        // The measured width is kept and the height follows it: width 400 with aspectRatio 1.333
        // gives (int) 300.075 = 300.
        viewHeight = (int) (getMeasuredWidth() / aspectRatio);
        this.setMeasuredDimension(getMeasuredWidth(), viewHeight);
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        drawees.onDetach();
    }

    /**
     * The badge is the only image with controllerListener, because its size comes from the loaded
     * image rather than from the view.
     */
    public void setBadgeTag(String uri) {
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(drawees.get(1).getController())
                .setControllerListener(controllerListener)
                .build();
        drawees.get(1).setController(controller);
        // postInvalidate lets the setters be called from outside the UI thread.
        postInvalidate();
    }


    /**
     * Only stores the flag without redrawing; it takes effect on the next draw.
     */
    public void setCardType(boolean showPlayInfo) {
        this.showPlayInfo = showPlayInfo;
    }

    public void setCoverImageUrl(String uri) {
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(drawees.get(0).getController())
                .build();
        drawees.get(0).setController(controller);
        postInvalidate();
    }

    public void setPlayInfo(@NonNull String playInfo) {
        // TextUtils.isEmpty also accepts null, so a null argument still ends up as an empty string
        // despite @NonNull.
        if (TextUtils.isEmpty(playInfo)) {
            this.playInfo = "";
        } else {
            this.playInfo = playInfo;
        }
        postInvalidate();
    }

    public SuperEpisodeItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperEpisodeItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        readStyleAttributes(attrs);
    }

    private void initDrawees() {
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
        GenericDraweeHierarchy coverHierarchy = builder.setRoundingParams(createRoundingParams(5))
                .setPlaceholderImage(R.drawable.bg_default_image_4_3)
                .setFailureImage(R.drawable.bg_default_image_4_3)
                .build();

        // The builder is reused, so the badge hierarchy keeps the placeholder and failure images
        // set above and only changes the corner radius to 0.
        GenericDraweeHierarchy badgeHierarchy = builder.setRoundingParams(createRoundingParams(0)).build();


        drawees = new MultiDraweeHolder<>();
        drawees.add(DraweeHolder.create(coverHierarchy, context));
        drawees.add(DraweeHolder.create(badgeHierarchy, context));

        coverDrawable = drawees.get(0).getTopLevelDrawable();
        badgeDrawable = drawees.get(1).getTopLevelDrawable();
        coverDrawable.setCallback(this);
        badgeDrawable.setCallback(this);

        controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @javax.annotation.Nullable ImageInfo imageInfo, @javax.annotation.Nullable Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                if (imageInfo == null) return;

                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // getHeight()/3 is integer division before scaling: a 90x60 image at density 3
                // gives ceil(30*3*0.7)=63 wide and ceil(20*3*0.7)=42 high.
                int height = (int) Math.ceil(imageInfo.getHeight() / 3 * metrics.density * 0.7);
                int width = (int) Math.ceil(imageInfo.getWidth() / 3 * metrics.density * 0.7);
                badgeDrawable.setBounds(0, 0, width, height);

            }
        };
    }


    private RoundingParams createRoundingParams(int radius) {
        RoundingParams params = new RoundingParams();
        // The radius is in dp and converted to px for the current screen.
        params.setCornersRadius(ScreenUtils2.dp2px(context, radius));
        return params;
    }


}
