/*
 * Shows a local image file that is too tall to draw in one piece. It cuts the image into strips of
 * at most 4000 rows and stacks them in a vertical container, each strip scaled to the screen
 * width. setImage decodes the file on the calling thread, and a CalculateThread then re-encodes it
 * and cuts the strips. The worker posts the list of strips to mImgHandler, which rebuilds the
 * container's children. That handler is bound to the looper of the thread that built the view, so
 * all view changes happen there.
 */
package org.velreren.basecore.widget.longimage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.velreren.basecore.imageloader.ILog;
import org.velreren.basecore.widget.QYImageUtils;
import org.velreren.basecore.widget.draweeview.R;
import org.velreren.basecore.widget.exceptionutils.QYDraweeViewExcetionHandler;

public class QYLongImageView extends RelativeLayout {
    private static final String TAG = "QYLongImageView";
    private LinearLayout mContentLayout;
    private ImageView mPlaceHolder;
    /**
     * Read once from the system resources, so scaling uses the whole display's width rather than
     * this view's own width.
     */
    private static DisplayMetrics sDm = Resources.getSystem().getDisplayMetrics();
    private Handler mImgHandler = new LongImageHandler(this);
    private static final int IMG_MSG = 10086;

    public QYLongImageView(Context context) {
        this(context, null);
    }

    public QYLongImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContentView();
    }

    /**
     * Runs on the worker thread and returns at once for a null or zero-sized bitmap. Otherwise the
     * finally block recycles the source bitmap, so callers must not use it afterwards. IO failures
     * are logged and reported, not thrown.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    private void divisionBitmap(Bitmap bitmap){
        if(bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0){
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            int srcHeight = bitmap.getHeight();
            // Ceiling division by the strip height. A 9500-row image gives 2 with a remainder of
            // 1500, so 3 strips; an 8000-row image gives exactly 2.
            int count = srcHeight % (4000) > 0 ? srcHeight / (4000) + 1 : srcHeight / (4000);
            InputStream isBm = null;
            ByteArrayOutputStream os = null;
            try {
                // 先压缩为JPEG，再按4000像素高度分段解码
                os = new ByteArrayOutputStream();
                // BitmapRegionDecoder reads encoded image data, so the decoded bitmap is
                // re-encoded here as an in-memory JPEG at quality 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                isBm = new ByteArrayInputStream(os.toByteArray());
                BitmapRegionDecoder bitmapDecoder;
                bitmapDecoder = BitmapRegionDecoder.newInstance(isBm, false);
                for (int i = 0; i < count; i++) {
                    Rect rect;
                    // The last strip ends at the real height instead of a multiple of 4000. For
                    // 9500 rows the strips are 0–4000, 4000–8000 and 8000–9500, each at full
                    // width.
                    if (i + 1 == count) {
                        rect = new Rect(0, i * (4000), bitmap.getWidth(), srcHeight);
                    } else {
                        rect = new Rect(0, i * (4000), bitmap.getWidth(), (i + 1) * (4000));
                    }
                    Bitmap bitmapRegion = bitmapDecoder.decodeRegion(rect, null);
                    bitmaps.add(bitmapRegion);
                }
                bitmapDecoder.recycle();
                // The field is read once into a local, so the null check and the send use the same
                // reference even if release nulls the field in between.
                Handler handler = mImgHandler;
                if (handler != null) {
                    handler.obtainMessage(IMG_MSG,bitmaps).sendToTarget();
                }
            } catch (IOException e) {
                ILog.e(TAG, "divisionBitmap catch " + e.getMessage());
                QYDraweeViewExcetionHandler.getInstance().sendExcepiton(e);
            } finally {
                bitmap.recycle();
                try {
                    if (isBm != null) {
                        isBm.close();
                    }
                    if (os!=null){
                        os.close();
                    }
                } catch (IOException e) {
                    ILog.e(TAG, "divisionBitmap catch " + e.getMessage());
                    QYDraweeViewExcetionHandler.getInstance().sendExcepiton(e);
                }
            }
        }
    }


    private void initContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.long_image, this);
        mContentLayout = (LinearLayout) findViewById(R.id.iv_container);
        mPlaceHolder = (ImageView) findViewById(R.id.iv_placeholder);
    }


    /**
     * The whole file is decoded on the calling thread before a fresh worker is started. If the
     * decode throws OutOfMemoryError, it is only logged and no worker is started.
     */
    private void loadLocalImage(String source) {
        mCalculateThread = null;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(source);
            mCalculateThread = new CalculateThread();
            mCalculateThread.setBitmap(bitmap);
            mCalculateThread.start();
        } catch (OutOfMemoryError e) {
            ILog.e(TAG, "loadLocalImage catch " + e.getMessage());
        }
    }

    /**
     * setBitmap must be called before start, because run hands the field to divisionBitmap.
     */
    private class CalculateThread extends Thread {
        private Bitmap bitmap;

        public CalculateThread() {
        }

        @Override
        public void run() {
            super.run();
            divisionBitmap(bitmap);
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }


    /**
     * After release the handler field is null, so a worker still running drops its result instead
     * of posting it.
     */
    public void release() {
        if (mCalculateThread != null) {
            mCalculateThread.interrupt();
            mCalculateThread = null;
        }
        if (mImgHandler != null) {
            // Drops any strip list that is queued but not yet handled, so no views are built after
            // release.
            mImgHandler.removeCallbacksAndMessages(null);
            mImgHandler = null;
        }
    }

    /**
     * An empty or null source shows the placeholder and any other source hides it. A load is
     * attempted either way; a file that cannot be decoded yields a null bitmap, which
     * divisionBitmap ignores.
     */
    public void setImage(String source) {
        mPlaceHolder.setVisibility(TextUtils.isEmpty(source) ? VISIBLE : GONE);
        loadLocalImage(source);
    }

    /**
     * Shows the placeholder regardless of the current source. A later setImage with a non-empty
     * source hides it again.
     */
    public void setPlaceHolder(Drawable drawable) {
        mPlaceHolder.setBackgroundDrawable(drawable);
        mPlaceHolder.setVisibility(VISIBLE);
    }

    private CalculateThread mCalculateThread;


    private static class LongImageHandler extends QYImageHandler<QYLongImageView> {
        private LongImageHandler(QYLongImageView longImageView) {
            super(longImageView);
        }

        /**
         * Replaces every child of the container with one ScaleImageView per strip, added in list
         * order so the strips stack top to bottom.
         */
        @Override
        public void handle(QYLongImageView longImageView, Message msg) {
            if(msg.what == IMG_MSG){
                ArrayList<Bitmap> bitmaps = (ArrayList<Bitmap>) msg.obj;
                if(bitmaps == null){
                    return;
                }
                try{
                    longImageView.mContentLayout.removeAllViews();
                    for (int i = 0; i < bitmaps.size(); i++) {
                        ScaleImageView mScaleImageView = new ScaleImageView(longImageView.getContext());
                        float bitmapWidth = bitmaps.get(i).getWidth();
                        // The scale fits the strip to the screen width minus the dip2px(20)
                        // margin. For example, with a 1080-pixel screen, a margin of 60 and a
                        // 510-wide strip, the scale is 2.0, and a 4000-row strip gets a layout
                        // height of 8000.
                        float scale = (float) (sDm.widthPixels - QYImageUtils.dip2px(longImageView.getContext(), 20.0F)) / bitmapWidth;
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (bitmaps.get(i).getHeight() * scale));
                        mScaleImageView.zoomTo(scale);
                        mScaleImageView.setLayoutParams(lp);
                        mScaleImageView.setImageBitmap(bitmaps.get(i));
                        longImageView.mContentLayout.addView(mScaleImageView);
                    }
                } catch (OutOfMemoryError e) {
                    longImageView.mContentLayout.removeAllViews();
                    for (Bitmap bitmap : bitmaps) {
                        if(bitmap!= null){
                            bitmap.recycle();
                        }
                    }
                }
            }
        }

    }

}
