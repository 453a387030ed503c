/*
 * Image view for community posts. It sizes itself from a width-to-height rate and can ask Fresco
 * to decode images at a reduced size. The three-argument constructor reads the rate from layout
 * attributes and derives a column width from the screen; onMeasure then picks the view's size from
 * that rate. setImageSize must be called before setImageURI for resizing to apply, because the
 * request is built from the stored size string at the moment the URI is set.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.view.listener.PingbackControllerListener;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;

/**
 * 0.25 1:4
 * 0.3333 1：3
 * 1.3333 4:3
 * 3.0 3:1
 *
 */
public class CommunityDraweeView extends SimpleDraweeView {
    Context mContext;
    /**
     * Width divided by height of the shown box; it is 1 when the layout attribute is absent.
     */
    float mImageSizeRate;
    /**
     * One third of the screen width less 38dp. mimageWidthTwo is two of these plus a 6dp gap, and
     * onMeasure uses it as the longer side.
     */
    int mimageWidthOne;
    int mimageWidthTwo;
    int mDevider;

    String mImageSize;
    boolean isNeedResizepicture;

    /**
     * Sets none of the size fields. They are filled only by the three-argument constructor, and
     * the rate also by setImageSizeRate.
     */
    public CommunityDraweeView(Context context) {
        super(context);
    }

    public CommunityDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs ,0);

    }

    /**
     * Shrinks both sides by 10%, truncating, until height * width * 20 / 10000 is at most 2048,
     * about 1,024,000 pixels. For example, height 2000 and width 1000 give 4000, then 3240, 2624
     * and 2125, and finally 1721 at 1312 by 656, returning width 656 and height 1312.
     */
    private ResizeOptions getAppropriateResizeOption(int height, int width) {
        //超出上限时逐步缩小
        if (height * width * 20 / 10000 <= 2048) {
            return new ResizeOptions(width, height);
        }
        else {
            //10%缩减
            return getAppropriateResizeOption((int)(height * 0.90), (int)(width * 0.90));
        }
    }

    /**
     * imageSize is read as width, 'x', height, as in 800x600. A wrong part count, a parse failure
     * or a zero side all fall back to a request without resize options.
     */
    private ImageRequest makeImageRequestBySize(String imageSize, String imageUri) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUri));
        if (!TextUtils.isEmpty(imageSize) && isNeedResizepicture) {
            String[] imageWidthAndHeight = imageSize.split("x");
            if (imageWidthAndHeight.length != 2) {
                return builder.build();
            }

            int imageWidth = 0, imageHeight = 0;
            // Height is parsed first, so if that fails width is still 0. Any failed parse leaves a
            // 0 that the check below catches.
            try {
                imageHeight = Integer.parseInt(imageWidthAndHeight[1]);
                imageWidth = Integer.parseInt(imageWidthAndHeight[0]);
            } catch (NumberFormatException e) {
                AcgLog.logException(e);
            }

            if (imageWidth == 0 || imageHeight == 0) {
                return builder.build();
            }

            ResizeOptions resizeOption = getAppropriateResizeOption(imageHeight, imageWidth);
            return builder.setResizeOptions(resizeOption)
                    .build();
        }
        else {
            return builder.build();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);

        // Worked with mimageWidthTwo = 662: rate 0.5 gives 496 by 662, 0.9 gives 595 by 662, 1.2
        // gives 662 by 551, and 2 gives 662 by 496. Rates up to 0.75 are clamped to a 3:4 box and
        // rates from 4/3 up to a 4:3 box. Only rates between those limits keep their own shape.
        if(mImageSizeRate < 1.0 / 3){//0.333333333333
            // 宽图
            setMeasuredDimension((int)(0.75 * mimageWidthTwo),mimageWidthTwo);

        }else if(mImageSizeRate <= 3.0f / 4){//0.75
            // 宽图
            setMeasuredDimension((int)(0.75 * mimageWidthTwo),mimageWidthTwo);

        }else if(mImageSizeRate < 1){
            // 直图
            setMeasuredDimension((int)(mimageWidthTwo * mImageSizeRate),mimageWidthTwo);

        }else if(mImageSizeRate == 1){
            //1:1
            setMeasuredDimension(widthMeasureSpec,widthMeasureSpec);

        }else if(mImageSizeRate < 4.0 / 3){// 1.3333
            // 直图
            setMeasuredDimension(mimageWidthTwo,(int)(mimageWidthTwo / mImageSizeRate));

        }else if(mImageSizeRate < 3){
            //宽图
            setMeasuredDimension(mimageWidthTwo,(int)(0.75 * mimageWidthTwo));

        }else{
            //宽图
            setMeasuredDimension(mimageWidthTwo,(int)(0.75 * mimageWidthTwo));

        }
    }

    public CommunityDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;
        // Attributes are read from attrs with defStyleAttr and no default style resource. The
        // array is recycled right after its single read.
        TypedArray a = context.obtainStyledAttributes(attrs                    //属性集对象
                , R.styleable.CommunityDraweeView   //我们要使用的那个属性集
                , defStyleAttr
                , 0);                          //默认样式--我们这里没有就传0
        mImageSizeRate = a.getFloat(R.styleable.CommunityDraweeView_imageSizeRate, 1);//获取我们添加的属性值
        a.recycle();//TypedArray对象使用后回收

        // For example, on a 1080px screen where 38dp is 114px and 6dp is 18px, one column is (1080
        // - 114) / 3 = 322 and mimageWidthTwo is 322 * 2 + 18 = 662.
        mimageWidthOne = (ScreenUtils2.getScreenWidth(context) - ScreenUtils2.dp2px(context, 38)) / 3;
        mDevider = ScreenUtils2.dp2px(mContext, 6);
        mimageWidthTwo = mimageWidthOne * 2 + mDevider;

    }

    /**
     * Only stores the values. They take effect on the next setImageURI call, not on an image
     * already loaded.
     */
    public void setImageSize(String imageSize, boolean isNeedResizepicture) {
        mImageSize = imageSize;
        this.isNeedResizepicture = isNeedResizepicture;
    }

    /**
     * Only invalidate is called, so the new rate is used the next time the view is measured.
     */
    public void setImageSizeRate(float imageSizeRate) {
        if(mImageSizeRate != imageSizeRate){
            mImageSizeRate = imageSizeRate;
            invalidate();
        }
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        // Plain setImageURI calls are routed through the three-argument version with the
        // small-image cache choice.
        setImageURI(uri, ImageRequest.CacheChoice.SMALL, callerContext);
    }

    public void setImageURI(Uri uri, ImageRequest.CacheChoice cacheChoice, Object callerContext) {
        // The old controller is passed so Fresco can reuse it. The listener receives the cache
        // choice, the caller context and the URI.
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(makeImageRequestBySize(mImageSize, String.valueOf(uri)))
                .setOldController(getController());
        DraweeController controller = builder.setControllerListener(new PingbackControllerListener("4", callerContext, cacheChoice, uri))
                .build();
        setController(controller);
    }
}
