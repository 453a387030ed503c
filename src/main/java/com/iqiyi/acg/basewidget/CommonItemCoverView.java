/*
 * Custom View that draws a cover image, a corner badge and, optionally, a play-count strip
 * straight onto the canvas, without child views. Two Fresco drawee holders back the drawing: index
 * 0 is the cover with rounding and placeholders, and index 1 is the badge with neither. The view
 * registers itself as callback of both top-level drawables and forwards attach and detach events
 * to the holders, so images load, animate and release with the view. Height is derived from width
 * and the aspect ratio. The badge size is set once its image has loaded.
 */
package com.iqiyi.acg.basewidget;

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
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.drawee.view.MultiDraweeHolder;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.iqiyi.acg.publicresources.R;

import java.util.Map;

public class CommonItemCoverView extends android.view.View {

    public Context context;

    //字体画笔
    TextPaint playAmountPaint;
    //文字矩形
    private Rect textBounds;
    //热门icon
    Drawable hotIconDrawable;
    //文字文字渐变黑色背景
    Drawable playAmountShadow;
    //角标
    Drawable markDrawable;
    //封面图
    Drawable coverDrawable;

    //View的实际宽高
    private int viewWidth;
    private int viewHeight;
    public  float aspectRatio;
    public  float cornersRadius;
    private float padding;
    private float markMargin;
    private float textSpacing;
    private float shadowHeight;
    private boolean showSmallMark = true;
    private boolean markOnRight = true;
    /**
     * onDraw treats this exact default label as "no play info" and skips the strip.
     */
    private String  playInfo = "播放量";

    /**
     * Order fixed by initDrawees: index 0 is the cover and index 1 is the badge. Every setter
     * below depends on it.
     */
    MultiDraweeHolder<GenericDraweeHierarchy> imageHolders;

    public CommonItemCoverView(Context context) {
        this(context, null);
    }

    public CommonItemCoverView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonItemCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // Attributes are read before initDrawees runs, because the default image and the cover
        // rounding depend on aspectRatio and cornersRadius.
        TypedArray attributes = this.context.obtainStyledAttributes(attrs, R.styleable.CommonItemCoverView, 0, 0);
        aspectRatio = attributes.getFloat(R.styleable.CommonItemCoverView_image_aspectRatio, 1.0f);
        // Read as a float in dp, but truncated to int before conversion, so 4.5 becomes 4dp.
        cornersRadius = attributes.getFloat(R.styleable.CommonItemCoverView_image_cornersRadius, 0);
        showSmallMark = attributes.getBoolean(R.styleable.CommonItemCoverView_image_mark_small, true);
        markOnRight = attributes.getBoolean(R.styleable.CommonItemCoverView_image_mark_right, true);
        attributes.recycle();
        initPaint();
        initDrawees();
        hotIconDrawable = context.getResources().getDrawable(R.drawable.con_ic_hot_white);
        playAmountShadow = context.getResources().getDrawable(R.drawable.bg_play_amount_shadow);

        // The 14dp padding also serves as the hot icon's side length in onDraw.
        padding = DensityUtil.dpToPx(context, 14.0F);
        markMargin = DensityUtil.dpToPx(context, 6.0F);
        textSpacing = DensityUtil.dpToPx(context, 5.0F);
        shadowHeight = DensityUtil.dpToPx(context, 30.0F);
    }


    private void initDrawees() {
        // A ratio above 1, such as 16/9 ≈ 1.78, picks the 16:9 default image. A ratio of 1 or less
        // picks the 3:4 one.
        int defaultImageRes = aspectRatio > 1 ? R.drawable.bg_default_image_16_9 : R.drawable.bg_default_image_3_4;
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
        GenericDraweeHierarchy hierarchy = builder
                .setRoundingParams(buildRoundingParams((int) cornersRadius))
                .setPlaceholderImage(defaultImageRes)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setFailureImage(defaultImageRes)
                .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();
        // The same builder is reused, so rounding, placeholder and failure image are reset
        // explicitly for the badge: no rounding and no images.
        GenericDraweeHierarchy iconHierarchy = builder
                .setRoundingParams(buildRoundingParams(0))
                .setPlaceholderImage(null)
                .setFailureImage(null)
                .build();

        imageHolders = new MultiDraweeHolder<>();
        imageHolders.add(DraweeHolder.create(hierarchy, context));
        imageHolders.add(DraweeHolder.create(iconHierarchy, context));
        coverDrawable = imageHolders.get(0).getTopLevelDrawable();
        markDrawable = imageHolders.get(1).getTopLevelDrawable();

        // Registering this view as callback routes the drawables' invalidations through
        // invalidateDrawable and verifyDrawable below, which makes image arrivals and animation
        // frames redraw the view.
        if (null != coverDrawable) {
            coverDrawable.setCallback(this);
        }
        if (null != markDrawable) {
            markDrawable.setCallback(this);
        }
    }

    private void initPaint() {
        //字体画笔
        playAmountPaint = new TextPaint();
        playAmountPaint.setAntiAlias(true);
        playAmountPaint.setTextSize(DensityUtil.spToPx(context, 12.0F));
        playAmountPaint.setColor(getResources().getColor(R.color.white));

        textBounds = new Rect();
    }

    private RoundingParams buildRoundingParams(int cornerRadiusInDp) {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadius(DensityUtil.dpToPx(context, cornerRadiusInDp));
        return roundingParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        // Height ignores the height spec and is width divided by aspectRatio. For example, width
        // 720px at ratio 16/9 gives 405px.
        viewHeight = (int) (getMeasuredWidth() / aspectRatio);
        setMeasuredDimension(getMeasuredWidth(), viewHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        if (who == coverDrawable || who == markDrawable) {
            invalidate();
        } else {
            super.invalidateDrawable(who);
        }
    }

    /**
     * Any text other than the default label turns on the play-count strip at the next draw.
     */
    public void setPlayInfo(@NonNull String playInfo) {
        this.playInfo = playInfo;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != coverDrawable) {
            coverDrawable.setBounds(0, 0, viewWidth, viewHeight);
            coverDrawable.draw(canvas);
        }

        if (null != markDrawable) {
            canvas.save();
            // Badge bounds come from the controller listener. Until the badge loads they are
            // empty, so its width counts as 0. With markOnRight false the badge stays at the
            // top-left corner with no margin.
            if (markOnRight) {
                canvas.translate(viewWidth - markDrawable.getBounds().width() - markMargin, markMargin);
            }
            markDrawable.draw(canvas);
            canvas.restore();
        }

        if (!TextUtils.equals(playInfo, "播放量")) {
            canvas.save();
            canvas.translate(0, viewHeight - shadowHeight);
            playAmountShadow.setBounds(0, 0, viewWidth, (int) shadowHeight);
            playAmountShadow.draw(canvas);
            canvas.restore();
            // The ellipsized result is stored back into playInfo. The available width is viewWidth
            // minus padding and textSpacing, so 19dp in total.
            playInfo = (String) TextUtils.ellipsize(playInfo, playAmountPaint, viewWidth - textSpacing - padding, TextUtils.TruncateAt.END);
            playAmountPaint.getTextBounds(playInfo, 0, playInfo.length(), textBounds);

            canvas.save();
            // The icon is a padding-sized square whose right edge meets the text's start x, and
            // whose bottom sits textSpacing above the view bottom. For example, at density 2 with
            // a 500px view and 40px of text: left = 500 - 40 - 28 - 10 = 422 and right = 450,
            // which is where the text begins.
            canvas.translate(viewWidth - textBounds.width() - padding - textSpacing, viewHeight - textSpacing - padding);
            hotIconDrawable.setBounds(0, 0, (int) padding, (int) padding);
            hotIconDrawable.draw(canvas);
            canvas.restore();

            // The baseline sits textSpacing plus 6 raw pixels above the bottom. Subtracting
            // textBounds.bottom lifts descenders clear of that line.
            canvas.drawText(playInfo, viewWidth - textSpacing - textBounds.width(), viewHeight - textSpacing - 6.0f - textBounds.bottom, playAmountPaint);
        }
    }

    public void setCoverImageUrl(String imageUrl) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(imageUrl)
                .setOldController(imageHolders.get(0).getController())
                .build();
        // Setting a new controller on the holder starts the load, and postInvalidate schedules a
        // redraw.
        imageHolders.get(0).setController(controller);
        postInvalidate();
    }

    /**
     * Fresco tries the two requests in order and shows the first that succeeds.
     */
    public void setCoverImageUrl(String imageUrlWebP1, String imageUrlWebP2) {
        ImageRequest[] requests = {
                ImageRequest.fromUri(imageUrlWebP1),
                ImageRequest.fromUri(imageUrlWebP2),
        };
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setFirstAvailableImageRequests(requests)
                .setOldController(imageHolders.get(0).getController())
                .build();
        imageHolders.get(0).setController(controller);
    }

    /**
     * Applied at the next measure pass. The default image chosen from the ratio at construction
     * stays as it was.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * Value is in dp, as in the XML attribute, and only the cover hierarchy is changed.
     */
    public void setCornersRadius(int cornersRadius) {
        this.cornersRadius=cornersRadius;
        imageHolders.get(0).getHierarchy().setRoundingParams(buildRoundingParams(cornersRadius));
    }

    /**
     * Assigned in the instance initializer below, which runs before each constructor body, so it
     * is set before setBadgeTag can be called.
     */
    private ControllerListener controllerListener;

    // 设置角标
    public void setBadgeTag(String tag) {
        Map<String, String> badgeMap = BadgeConfig.getInstance().getBadgeMap();
        String badgeTipWebp = null;
        if (badgeMap != null && badgeMap.containsKey(tag)) {
            String badge = badgeMap.get(tag);
            int id = getResources().getIdentifier(badge, "drawable", context.getPackageName());
            badgeTipWebp = "res://" + context.getPackageName() + "/" + id;
        }
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(badgeTipWebp)
                .setOldController(imageHolders.get(1).getController())
                .setControllerListener(controllerListener)
                .build();
        imageHolders.get(1).setController(controller);
        postInvalidate();
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        if (who == coverDrawable || who == markDrawable) {
            return true;
        }
        return super.verifyDrawable(who);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        imageHolders.onAttach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        imageHolders.onDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        imageHolders.onAttach();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        imageHolders.onDetach();
    }

    {
        controllerListener =new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // A missing image or zero height returns early, which also keeps the ratio below
                // from dividing by zero.
                if (imageInfo == null || imageInfo.getHeight() == 0) {
                    return;
                }
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // The default size is a third of the image's pixel size, times the density, with
                // integer division first. For example, a 100x60 image at density 3 gives width 33
                // * 3 = 99 and height 20 * 3 = 60.
                int height_markDrawable = (int) (imageInfo.getHeight() / (3) * dm.density);
                int width_markDrawable = (int) (imageInfo.getWidth() / (3) * dm.density);

                // Small mode fixes the height at 16dp and keeps the image's proportions. For
                // example, a 90x30 image at density 2 gives height 32px and width 3.0 * 32 = 96px.
                if (showSmallMark) {
                    height_markDrawable = DensityUtil.dpToPx(getContext(), 16.0F);
                    width_markDrawable = (int) ((float) imageInfo.getWidth() / imageInfo.getHeight() * height_markDrawable);
                }

                markDrawable.setBounds(0, 0, width_markDrawable, height_markDrawable);
            }
        };
    }

    /**
     * Process-wide holder of the map from badge tag to drawable name. Until setBadgeMap is called
     * the map is null, and every lookup in setBadgeTag finds nothing.
     */
    public static class BadgeConfig {
        private Map<String, String> badgeMap;

        private BadgeConfig() {

        }

        private static BadgeConfig instance;

        /**
         * Created lazily on the first call. The second null check inside the class lock stops two
         * concurrent first callers from each creating an instance.
         */
        public static BadgeConfig getInstance() {
            if (null == instance) {
                synchronized(BadgeConfig.class) {
                    if (null == instance) {
                        instance = new BadgeConfig();
                    }
                }
            }
            return instance;
        }

        public Map<String, String> getBadgeMap() {
            return badgeMap;
        }

        public void setBadgeMap(Map<String, String> badgeMap) {
            this.badgeMap = badgeMap;
        }
    }
}
