/*
 * Shows a bitmap scaled to fit and centred inside the view, with a CropHighLightView child laid
 * over it to mark the crop area, and cuts the marked region out of the source bitmap on request.
 * setImageBitmap must come first: it sets the image rect in bitmap pixels and sizes the crop rect
 * to the image. On the first layout, computeImageMatrix builds the fit-and-centre matrix and maps
 * both rects into view coordinates in place. getCropImage then reverses that scaling to turn the
 * view-space crop rect back into bitmap pixels.
 */
package org.velreren.basecore.widget.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import org.velreren.android.corejar.debug.DebugLog;

public class CropImageView extends ViewGroup {

    private static final String TAG = "CropImageView";

    private Paint mPaint;

    private boolean mSaving = false;
    private boolean mHaveMeasured = false;
    private Context mContext;
    /**
     * Fit scale shared by the draw matrix and getCropImage, which divides by it to go from view
     * pixels back to bitmap pixels.
     */
    private float mScale = 1f;
    private Bitmap mImage;//原图
    private Matrix mImageMatrix;
    private CropHighLightView mCropHighLightView;
    private RectF mImageRect;
    private RectF mCropRect;

    public CropImageView(Context context) {
        super(context);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mImageMatrix = new Matrix();
        mPaint = new Paint();
        mCropHighLightView = new CropHighLightView(mContext);
        addView(mCropHighLightView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void clear() {
        if (mImage != null) {
            mImage.recycle();
        }
        mImageMatrix.reset();
    }

    private void computeImageMatrix() {
        // Runs at most once per instance because mHaveMeasured is set below and never cleared
        // here, so the rects are not mapped a second time.
        if (mImage != null && !mHaveMeasured) {

            int imageWidth = mImage.getWidth();
            int imageHeight = mImage.getHeight();

            int viewWidth = getWidth();
            int viewHeight = getHeight();

            // The smaller ratio keeps the whole image visible. For a 1080x1920 view and a
            // 2000x1000 image, scale = min(0.54, 1.92) = 0.54, giving 1080x540 on screen.
            mScale = Math.min((viewWidth * 1.0f) / imageWidth, (viewHeight * 1.0f) / imageHeight);
            //image scale to center mode
            float dx = Math.max((viewWidth - imageWidth * mScale) / 2, 0);
            float dy = Math.max((viewHeight - imageHeight * mScale) / 2, 0);

            DebugLog.v(TAG, "viewWidth = ", viewWidth, ",viewHeight = ", viewHeight,
                    ",imageWidth = ", imageWidth, ",imageHeight = ", imageHeight);
            mImageMatrix.reset();
            mImageMatrix.postScale(mScale, mScale);
            mImageMatrix.postTranslate(dx, dy);//center mode
            // mapRect rewrites mImageRect in place, changing it from bitmap pixels to the
            // on-screen bounds of the image.
            mImageMatrix.mapRect(mImageRect);
            mHaveMeasured = true;
            if (mCropHighLightView != null) {
                mCropRect = mCropHighLightView.getCropRect();
                if (mCropRect != null) {
                    // The crop rect goes through the same matrix, so both rects end in view
                    // coordinates and the child can clamp the crop to the image.
                    mImageMatrix.mapRect(mCropRect);
                    mCropHighLightView.setImageRect(mImageRect);
                }
            }
            DebugLog.v(TAG, "scale = ", mScale, ",deltaX = ", dx,
                    ",deltaY = ", dy,
                    "imageRect = ", mCropRect);
        }
    }

    /**
     * crop image
     *
     * @return bitmap after crop
     */
    public Bitmap getCropImage() {
        if (mCropRect == null) {
            return mImage;
        }

        mSaving = true;
        // Offsets and sizes are taken relative to the image's on-screen origin and divided by
        // mScale, so a crop left edge 100 px right of the image at scale 0.54 starts at bitmap x =
        // 185.
        float leftX = mCropRect.left - mImageRect.left;
        float rightX = mCropRect.top - mImageRect.top;
        int leftWidth = (int) (mCropRect.width() / mScale);
        int leftHeight = (int) (mCropRect.height() / mScale);
        // Width and height are raised to at least 1 because createBitmap rejects a zero size.
        Bitmap cropBitmap = Bitmap.createBitmap(mImage, (int) (leftX / mScale), (int) (rightX / mScale), leftWidth > 0 ? leftWidth : 1,
                leftHeight > 0 ? leftHeight : 1);
        mSaving = false;
        return cropBitmap;
    }

    public boolean isSaving() {
        return mSaving;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mImage != null && !mImage.isRecycled() && mImageMatrix != null) {
            canvas.drawBitmap(mImage, mImageMatrix, mPaint);
            DebugLog.v(TAG, "onDraw");
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layout is the first point where getWidth and getHeight hold real values, so the matrix
        // is computed here rather than in the constructor.
        computeImageMatrix();
        mCropHighLightView.layout(left, top, left + mCropHighLightView.getMeasuredWidth(), top + mCropHighLightView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The overlay gets the same measure specs, so it covers the same area as this view.
        mCropHighLightView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setImageBitmap(Bitmap bitmap) {
        if (mImage != bitmap) {
            mImage = bitmap;
            mImageRect = new RectF(0, 0, mImage.getWidth(), mImage.getHeight());
            mCropHighLightView.initCropRect(mImage.getWidth(), mImage.getHeight());
        }
    }
}
