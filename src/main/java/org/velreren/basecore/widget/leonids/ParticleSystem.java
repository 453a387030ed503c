package org.velreren.basecore.widget.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A burst of particles over an activity's content: one shot takes particles from a pool of
 * maxParticles (each one of the given pictures, picked at random), starts them at the centre of
 * the emitter view with a random scale, speed and direction in the set ranges, and runs them for
 * their time to live on a drawing view laid over the content, which is taken off again at the end.
 * Speeds are in dp per millisecond, angles in degrees (0 to the right, 90 downwards). In the last
 * milliseconds set by setBoomOut a particle grows by up to half its size, in those set by
 * setFadeOut it fades out; with the speed modifier on, each particle's path curves at random.
 */
public class ParticleSystem {
    /** Largest random turn of a path, in dp per square millisecond. */
    private static final float RANDOM_PATH_ACCELERATION = 0.0004f;
    private static final float BOOM_OUT_GROWTH = 0.5f;

    private final ViewGroup mParentView;
    private final long mTimeToLive;
    private final float mDpToPx;
    private final Random mRandom = new Random();
    private final List<Particle> mPool = new ArrayList<>();
    private final List<Particle> mActive = new ArrayList<>();
    private final List<Float> mActiveScales = new ArrayList<>();

    private float mMinScale = 1f;
    private float mMaxScale = 1f;
    private float mSpeedMin;
    private float mSpeedMax;
    private int mMinAngle;
    private int mMaxAngle;
    private boolean mRandomPath;
    private long mBoomOutMillis;
    private Interpolator mBoomOutInterpolator;
    private long mFadeOutMillis;
    private Interpolator mFadeOutInterpolator;

    private ParticleField mDrawingView;
    private ValueAnimator mAnimator;

    public ParticleSystem(Activity activity, int maxParticles, Bitmap[] bitmaps, long timeToLive) {
        mParentView = activity.findViewById(android.R.id.content);
        mTimeToLive = timeToLive;
        mDpToPx = activity.getResources().getDisplayMetrics().density;
        if (bitmaps != null && bitmaps.length > 0) {
            for (int i = 0; i < maxParticles; i++) {
                mPool.add(new Particle(bitmaps[mRandom.nextInt(bitmaps.length)]));
            }
        }
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        mMinScale = minScale;
        mMaxScale = maxScale;
        return this;
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        mSpeedMin = speedMin;
        mSpeedMax = speedMax;
        // a range given the wrong way round (e.g. 300 to 60 across 0) is read as 300 to 420
        while (maxAngle < minAngle) {
            maxAngle += 360;
        }
        mMinAngle = minAngle;
        mMaxAngle = maxAngle;
        return this;
    }

    public ParticleSystem setSpeedModifier(boolean randomPath) {
        mRandomPath = randomPath;
        return this;
    }

    public ParticleSystem setBoomOut(long millisecondsBeforeEnd, Interpolator interpolator) {
        mBoomOutMillis = millisecondsBeforeEnd;
        mBoomOutInterpolator = interpolator;
        return this;
    }

    public ParticleSystem setFadeOut(long millisecondsBeforeEnd, Interpolator interpolator) {
        mFadeOutMillis = millisecondsBeforeEnd;
        mFadeOutInterpolator = interpolator;
        return this;
    }

    /** Emits numParticles (at most the pool's size) from the emitter's centre and runs them once. */
    public void oneShot(View emitter, int numParticles, Interpolator interpolator) {
        if (mParentView == null || emitter == null) {
            return;
        }
        int[] emitterLocation = new int[2];
        int[] parentLocation = new int[2];
        emitter.getLocationInWindow(emitterLocation);
        mParentView.getLocationInWindow(parentLocation);
        float x = emitterLocation[0] - parentLocation[0] + emitter.getWidth() / 2f;
        float y = emitterLocation[1] - parentLocation[1] + emitter.getHeight() / 2f;

        for (int i = 0; i < numParticles && !mPool.isEmpty(); i++) {
            Particle p = mPool.remove(0);
            float scale = mMinScale + mRandom.nextFloat() * (mMaxScale - mMinScale);
            float speed = (mSpeedMin + mRandom.nextFloat() * (mSpeedMax - mSpeedMin)) * mDpToPx;
            double angle = Math.toRadians(mMinAngle + (mMaxAngle == mMinAngle ? 0 : mRandom.nextInt(mMaxAngle - mMinAngle)));
            p.mScale = scale;
            p.mAlpha = 255;
            p.mSpeedX = (float) (speed * Math.cos(angle));
            p.mSpeedY = (float) (speed * Math.sin(angle));
            if (mRandomPath) {
                p.mAccelerationX = (mRandom.nextFloat() * 2 - 1) * RANDOM_PATH_ACCELERATION * mDpToPx;
                p.mAccelerationY = (mRandom.nextFloat() * 2 - 1) * RANDOM_PATH_ACCELERATION * mDpToPx;
            } else {
                p.mAccelerationX = 0f;
                p.mAccelerationY = 0f;
            }
            p.configure(mTimeToLive, x, y);
            p.activate(0);
            mActive.add(p);
            mActiveScales.add(scale);
        }
        if (mActive.isEmpty()) {
            return;
        }
        if (mDrawingView == null) {
            mDrawingView = new ParticleField(mParentView.getContext(), mActive);
            mParentView.addView(mDrawingView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(0, (int) mTimeToLive);
        mAnimator.setDuration(mTimeToLive);
        mAnimator.setInterpolator(interpolator);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                onUpdate((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    cleanup();
                }
            }
        });
        mAnimator.start();
    }

    /** Moves the live particles to the given time, growing and fading those near their end. */
    private void onUpdate(long milliseconds) {
        for (int i = mActive.size() - 1; i >= 0; i--) {
            Particle p = mActive.get(i);
            if (!p.update(milliseconds)) {
                mActive.remove(i);
                mPool.add(p);
                mActiveScales.remove(i);
                continue;
            }
            long left = mTimeToLive - milliseconds;
            float scale = mActiveScales.get(i);
            if (mBoomOutMillis > 0 && left < mBoomOutMillis) {
                float progress = interpolate(mBoomOutInterpolator, 1f - left / (float) mBoomOutMillis);
                scale = scale * (1f + BOOM_OUT_GROWTH * progress);
            }
            p.mScale = scale;
            if (mFadeOutMillis > 0 && left < mFadeOutMillis) {
                float progress = interpolate(mFadeOutInterpolator, 1f - left / (float) mFadeOutMillis);
                p.mAlpha = (int) (255 * (1f - progress));
            } else {
                p.mAlpha = 255;
            }
        }
        if (mDrawingView != null) {
            mDrawingView.postInvalidate();
        }
    }

    private static float interpolate(Interpolator interpolator, float input) {
        return interpolator == null ? input : interpolator.getInterpolation(input);
    }

    private void cleanup() {
        mPool.addAll(mActive);
        mActive.clear();
        mActiveScales.clear();
        if (mDrawingView != null) {
            mParentView.removeView(mDrawingView);
            mDrawingView = null;
        }
    }

    /** The view laid over the content that draws the live particles. */
    private static class ParticleField extends View {
        private final List<Particle> mParticles;

        ParticleField(Context context, List<Particle> particles) {
            super(context);
            mParticles = particles;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (int i = 0; i < mParticles.size(); i++) {
                mParticles.get(i).draw(canvas);
            }
        }
    }
}
