/*
 * Shows a one-off guide bubble image at the bottom of a caller-supplied container, choosing the
 * follow guide first and otherwise the chase guide. Each guide is gated by a boolean in the
 * private "guide" SharedPreferences file, cached in a static tri-state int that is read lazily
 * once per process. followGuideLogic picks and shows the guide and records which one is current.
 * Tapping the bubble removes it and calls onFollowTabGuideClicked, which persists the shown flags
 * so the cached state and the stored state stay in step.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;

public class MainGuideHelper {

    private static final int GUIDE_FOLLOW = 1;
    private static final int GUIDE_CHASE = 2;
    /**
     * Tri-state cache: -1 means not yet read from preferences, 0 means do not show, 1 means show;
     * the chase flag below uses the same scheme.
     */
    private static int mShouldShowFollowToast = -1;
    private static int mShouldShowChaseToast = -1;
    /**
     * Starts at 0, which matches neither guide constant, so a click before any guide was chosen
     * marks only the chase flag.
     */
    private static int mCurrentGuide;

    public static synchronized void followGuideLogic(final RelativeLayout container) {
        if (shouldShowFollowTabGuide(container.getContext())) {
            showFollowTabGuide(container, GUIDE_FOLLOW);
            // Recorded even when showFollowTabGuide returned early because the container was
            // already visible.
            mCurrentGuide = GUIDE_FOLLOW;
        } else if (shouldShowChaseGuide(container.getContext())) {
            showFollowTabGuide(container, GUIDE_CHASE);
            mCurrentGuide = GUIDE_CHASE;
        }
    }

    public static void hideFollowTabGuide(final RelativeLayout container) {
        if (container.getVisibility() != View.VISIBLE) {
            return;
        }
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    public static synchronized void onFollowTabGuideClicked(Context context) {

        // The chase flag is cleared whichever guide was tapped, so tapping the follow guide also
        // suppresses the chase guide.
        mShouldShowChaseToast = 0;
        SharedPreferences spf = context.getSharedPreferences("guide", Context.MODE_PRIVATE);
        spf.edit().putBoolean("chase_toast_shown", true).apply();

        if (mCurrentGuide == GUIDE_FOLLOW) {
            mShouldShowFollowToast = 0;
            spf = context.getSharedPreferences("guide", Context.MODE_PRIVATE);
            spf.edit().putBoolean("follow_toast_shown", true).apply();
        }
    }

    private static boolean shouldShowChaseGuide(Context context) {
        // Preferences are read only while the cache is still -1; after that, clicks update the
        // cache directly and the file is not read again.
        if (mShouldShowChaseToast < 0) {
            SharedPreferences spf = context.getSharedPreferences("guide", Context.MODE_PRIVATE);
            boolean followShown = spf.getBoolean("chase_toast_shown", false);
            mShouldShowChaseToast = followShown ? 0 : 1;
        }
        return mShouldShowChaseToast == 1;
    }

    private static boolean shouldShowFollowTabGuide(Context context) {
        if (mShouldShowFollowToast < 0) {
            SharedPreferences spf = context.getSharedPreferences("guide", Context.MODE_PRIVATE);
            boolean followShown = spf.getBoolean("follow_toast_shown", false);
            mShouldShowFollowToast = followShown ? 0 : 1;
        }
        return mShouldShowFollowToast == 1;
    }

    private static void showFollowTabGuide(final RelativeLayout container, int guideType) {
        // Guards against stacking a second bubble while one is already showing.
        if (container.getVisibility() == View.VISIBLE) {
            return;
        }
        container.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                container.getResources().getDimensionPixelSize(R.dimen.follow_toast_width),
                container.getResources().getDimensionPixelSize(R.dimen.follow_toast_height)
        );

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = container.getResources()
                .getDimensionPixelSize(R.dimen.follow_toast_margin_bottom);

        int width = container.getResources().getDimensionPixelSize(R.dimen.follow_toast_width);
        // Centres the bubble at 3/8 of the screen width using integer division, e.g. a 1080 px
        // screen gives 1080/4=270, /2=135, *3=405, and a 300 px bubble subtracts 150 for a left
        // margin of 255.
        layoutParams.leftMargin = (((ScreenUtils2.getScreenWidth(container.getContext()) / 4) / 2) * 3) - width / 2;

        final ImageView guideToast = new ImageView(container.getContext());
        guideToast.setImageResource(guideType == GUIDE_FOLLOW ? R.drawable.follow_pop : R.drawable.chase_pop);
        // Hides first, then persists, so the flags are written only after a real tap on the
        // bubble.
        guideToast.setOnClickListener(v -> {
            MainGuideHelper.hideFollowTabGuide(container);
            MainGuideHelper.onFollowTabGuideClicked(container.getContext());
        });
        container.addView(guideToast, layoutParams);
    }
}
