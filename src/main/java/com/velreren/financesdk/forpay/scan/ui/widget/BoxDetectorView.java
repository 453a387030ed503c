/*
 * Draws a scanning overlay over the camera preview: a dim mask outside the camera manager's
 * framing rect, an L-shaped mark at each corner of that rect, and a solid line on each side that
 * the latest detection result reports as aligned. Nothing is drawn until setCameraManager supplies
 * a manager whose framing rect is non-null. setBoxes stores a new result and requests a redraw, so
 * each detection repaints the side lines.
 */
package com.velreren.financesdk.forpay.scan.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.pay.wallet.scan.detection.BoxAlignUtils;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.scan.camera.CameraManager;

public class BoxDetectorView extends View {
    private Paint framePaint = new Paint();
    private Paint maskPaint = new Paint();
    private BoxAlignUtils.DetectionResult boxes = null;
    private Rect frameRect = new Rect();
    /**
     * Built on the first draw that has a framing rect and reused on every later draw.
     */
    private Path cornerPath;
    private CameraManager cameraManager;

    private int cornerThickness;
    private int cornerLength;


    public BoxDetectorView(Context context) {
        super(context);
        loadResources(context);
    }

    public BoxDetectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadResources(context);
    }

    public BoxDetectorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadResources(context);
    }

    private void loadResources(Context context) {
        Resources resources = context.getResources();
        cornerLength = resources.getDimensionPixelSize(R.dimen.p_dimen_16);
        cornerThickness = resources.getDimensionPixelSize(R.dimen.p_dimen_2);
        framePaint.setColor(resources.getColor(R.color.p_color_FF7E00));
        // The stroke width equals the corner thickness so the side lines match the corner marks.
        framePaint.setStrokeWidth(cornerThickness);
        maskPaint.setColor(resources.getColor(R.color.q_color_7f000000));
        cornerPath = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        Rect cameraRect = cameraManager.getFramingRect();
        if (cameraRect == null) {
            return;
        }

        float fTop = cameraRect.top;
        float fLeft = cameraRect.left;
        // Right and bottom are pushed out by one pixel so the mask starts just past the framing
        // rect's edge pixels.
        float fBottom = cameraRect.bottom + 1.0f;
        float fRight = cameraRect.right + 1.0f;

        // dim everything outside the frame
        canvas.drawRect(0, 0, width, fTop, maskPaint);
        // With the top band above, the four bands tile the outside of the frame without overlap:
        // full-width top and bottom bands, then left and right bands limited to the frame's
        // height.
        canvas.drawRect(0, fBottom, width, height, maskPaint);
        canvas.drawRect(0, fTop, fLeft, fBottom, maskPaint);
        canvas.drawRect(fRight, fTop, width, fBottom, maskPaint);

        // corners
        if (cornerPath == null) {
            cornerPath = new Path();
            // Each corner is two rects forming an L, one cornerLength by cornerThickness along the
            // horizontal edge and one the other way along the vertical edge.
            cornerPath.addRect(fLeft, fTop, fLeft + cornerLength, fTop + cornerThickness, Path.Direction.CW);
            cornerPath.addRect(fLeft, fTop, fLeft + cornerThickness, fTop + cornerLength, Path.Direction.CW);
            cornerPath.addRect(fRight - cornerLength, fTop, fRight, fTop + cornerThickness, Path.Direction.CW);
            cornerPath.addRect(fRight - cornerThickness, fTop, fRight, fTop + cornerLength, Path.Direction.CW);
            cornerPath.addRect(fRight - cornerThickness, fBottom - cornerLength, fRight, fBottom, Path.Direction.CW);
            cornerPath.addRect(fRight - cornerLength, fBottom - cornerThickness, fRight, fBottom, Path.Direction.CW);
            cornerPath.addRect(fLeft, fBottom - cornerLength, fLeft + cornerThickness, fBottom, Path.Direction.CW);
            cornerPath.addRect(fLeft, fBottom - cornerThickness, fLeft + cornerLength, fBottom, Path.Direction.CW);
        }
        canvas.drawPath(cornerPath, framePaint);

        if (boxes != null) {
            frameRect.set(cameraRect);
            // The stroke is centred on the line, so insetting by half the thickness keeps it
            // inside the frame; with a thickness of 4 px the lines run 2 px in from each edge.
            frameRect.inset(cornerThickness / 2, cornerThickness / 2);
            // Index 0 is the left side, 1 the top, 2 the right and 3 the bottom.
            if (boxes.sidesAligned[0]) canvas.drawLine(frameRect.left, frameRect.top, frameRect.left, frameRect.bottom, framePaint);
            if (boxes.sidesAligned[1]) canvas.drawLine(frameRect.left, frameRect.top, frameRect.right, frameRect.top, framePaint);
            if (boxes.sidesAligned[2]) canvas.drawLine(frameRect.right, frameRect.top, frameRect.right, frameRect.bottom, framePaint);
            if (boxes.sidesAligned[3]) canvas.drawLine(frameRect.right, frameRect.bottom, frameRect.left, frameRect.bottom, framePaint);

        }
    }

    /**
     * postInvalidate queues the redraw on the UI thread, so this can be called from another
     * thread; null clears the side lines on the next draw.
     */
    public void setBoxes(BoxAlignUtils.DetectionResult boxes) {
        this.boxes = boxes;
        postInvalidate();
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }
}
