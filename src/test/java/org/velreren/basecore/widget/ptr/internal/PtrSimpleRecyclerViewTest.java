/*
 * Drives a PtrSimpleRecyclerView through its pull-to-refresh states with touch events sent to
 * dispatchTouchEvent. setUp sizes the view to 480 by 800 and lays it out by hand, so the header
 * and footer offsets are known before any test pulls. Each pull is followed by settle, which
 * advances the main looper two seconds so scroll-back animations finish. The assertions then read
 * the status, the indicator's getCurrentPosY, the content view's top and the list of callbacks.
 */
package org.velreren.basecore.widget.ptr.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import host.HostRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout.PtrStatus;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;

/**
 * The pull-to-refresh state machine as the lists use it: a PtrSimpleRecyclerView with its default
 * header and footer, pulled by touch events.
 */
@RunWith(HostRunner.class)
public class PtrSimpleRecyclerViewTest {

    /**
     * This fixed size is used both for the layout params and for the exact measure specs, so
     * layout does not depend on the device screen.
     */
    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;

    private PtrSimpleRecyclerView ptr;
    /**
     * Each listener callback appends its name, so toString shows order and count; for example,
     * [refresh] means exactly one refresh.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ptr = new PtrSimpleRecyclerView(activity);
        ptr.setLayoutManager(new LinearLayoutManager(activity));
        // Three rows of 100 px take 300 of the 800 px height, so the list has nothing to scroll
        // and is at its top and its end at once.
        ptr.setAdapter(new RowAdapter(3));
        ptr.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("load");
            }
        });
        activity.setContentView(ptr, new ViewGroup.LayoutParams(WIDTH, HEIGHT));
        layout();
    }

    private void layout() {
        ptr.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        ptr.layout(0, 0, WIDTH, HEIGHT);
        // Idling runs anything posted during layout before a test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, int y) {
        long now = SystemClock.uptimeMillis();
        // x is the horizontal centre. Each event is recycled after dispatch because obtain takes
        // it from a shared pool.
        MotionEvent ev = MotionEvent.obtain(now, now, action, WIDTH / 2f, y, 0);
        ptr.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** Drags from y=200 by dy in 10 px steps, then lifts the finger. */
    private void drag(int dy) {
        int y = 200;
        touch(MotionEvent.ACTION_DOWN, y);
        int step = dy > 0 ? 10 : -10;
        // Moves in 10 px steps until at least the size of dy is covered. For dy 90 that is nine
        // moves ending at y 290; for dy -90 it is nine moves ending at y 110; for dy 95 it is ten
        // moves ending at y 300.
        for (int moved = 0; Math.abs(moved) < Math.abs(dy); moved += step) {
            y += step;
            touch(MotionEvent.ACTION_MOVE, y);
        }
        touch(MotionEvent.ACTION_UP, y);
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void pullPastTheHeaderRefreshesAndStopReturnsToRest() {
        int offsetToRefresh = ptr.mPtrIndicator.getOffsetToRefresh();
        assertTrue(offsetToRefresh > 0);

        // Drags 40 px more than the refresh offset. On release the status must already be
        // refreshing and onRefresh must have been called once, before any settling.
        drag(offsetToRefresh + 40);
        assertEquals(PtrStatus.PTR_STATUS_REFRESHING, ptr.getStatus());
        assertEquals("[refresh]", calls.toString());
        settle();
        // the header stays open at its own height while refreshing
        assertEquals(offsetToRefresh, ptr.mPtrIndicator.getCurrentPosY());
        assertEquals(offsetToRefresh, ptr.getContentView().getTop());

        // stop moves refreshing to complete at once; the return to init and to offset zero happens
        // only after the header has scrolled back.
        ptr.stop();
        assertEquals(PtrStatus.PTR_STATUS_COMPLETE, ptr.getStatus());
        settle();
        assertEquals(PtrStatus.PTR_STATUS_INIT, ptr.getStatus());
        assertEquals(0, ptr.mPtrIndicator.getCurrentPosY());
        assertEquals(0, ptr.getContentView().getTop());
    }

    @Test
    public void shortPullSpringsBackWithoutRefresh() {
        int offsetToRefresh = ptr.mPtrIndicator.getOffsetToRefresh();
        touch(MotionEvent.ACTION_DOWN, 200);
        // A 10 px move down from rest already enters the prepare state.
        touch(MotionEvent.ACTION_MOVE, 210);
        assertEquals(PtrStatus.PTR_STATUS_PREPARE, ptr.getStatus());
        // Releasing at half the refresh offset stays short of the threshold, so the header springs
        // back with no callback.
        touch(MotionEvent.ACTION_MOVE, 200 + offsetToRefresh / 2);
        touch(MotionEvent.ACTION_UP, 200 + offsetToRefresh / 2);
        settle();
        assertEquals(PtrStatus.PTR_STATUS_INIT, ptr.getStatus());
        assertEquals(0, ptr.mPtrIndicator.getCurrentPosY());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void pullUpPastTheFooterLoadsMoreUnlessLoadIsDisabled() {
        int offsetToLoad = ptr.mPtrIndicator.getOffsetToLoad();
        assertTrue(offsetToLoad > 0);

        // With load disabled, the same upward pull must neither call onLoadMore nor leave the rest
        // state.
        ptr.setPullLoadEnable(false);
        drag(-(offsetToLoad + 40));
        settle();
        assertTrue(calls.isEmpty());
        assertEquals(PtrStatus.PTR_STATUS_INIT, ptr.getStatus());

        ptr.setPullLoadEnable(true);
        drag(-(offsetToLoad + 40));
        assertEquals(PtrStatus.PTR_STATUS_LOADING, ptr.getStatus());
        assertEquals("[load]", calls.toString());
        settle();
        // While loading, the footer stays open, so the position is the negative load offset.
        assertEquals(-offsetToLoad, ptr.mPtrIndicator.getCurrentPosY());

        ptr.stop();
        settle();
        assertEquals(PtrStatus.PTR_STATUS_INIT, ptr.getStatus());
        assertEquals(0, ptr.mPtrIndicator.getCurrentPosY());
    }

    @Test
    public void refreshDisabledLetsNoPullStart() {
        ptr.setPullRefreshEnable(false);
        drag(200);
        settle();
        assertEquals(0, ptr.mPtrIndicator.getCurrentPosY());
        assertEquals(PtrStatus.PTR_STATUS_INIT, ptr.getStatus());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void autoRefreshOpensTheHeaderThenRefreshes() {
        // doAutoRefresh opens the header by itself; after settling the view is refreshing with the
        // header at the refresh offset.
        ptr.doAutoRefresh();
        settle();
        assertEquals(PtrStatus.PTR_STATUS_REFRESHING, ptr.getStatus());
        assertEquals("[refresh]", calls.toString());
        assertEquals(ptr.mPtrIndicator.getOffsetToRefresh(), ptr.mPtrIndicator.getCurrentPosY());
        // a second start while refreshing does nothing
        ptr.doAutoRefresh();
        ptr.doAutoLoad();
        assertEquals("[refresh]", calls.toString());
    }

    @Test
    public void autoLoadAtTheEndLoadsOnceUntilStopped() {
        // doAutoLoad enters loading at once and sets isAutoLoading; a second call while loading
        // adds no callback.
        ptr.doAutoLoad();
        assertEquals(PtrStatus.PTR_STATUS_LOADING, ptr.getStatus());
        assertTrue(ptr.isAutoLoading);
        ptr.doAutoLoad();
        assertEquals("[load]", calls.toString());
        // the footer was never pulled in, so stopping resets at once
        ptr.stop();
        assertEquals(PtrStatus.PTR_STATUS_INIT, ptr.getStatus());
        assertTrue(!ptr.isAutoLoading);
    }

    /**
     * A minimal adapter with count rows, each a full-width TextView 100 px high labelled with its
     * position.
     */
    private static class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        RowAdapter(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
