package org.velreren.basecore.widget.leonids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * One particle of a particle effect: an image that starts at the emitter's point when activated
 * and, for its time to live, moves by its speed and acceleration (pixels per millisecond), turns
 * by its rotation speed (degrees per second) and keeps its scale and alpha. update answers
 * false once the time to live has passed.
 */
public class Particle {
    protected Bitmap mImage;

    public float mCurrentX;
    public float mCurrentY;
    public float mScale = 1f;
    public int mAlpha = 255;
    public float mInitialRotation = 0f;
    public float mRotationSpeed = 0f;
    public float mSpeedX = 0f;
    public float mSpeedY = 0f;
    public float mAccelerationX;
    public float mAccelerationY;

    protected long mStartingMilisecond;
    private long mTimeToLive;
    private float mInitialX;
    private float mInitialY;
    private float mRotation;

    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint();

    protected Particle() {
    }

    public Particle(Bitmap bitmap) {
        mImage = bitmap;
    }

    /** Places the particle centred on the emitter's point, to live timeToLive milliseconds. */
    public void configure(long timeToLive, float emitterX, float emitterY) {
        int halfW = mImage == null ? 0 : mImage.getWidth() / 2;
        int halfH = mImage == null ? 0 : mImage.getHeight() / 2;
        mInitialX = emitterX - halfW;
        mInitialY = emitterY - halfH;
        mCurrentX = mInitialX;
        mCurrentY = mInitialY;
        mTimeToLive = timeToLive;
    }

    public Particle activate(long startingMilisecond) {
        mStartingMilisecond = startingMilisecond;
        return this;
    }

    /** Moves the particle to the given time; false once it has outlived its time to live. */
    public boolean update(long miliseconds) {
        long t = miliseconds - mStartingMilisecond;
        if (t > mTimeToLive) {
            return false;
        }
        mCurrentX = mInitialX + mSpeedX * t + mAccelerationX * t * t;
        mCurrentY = mInitialY + mSpeedY * t + mAccelerationY * t * t;
        mRotation = mInitialRotation + mRotationSpeed * t / 1000f;
        return true;
    }

    public void draw(Canvas canvas) {
        if (mImage == null) {
            return;
        }
        int halfW = mImage.getWidth() / 2;
        int halfH = mImage.getHeight() / 2;
        mMatrix.reset();
        mMatrix.postRotate(mRotation, halfW, halfH);
        mMatrix.postScale(mScale, mScale, halfW, halfH);
        mMatrix.postTranslate(mCurrentX, mCurrentY);
        mPaint.setAlpha(mAlpha);
        canvas.drawBitmap(mImage, mMatrix, mPaint);
    }
}
