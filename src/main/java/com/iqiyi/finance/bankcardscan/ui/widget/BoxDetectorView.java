/*
 * Draws the scan overlay on each invalidation: a dark mask outside the camera manager's framing
 * rect, four corner brackets inside its edges, and a line on each side the latest DetectionResult
 * marks as aligned. CaptureActivity supplies the CameraManager through setCameraManager and the
 * results through setBoxes. Until both a manager and a framing rect exist, nothing is drawn.
 */
package com.iqiyi.finance.bankcardscan.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.iqiyi.finance.bankcardscan.R;
import com.iqiyi.finance.bankcardscan.camera.CameraManager;
import com.iqiyi.pay.wallet.scan.detection.BoxAlignUtils;

/**
 * This view is overlaid on top of the card align preview display. It adds the
 * scanning four corner indicator.
 */
public class BoxDetectorView extends View {

    private CameraManager cameraManager;
    private Paint alignPaint = new Paint();
    private Paint maskPaint = new Paint();
    private Path cornerPath;
    /**
     * Latest detection result; while it is null, no side lines are drawn.
     */
    private BoxAlignUtils.DetectionResult boxes = null;

    private Rect boxRect = new Rect();

    private int cornerLength;
    private int cornerThickness;
    private boolean drawRealTimeAlign = true;

    public BoxDetectorView(Context context) {
        super(context);
        initResources(context);
    }

    public BoxDetectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public BoxDetectorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
    }

    /**
     * alignPaint draws both the corner brackets and the side lines, with a stroke width equal to
     * the corner thickness.
     */
    private void initResources(Context context) {
        Resources resources = context.getResources();
        cornerLength = resources.getDimensionPixelSize(R.dimen.p_dimen_16);
        cornerThickness = resources.getDimensionPixelSize(R.dimen.p_dimen_2);
        alignPaint.setColor(resources.getColor(R.color.p_color_FF7E00));
        alignPaint.setStrokeWidth(cornerThickness);

        maskPaint.setColor(resources.getColor(R.color.q_color_7f000000));
        cornerPath = null;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return; // not ready yet, early draw before done configuring
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        Rect frame = cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }

        // Bottom and right are pushed one pixel out, so the mask begins one pixel past those frame
        // edges and the corners end there.
        float l = frame.left;
        float t = frame.top;
        float b = frame.bottom + 1;
        float r = frame.right + 1;

        // Draw the mask outside to dark this area
        canvas.drawRect(0, 0, width, t, maskPaint);
        canvas.drawRect(0, b, width, height, maskPaint);
        canvas.drawRect(0, t, l, b, maskPaint);
        canvas.drawRect(r, t, width, b, maskPaint);

        // Draw the corner indicator inside
        if (cornerPath == null) {
            cornerPath = new Path();
            cornerPath.addRect(l, t, l + cornerLength, t + cornerThickness, Path.Direction.CW);
            cornerPath.addRect(l, t, l + cornerThickness, t + cornerLength, Path.Direction.CW);

            cornerPath.addRect(r - cornerLength, t, r, t + cornerThickness, Path.Direction.CW);
            cornerPath.addRect(r - cornerThickness, t, r, t + cornerLength, Path.Direction.CW);

            cornerPath.addRect(r - cornerThickness, b - cornerLength, r, b, Path.Direction.CW);
            cornerPath.addRect(r - cornerLength, b - cornerThickness, r, b, Path.Direction.CW);

            cornerPath.addRect(l, b - cornerLength, l + cornerThickness, b, Path.Direction.CW);
            cornerPath.addRect(l, b - cornerThickness, l + cornerLength, b, Path.Direction.CW);
        }
        canvas.drawPath(cornerPath, alignPaint);

        // Draw the bounding box lines
        if (boxes != null && drawRealTimeAlign) {
            boxRect.set(frame);
            // Insetting by half the thickness keeps each stroke, which is centred on its line,
            // inside the frame; a thickness of 6 insets each side by 3.
            boxRect.inset(cornerThickness / 2, cornerThickness / 2);

            // sidesAligned indices run left, top, right, bottom.
            if (boxes.sidesAligned[0]) {// left
                canvas.drawLine(boxRect.left, boxRect.top,
                        boxRect.left, boxRect.bottom, alignPaint);
            }

            if (boxes.sidesAligned[1]) {// top
                canvas.drawLine(boxRect.left, boxRect.top,
                        boxRect.right, boxRect.top, alignPaint);
            }

            if (boxes.sidesAligned[2]) {// right
                canvas.drawLine(boxRect.right, boxRect.top,
                        boxRect.right, boxRect.bottom, alignPaint);
            }

            if (boxes.sidesAligned[3]) {// bottom
                canvas.drawLine(boxRect.right, boxRect.bottom,
                        boxRect.left, boxRect.bottom, alignPaint);
            }
        }
    }

    /**
     * Also recolours the corner brackets, which share this paint.
     */
    public void setAlignLineColor(@ColorInt int color) {
        alignPaint.setColor(color);
    }

    /**
     * postInvalidate lets results arrive from any thread; the redraw happens on the UI thread.
     */
    public void setBoxes(BoxAlignUtils.DetectionResult boxes) {
        this.boxes = boxes;
        postInvalidate();
    }

    /**
     * Does not redraw by itself; the overlay appears on the next invalidation.
     */
    public void setCameraManager(CameraManager manager) {
        cameraManager = manager;
    }

    /**
     * Takes effect on the next draw; the mask and corners are drawn either way.
     */
    public void setDrawRealTimeAlign(boolean enableRealTimeAlign) {
        this.drawRealTimeAlign = enableRealTimeAlign;
    }

}
