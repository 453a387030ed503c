/*
 * Animates a batch of copies of one bitmap drifting across a transparent surface that sits on top
 * of the window, fading each copy out near the far edge. Surface callbacks drive it: creation
 * starts a dedicated handler thread, a size change records the canvas size and posts PREPARE_DRAW,
 * and destruction tears everything down. On that thread, prepareDraw builds the models, and draw
 * renders a frame, advances each model, drops those that left the surface and re-posts START_DRAW
 * about every 16 ms. When a wave empties, the batch is rebuilt until the show count runs out; then
 * the view stops, removes itself from its parent and reports its key as complete.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.velreren.baselib.utils.display.ViewDensityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class ItemsFlowView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "ItemsFlowView";
    private static final float ALPHA_RADIO = 0.3f;
    private static final float DISAPPEAR_RADIO = 0.9f;
    private static final int PREPARE_DRAW = 1;
    private static final int START_DRAW = 2;

    private static final int FRAMES_PRE_SECOND = 60;
    /**
     * Per-frame steps in pixels: the dp-per-second speed is converted to pixels and divided by 60
     * frames, so if 200 dp maps to 600 px, SPEED_MID moves 10 px each frame; integer division
     * drops any remainder.
     */
    private static final int SPEED_FAST = ViewDensityUtils.dpToPx(300.0f) / FRAMES_PRE_SECOND;
    private static final int SPEED_MID = ViewDensityUtils.dpToPx(200.0f) / FRAMES_PRE_SECOND;
    private static final int SPEED_SLOW = ViewDensityUtils.dpToPx(150.0f) / FRAMES_PRE_SECOND;

    private int padding = ViewDensityUtils.dpToPx(10.0f);

    private int canvasWidth;
    private int canvasHeight;
    private int rowHeight;
    private SurfaceHolder mSurfaceHolder;
    private Paint paint;
    private Bitmap bitmap;
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Live models of the current wave; delList collects the ones to drop after a frame, so
     * drawList is not modified while it is being iterated.
     */
    private List<ItemModel> drawList = new ArrayList<>();
    private List<ItemModel> delList = new ArrayList<>();

    private int initSpeed = SPEED_MID;
    private int itemCounts = 10;
    /**
     * Number of waves to play. It is decremented only when a wave empties, after the first wave
     * has already run, so any value of 1 or less plays exactly one wave and 2 plays two.
     */
    private int showTimes = 1;
    private DIRECTION direction = DIRECTION.DOWN;
    private String key;

    private HandlerThread drawThread;
    private DrawHandler drawHandler;

    public ItemsFlowView(Context context) {
        this(context, null);
    }

    public ItemsFlowView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ItemsFlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Renders one frame on the draw thread and schedules the next. An empty list means the wave
     * finished: another wave is built, or once showTimes reaches zero the loop stops and the view
     * is destroyed. A missing bitmap, an unavailable canvas or a caught exception returns without
     * scheduling a frame, so the loop halts until another PREPARE_DRAW arrives.
     */
    private void draw() {
        DebugLog.log(TAG, "draw: ", drawList.size());
        try {
            long start = System.currentTimeMillis();
            if (drawList.size() <= 0) {
                showTimes--;
                if (showTimes <= 0) {
                    stopDraw();
                    destroy();
                    ItemsFlowViewUtils.complete(key);
                    return;
                }
                initModels();
            }
            if (bitmap == null) return;
            Canvas canvas = mSurfaceHolder.lockCanvas();
            if (canvas == null) return;
            // The surface is translucent, so the previous frame is cleared to fully transparent
            // rather than painted over.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            delList.clear();

            for (ItemModel model : drawList) {
                paint.setAlpha(model.getAlpha());
                canvas.drawBitmap(model.getBitmap(), model.x, model.y, paint);
                // Each model is drawn at its current position before the dead check, so a model
                // that has just left the surface is drawn once more and then dropped without
                // moving.
                if (model.isDead()) {
                    delList.add(model);
                } else {
                    model.moveByStep();
                }
            }

            // The canvas is posted before dead models are removed; the removal only affects the
            // next frame.
            mSurfaceHolder.unlockCanvasAndPost(canvas);

            for (ItemModel model : delList) {
                drawList.remove(model);
            }

            long end = System.currentTimeMillis();

            // Keeps a steady frame rate: the budget is 1000 / 60 = 16 ms in integer math, so a
            // frame that took 5 ms waits 11 ms and one that took 20 ms is scheduled at once.
            long time = end - start;
            if (time < 1000 / FRAMES_PRE_SECOND) {
                drawFrame((int) (1000 / FRAMES_PRE_SECOND - time));
            } else {
                drawFrame(0);
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Queues START_DRAW on the draw thread, immediately for zero and delayed otherwise; nothing is
     * queued once destroy has cleared the handler.
     */
    private void drawFrame(int time) {
        if (drawHandler != null) {
            if (time == 0) {
                drawHandler.sendEmptyMessage(START_DRAW);
            } else {
                drawHandler.sendEmptyMessageDelayed(START_DRAW, time);
            }
        }
    }

    /**
     * Replaces the wave with itemCounts fresh models sharing one Random. Each model reads the
     * canvas size in its constructor, so this must run after surfaceChanged has recorded it and
     * after setBitmapItem.
     */
    private void initModels() {
        drawList.clear();
        Random r = new Random();
        for (int i = 0; i < itemCounts; i++) {
            ItemModel model = new ItemModel(i, direction, r, bitmap);
            drawList.add(model);
        }
    }

    private void initViews() {
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        // Draws the surface above the window so the items float over other content, with the
        // translucent format letting that content show through.
        setZOrderOnTop(true);
        paint = new Paint();
    }

    /**
     * Drops only pending START_DRAW frames; a queued PREPARE_DRAW still runs.
     */
    private void stopDraw() {
        if (drawHandler != null) drawHandler.removeMessages(START_DRAW);
    }

    /**
     * Called on the main thread through surfaceDestroyed, or on the draw thread when the last wave
     * ends. It clears every queued message, quits the draw looper and posts the removal from the
     * parent to the view's own queue, because the view hierarchy is changed on the UI thread.
     */
    public void destroy() {
        if (drawHandler != null) {
            drawHandler.removeCallbacksAndMessages(null);
            drawHandler.getLooper().quit();
            drawHandler = null;
        }

        if (drawThread != null) {
            drawThread.quit();
            drawHandler = null;
        }

        post(new Runnable() {
            @Override
            public void run() {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(ItemsFlowView.this);
                }
            }
        });
    }

    /**
     * Cancels pending frames before building a fresh wave, so a second frame chain is not started
     * alongside the old one, then draws the first frame at once.
     */
    public void prepareDraw() {
        stopDraw();
        initModels();
        drawFrame(0);
    }

    /**
     * The bitmap must be non-null; its unscaled size is kept for the spawn ranges and bounds
     * checks of every model.
     */
    public void setBitmapItem(Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapWidth = this.bitmap.getWidth();
        bitmapHeight = this.bitmap.getHeight();
    }

    public void setDirection(DIRECTION direction) {
        this.direction = direction;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    /**
     * Maps "fast" and "slow" to their step sizes; any other string, including null, selects the
     * middle speed.
     */
    public void setSpeed(String speed) {
        if ("fast".equals(speed)) {
            initSpeed = SPEED_FAST;
        } else if ("slow".equals(speed)) {
            initSpeed = SPEED_SLOW;
        } else {
            initSpeed = SPEED_MID;
        }
    }

    public void setSpeed(int speed) {
        this.initSpeed = speed;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        DebugLog.log(TAG, "surfaceChanged:", holder, width, height);

        canvasWidth = width;
        canvasHeight = height;

        // Splits the height into itemCounts rows used to stagger spawn positions; a 1000 px
        // surface with 10 items gives 100 px rows.
        rowHeight = canvasHeight / itemCounts;

        // Preparation runs on the draw thread after the size is known; a later size change
        // restarts the wave.
        if (drawHandler != null) drawHandler.sendEmptyMessage(PREPARE_DRAW);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DebugLog.log(TAG, "surfaceCreated:", holder);
        // Each new surface gets its own thread and handler, and all frame work then runs off the
        // UI thread.
        drawThread = new HandlerThread(TAG);
        drawThread.start();
        drawHandler = new DrawHandler(drawThread.getLooper(), this);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        DebugLog.log(TAG, "surfaceDestroyed:", holder);
        destroy();
    }

    public enum DIRECTION {
        UP, DOWN, LEFT, RIGHT
    }

    /**
     * One moving copy of the bitmap. It reads the outer view's canvas size, row height, padding
     * and speed, so its spawn position depends on those values at the time of reset.
     */
    private class ItemModel {
        private Bitmap bitmap;
        private int position;
        private DIRECTION direction;

        private float x;
        private float y;

        private float speed;
        private float speed1;

        private float alphaX;
        private float alphaY;
        private float disappearX;
        private float disappearY;
        private Random random;

        private ItemModel(int position, DIRECTION direction, Random random, Bitmap bitmap) {
            this.position = position;
            this.direction = direction;
            this.random = random;

            // The scale factor is 0.7, 0.8 or 0.9, so the copies vary in size; bounds checks still
            // use bitmapWidth and bitmapHeight of the unscaled source.
            float r = random.nextInt(3) / 10.0f + 0.7f;
            this.bitmap = ItemsFlowViewUtils.scaleBitmap(bitmap, r);

            reset();
        }

        /**
         * Full opacity until the item passes the alpha line, then a linear fade to zero at the
         * disappear line. For DOWN on a 1000 px surface the lines sit at 300 and 900, so y = 600
         * gives 255 * 300 / 600 = 127.
         */
        private int getAlpha() {
            switch (direction) {
                case UP:
                    if (y > alphaY) {
                        return 255;
                    }
                    if (y < disappearY) {
                        return 0;
                    }
                    // For UP the lines are mirrored to 700 and 100; y = 400 gives 255 * (-300) /
                    // (-600) = 127.
                    return (int) (255 * ((disappearY - y) / (disappearY - alphaY)));
                case DOWN:
                    if (y < alphaY) {
                        return 255;
                    }
                    if (y > disappearY) {
                        return 0;
                    }
                    return (int) (255 * ((disappearY - y) / (disappearY - alphaY)));
                case LEFT:
                    if (x > alphaX) {
                        return 255;
                    }
                    if (x < disappearX) {
                        return 0;
                    }
                    return (int) (255 * ((disappearX - x) / (disappearX - alphaX)));
                case RIGHT:
                    if (x < alphaX) {
                        return 255;
                    }
                    if (x > disappearX) {
                        return 0;
                    }
                    return (int) (255 * ((disappearX - x) / (disappearX - alphaX)));
            }
            return 0;
        }

        /**
         * An item is dead once it has fully passed the edge it moves toward, using the unscaled
         * bitmap size for the top and left edges.
         */
        private boolean isDead() {
            switch (direction) {
                case UP:
                    return y < 0 - bitmapHeight;
                case DOWN:
                    return y > canvasHeight;
                case LEFT:
                    return x < 0 - bitmapWidth;
                case RIGHT:
                    return x > canvasWidth;
            }
            return false;
        }

        private void moveByStep() {
            switch (direction) {
                case UP:
                    y += speed;
                    x += speed1;
                    // Horizontal drift stops for good once x leaves the range from padding to the
                    // right limit, and that limit shrinks by the item's position index.
                    if (x < padding || x > canvasWidth - position - bitmapWidth) {
                        speed1 = 0;
                    }
                    break;
                case DOWN:
                    y += speed;
                    x += speed1;
                    if (x < padding || x > canvasWidth - position - bitmapWidth) {
                        speed1 = 0;
                    }
                    break;
                case LEFT:
                    x += speed;
                    break;
                case RIGHT:
                    x += speed;
                    break;
            }
        }

        /**
         * Returns a value in [0, range), except that a range of 1 or less, as when the bitmap
         * leaves no usable width, yields 1.
         */
        private int randomInt(int range) {
            if (range <= 1) return 1;
            if (random == null) random = new Random();
            return random.nextInt(range);
        }

        private void reset() {
            switch (direction) {
                case UP:
                    // x lands in [padding, canvasWidth - bitmapWidth - padding); y places the item
                    // in its own row shifted a full canvas height below the bottom edge, so items
                    // enter one after another.
                    x = randomInt(canvasWidth - bitmapWidth - 2 * padding) + padding;
                    y = rowHeight * position + randomInt(rowHeight) + canvasHeight;
                    speed = initSpeed * -1;

                    // The parity of x picks the drift direction, and its size is up to half the
                    // slow step.
                    if (x % 2 == 0) {
                        speed1 = randomInt(SPEED_SLOW / 2);
                    } else {
                        speed1 = -1 * randomInt(SPEED_SLOW / 2);
                    }

                    alphaY = canvasHeight * (1 - ALPHA_RADIO);
                    disappearY = canvasHeight * (1 - DISAPPEAR_RADIO);
                    break;
                case DOWN:
                    x = randomInt(canvasWidth - bitmapWidth - 2 * padding) + padding;
                    // Mirror of UP, with rows a canvas height above the top; on a 1000 px surface
                    // with 100 px rows, position 3 starts with y in [-700, -600).
                    y = rowHeight * position + randomInt(rowHeight) - canvasHeight;
                    speed = initSpeed;

                    if (x % 2 == 0) {
                        speed1 = randomInt(SPEED_SLOW / 2);
                    } else {
                        speed1 = -1 * randomInt(SPEED_SLOW / 2);
                    }

                    alphaY = canvasHeight * ALPHA_RADIO;
                    disappearY = canvasHeight * DISAPPEAR_RADIO;
                    break;
                case LEFT:
                    // Starts up to one canvas width beyond the right edge at a random height, and
                    // moves at half the set speed with no drift.
                    x = canvasWidth + randomInt(canvasWidth);
                    y = randomInt(canvasHeight - bitmapHeight);
                    speed = -0.5f * initSpeed;

                    alphaX = canvasWidth * (1 - ALPHA_RADIO);
                    disappearX = canvasWidth * (1 - DISAPPEAR_RADIO);
                    break;
                case RIGHT:
                    x = -1 * randomInt(canvasWidth);
                    y = randomInt(canvasHeight - bitmapHeight);
                    speed = 0.5f * initSpeed;

                    alphaX = canvasWidth * ALPHA_RADIO;
                    disappearX = canvasWidth * DISAPPEAR_RADIO;
                    break;
            }
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    /**
     * Runs on the draw thread's looper and holds the view weakly, so queued frames do not keep it
     * reachable; messages that arrive after the view is collected are ignored.
     */
    private static class DrawHandler extends Handler {
        private WeakReference<ItemsFlowView> viewRef;

        private DrawHandler(Looper looper, ItemsFlowView view) {
            super(looper);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            DebugLog.log(TAG, "handleMessage:", msg);
            ItemsFlowView view = viewRef.get();
            if (view == null) {
                return;
            }

            switch (msg.what) {
                case START_DRAW:
                    view.draw();
                    break;
                case PREPARE_DRAW:
                    view.prepareDraw();
                    break;
            }
        }
    }
}
