package org.velreren.basecore.widget.leonids.like;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import host.HostRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The like button's wrapper: with the animation switched off (or no pictures) a tap only turns the
 * like on or off; with it on, the first tap likes and throws a particle burst over the screen, taps
 * during the burst add to a count shown in digits, and once the burst is over a tap takes the like
 * back.
 */
@RunWith(HostRunner.class)
public class LikeViewWrapperTest {
    private final Bitmap[] savedIcons = IconResourceManager.iconBitmaps;
    private final Bitmap[] savedDigits = IconResourceManager.likecountDrawables;
    private final Bitmap[] savedBackgrounds = IconResourceManager.like_count_bgDrawables;
    private final List<Boolean> states = new ArrayList<>();
    private Activity activity;
    private ViewGroup content;
    private View likeView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        likeView = new View(activity);
        root.addView(likeView, new FrameLayout.LayoutParams(80, 80));
        activity.setContentView(root);
        content = activity.findViewById(android.R.id.content);
    }

    @After
    public void restore() {
        IconResourceManager.iconBitmaps = savedIcons;
        IconResourceManager.likecountDrawables = savedDigits;
        IconResourceManager.like_count_bgDrawables = savedBackgrounds;
        SharedPreferencesFactory.set(QyContext.getAppContext(), "like_dongxiao_ab", false);
    }

    private LikeViewWrapper wrapper() {
        LikeViewWrapper wrapper = new LikeViewWrapper.Builder().setView(likeView).setInitLikeState(false).build();
        wrapper.setCallback(new LikeViewWrapper.Callback() {
            @Override
            public void changeLikeState(boolean isLike) {
                states.add(isLike);
            }
        });
        return wrapper;
    }

    private static Bitmap[] pictures(int n) {
        Bitmap[] bitmaps = new Bitmap[n];
        for (int i = 0; i < n; i++) {
            bitmaps[i] = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        }
        return bitmaps;
    }

    /** The burst's count view lying over the content, or null. */
    private LikeAnimationTextPartView countView() {
        LikeAnimationTextPartView count = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof LikeAnimationTextPartView) {
                count = (LikeAnimationTextPartView) content.getChildAt(i);
            }
        }
        return count;
    }

    @Test
    public void withoutTheAnimationATapOnlyTogglesTheLike() {
        // the switch is on but the animation's pictures are not loaded
        SharedPreferencesFactory.set(QyContext.getAppContext(), "like_dongxiao_ab", true);
        LikeViewWrapper wrapper = wrapper();
        assertTrue(wrapper.shouldNotDoAnimation());
        int children = content.getChildCount();

        wrapper.click();
        wrapper.click();

        assertEquals(2, states.size());
        assertEquals(Boolean.TRUE, states.get(0));
        assertEquals(Boolean.FALSE, states.get(1));
        assertEquals(children, content.getChildCount());
    }

    @Test
    public void tapsDuringTheBurstAreCountedAndATapAfterItUnlikes() {
        SharedPreferencesFactory.set(QyContext.getAppContext(), "like_dongxiao_ab", true);
        IconResourceManager.iconBitmaps = pictures(3);
        IconResourceManager.likecountDrawables = pictures(10);
        IconResourceManager.like_count_bgDrawables = pictures(4);
        LikeViewWrapper wrapper = wrapper();
        int children = content.getChildCount();

        wrapper.click();
        assertEquals(1, states.size());
        assertEquals(Boolean.TRUE, states.get(0));
        // the burst's particle view and the count view lie over the content
        assertEquals(children + 2, content.getChildCount());

        wrapper.click();
        // the second tap keeps the like and shows the count 2: its ones digit, level 0 background
        assertEquals(1, states.size());
        LikeAnimationTextPartView count = countView();
        assertTrue(count != null);
        assertSame(IconResourceManager.likecountDrawables[2],
                ((BitmapDrawable) ((ImageView) count.getChildAt(2)).getDrawable()).getBitmap());
        assertSame(IconResourceManager.like_count_bgDrawables[0],
                ((BitmapDrawable) count.getChildAt(3).getBackground()).getBitmap());

        // the burst ends: its views are taken off
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(children, content.getChildCount());

        wrapper.click();
        assertEquals(2, states.size());
        assertEquals(Boolean.FALSE, states.get(1));
    }

    @Test
    public void likingAgainDuringABurstStartsTheCountFromOne() {
        SharedPreferencesFactory.set(QyContext.getAppContext(), "like_dongxiao_ab", true);
        IconResourceManager.iconBitmaps = pictures(3);
        IconResourceManager.likecountDrawables = pictures(10);
        IconResourceManager.like_count_bgDrawables = pictures(4);
        LikeViewWrapper wrapper = wrapper();
        wrapper.click();
        wrapper.click();
        // the page says the like was taken back while the burst still runs: the next tap likes
        // anew and one more tap shows the count 2
        wrapper.setLikeStatus(false);
        wrapper.click();
        wrapper.click();

        LikeAnimationTextPartView count = countView();
        assertTrue(count != null);
        assertSame(IconResourceManager.likecountDrawables[2],
                ((BitmapDrawable) ((ImageView) count.getChildAt(2)).getDrawable()).getBitmap());
    }
}
