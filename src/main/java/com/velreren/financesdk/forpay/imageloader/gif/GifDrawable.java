/*
 * Plays a decoded GIF by redrawing itself. Each draw while running advances the GifDecoder, paints
 * the frame into the bounds and schedules an invalidate at the frame's end time, which triggers
 * the next draw. Start, stop, visibility changes and reset all go through setPendingAction, which
 * applies the action at once. GifState holds the source, raw bytes and first frame, while each
 * GifDrawable built from it gets its own decoder and playback position. The given first frame is
 * shown without decoding until playback advances, and it also fixes the intrinsic size.
 */
package com.velreren.financesdk.forpay.imageloader.gif;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.Gravity;

import com.velreren.financesdk.forpay.imageloader.gif.decoder.GifDecoder;

/**
 * 播放GIF动画的Drawable
 */
public class GifDrawable extends Drawable implements Animatable {


    public static final String TAG = GifDrawable.class.toString();

    /**
     * 不限制循环次数
     */
    private static final int LOOP_FOREVER = -1;

    /**
     * GifDrawable 执行某些动作时所进行的一些操作标识
     */
    private interface Action {
        int NONE = -1;
        int START = 0;
        int STOP = 1;
        int RESET = 2;
        int INVISIBLE = 3;
        int CLEAR = 4;
    }

    /**
     * Never null; the constructor rejects a null state.
     */
    private GifState state;

    private final Paint paint;

    /**
     * Set by onBoundsChange so that destRect is recomputed lazily on the next draw rather than on
     * every frame.
     */
    private boolean boundsChanged;

    private final int frameCount;
    private long nextFrameTime;
    private GifDecoder decoder;

    private long frameStartTime;
    private long frameDelay;


    /**
     * 判断当前动画是否正在播放。
     * 该值默认为true
     */
    private Boolean running = true;
    /**
     * 判断当前GifDrawable是否已经释放，释放后不再绘制
     * 该值默认为false
     */
    private Boolean released = false;

    private int pendingAction = Action.NONE;
    /**
     * Incremented each time the last frame is drawn. Playback stops once it exceeds loopLimit,
     * unless loopLimit is LOOP_FOREVER.
     */
    private int loopCount = LOOP_FOREVER;
    private int loopLimit = LOOP_FOREVER;
    private int frameIndex = 0;
    /**
     * The bitmap painted by draw. It starts as the first frame, so a stopped drawable still shows
     * an image.
     */
    private Bitmap frameBitmap = null;

    /**
     * Posted with scheduleSelf, so the next frame is drawn at its due time through invalidateSelf.
     */
    private Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
        }
    };
    /**
     * Target rectangle for drawBitmap, reused across draws instead of allocated each frame.
     */
    private final Rect destRect = new Rect();


    /**
     * 创建一个新的GifDrawable
     * @param context       上下文
     * @param width         要绘制gif图片的宽度
     * @param height        要绘制gif图片的高度
     * @param source        GIF源信息
     * @param data          GIF源数据byte[]
     * @param firstFrame    GIF动画的第一帧图片
     * @param autoStart     是否自动播放
     */
    public GifDrawable(Context context,
                       int width, int height,
                       final GifSource source,
                       byte[] data, Bitmap firstFrame,
                       boolean autoStart) {
        this(new GifState(source, data, context, width, height, firstFrame));

        // Overrides the default of true set in the field initializer.
        if (autoStart) {
            this.running = true;
        } else {
            this.running = false;
        }
    }


    /**
     * 对这个GifDrawable挂起的一些操作的处理方法
     */
    @SuppressWarnings("deprecation")
    private void applyPendingAction() {
        // NONE falls through to START, so an unset action resumes playback. INVISIBLE leaves the
        // state unchanged, and CLEAR marks the drawable released so that draw paints nothing.
        switch (pendingAction) {
            case Action.NONE:
            case Action.START:
                this.running = true;

                // 必须调用invalidateSelf方法，唤醒一下
                invalidateSelf();
                break;
            case Action.STOP:
                this.running = false;
                this.invalidateSelf();
                break;
            case Action.RESET:
                reset();
                break;
            case Action.INVISIBLE:
                break;
            case Action.CLEAR:
                this.running = false;
                this.released = true;
                break;
        }
    }

    /**
     * 获得GIF源数据
     *
     * @return 返回GIF源数据
     */
    public byte[] getData() {
        return this.decoder.getData();
    }

    /**
     * 获得第一帧的图片数据
     *
     * @return 返回Bitmap
     */
    public Bitmap getFirstFrame() {
        return this.state.firstFrame;
    }


    /**
     * 获得当前GIF动画的总帧数
     *
     * @return 总帧数
     */
    public int getFrameCount() {
        return this.frameCount;
    }


    /**
     * Rewinds both the decoder and the drawable to frame 0 with the first frame shown, clears the
     * loop counters and resumes playback.
     */
    public void reset() {
        this.running = true;
        this.frameBitmap = this.state.firstFrame;
        this.loopCount = LOOP_FOREVER;
        this.loopLimit = LOOP_FOREVER;
        this.frameIndex = 0;
        this.decoder.resetFrameIndex();
        invalidateSelf();
    }




    @Override
    public void draw(Canvas canvas) {
        if (this.released) {
            // GifDrawable已释放
            return;
        }

        if (this.boundsChanged) {
            // 边界变化后重新计算绘制区域
            Gravity.apply(Gravity.FILL, this.getIntrinsicWidth(), this.getIntrinsicHeight(), getBounds(), this.destRect);
            this.boundsChanged = false;
        }

        if (this.running) {
            // 加载出frameBitmap
            decoder.advance();
            this.frameBitmap = this.decoder.getNextFrame();

            // 更新帧索引
            this.frameIndex = this.decoder.getCurrentFrameIndex();

            // 记录下次需要更新的时间
            this.frameStartTime = SystemClock.uptimeMillis();
            // The delay of the frame just drawn is added to uptimeMillis, because scheduleSelf
            // expects a time on that clock.
            this.frameDelay = this.decoder.getDelay(this.frameIndex);
            this.nextFrameTime = this.frameStartTime + frameDelay;




            // 绘制当前的bitmap
            canvas.drawBitmap(this.frameBitmap, null, this.destRect, this.paint);

            // 记录循环次数
            if (this.frameIndex == this.getFrameCount() - 1) {
                // Example: with 10 frames, drawing frame index 9 completes one loop.
                this.loopCount++;
            }

            if ((this.loopCount > this.loopLimit) && (this.loopLimit != LOOP_FOREVER)) {
                // 已经达到播放次数，停止播放
                stop();
            } else {
                // 在下一帧的时间点刷新
                this.scheduleSelf(this.invalidateTask, this.nextFrameTime);
            }
        } else {
            // 当GifDrawable没有播放时，绘制当前图片
            canvas.drawBitmap(this.frameBitmap, null, this.destRect, this.paint);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public Drawable.ConstantState getConstantState() {
        return this.state;
    }

    @Override
    public int getIntrinsicHeight() {
        // The intrinsic size comes from the first frame, which GifState guarantees is non-null.
        return this.state.firstFrame.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return this.state.firstFrame.getWidth();
    }


    @Override
    public boolean isRunning() {
        return running;
    }


    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.boundsChanged = true;
    }


    @Override
    protected boolean onLevelChange(int level) {
        return super.onLevelChange(level);
    }


    @Override
    public void setAlpha(int i) {
        this.paint.setAlpha(i);
    }


    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }


    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // Hiding only records INVISIBLE, which changes nothing. Showing again resets to the first
        // frame and restarts playback.
        if (!visible) {
            setPendingAction(Action.INVISIBLE);
        } else {
            setPendingAction(Action.RESET);
        }

        return super.setVisible(visible, restart);
    }


    @Override
    public void start() {
        setPendingAction(Action.START);
    }


    @SuppressWarnings("deprecation")
    @Override
    public void stop() {
        setPendingAction(Action.STOP);

        // 低版本系统上停止后强制重置
        if (Build.VERSION.SDK_INT < 11) {
            reset();
        }
    }

    /**
     * 设置对当前GifDrawable后续要进行的动作
     *
     * @param action 将要进行的动作，设置之后立即生效
     */
    private void setPendingAction(int action) {
        this.pendingAction = action;
        applyPendingAction();
    }

    /**
     * 构造函数
     *
     * @param state GifState对象，封装了GifDrawable所需要的一些属性
     */
    public GifDrawable(GifState state) {
        if (state == null) {
            throw new NullPointerException("GifState must not be null");
        }
        this.state = state;
        // Each drawable gets its own decoder, so drawables sharing one GifState play
        // independently.
        this.decoder = new GifDecoder();
        this.paint = new Paint();
        decoder.setData(state.source, state.data);

        // Read once from the decoder after setData; draw uses it to detect the last frame of a
        // loop.
        this.frameCount = decoder.getFrameCount();
        this.loopLimit = LOOP_FOREVER;

        // 第一帧不解码，直接用下载的图片显示
        this.frameBitmap = state.firstFrame;
        this.frameIndex = 0;
    }


    /**
     * GifState对象，封装了GifDrawable所需要的一些属性
     */
    static class GifState extends ConstantState {

        GifSource source;
        byte[] data;
        Bitmap firstFrame;

        @SuppressWarnings("unused")
        public GifState(GifSource source,
                        byte[] data, Context context,
                        int width, int height,
                        Bitmap firstFrame) {
            // A null first frame is rejected here because the intrinsic size, reset and the
            // initial draw all depend on it.
            if (firstFrame == null) {
                throw new NullPointerException("The first frame of the GIF must not be null");
            }

            this.source = source;
            this.data = data;
            this.firstFrame = firstFrame;
            context = context.getApplicationContext();

        }

        @Override
        public Drawable newDrawable(Resources res) {
            return newDrawable();
        }

        @Override
        public Drawable newDrawable() {
            // Each call builds a new drawable over the same source, bytes and first frame.
            return new GifDrawable(this);
        }

        @SuppressWarnings("all")
        @Override
        public int getChangingConfigurations() {
            return 0;
        }
    }


}
