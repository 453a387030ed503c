package org.velreren.basecore.widget.leonids;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

/**
 * A {@link Particle} that animates by using a given {@link AnimationDrawable}
 */
public class AnimatedParticle extends Particle {

    private AnimationDrawable mAnimationDrawable;
    private int mTotalTime;

    public AnimatedParticle(AnimationDrawable animationDrawable) {
        super();
        mAnimationDrawable = animationDrawable;
        // Every frame must be a BitmapDrawable, or the cast fails. The first frame is shown until
        // update picks another.
        mImage = ((BitmapDrawable) mAnimationDrawable.getFrame(0)).getBitmap();
        mTotalTime = 0;
        // Full cycle length in milliseconds, e.g. frames of 100, 100 and 50 ms give 250.
        for (int i = 0; i < mAnimationDrawable.getNumberOfFrames(); i++) {
            mTotalTime += mAnimationDrawable.getDuration(i);
        }
    }

    @Override
    public boolean update(long miliseconds) {
        boolean result = super.update(miliseconds);

        if (result) {
            // we have to update the current image
            long timeRunning = miliseconds - mStartingMilisecond;
            if (timeRunning > mTotalTime) {
                // if it is a one shot, we have finished
                if (mAnimationDrawable.isOneShot()) {
                    return false;
                }
                // Loop back (in case time elapsed is greater than duration of all frames)
                timeRunning %= mTotalTime;
            }

            // Picks the first frame whose running end time passes the elapsed time. With
            // 100/100/50 ms frames and 120 ms, the sums are 100 and then 200, so frame 1 is
            // chosen.
            long sum = 0;
            for (int i = 0; i < mAnimationDrawable.getNumberOfFrames(); i++) {
                sum += mAnimationDrawable.getDuration(i);
                if (sum > timeRunning) {
                    mImage = ((BitmapDrawable) mAnimationDrawable.getFrame(i)).getBitmap();
                    break;
                }
            }
        }

        return result;
    }
}
