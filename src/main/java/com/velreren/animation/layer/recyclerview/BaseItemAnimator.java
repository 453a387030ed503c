/*
 * Collects the list's add, remove and move requests in three pending lists; runPendingAnimations
 * moves each item to a running list as its animation starts. An item leaves its running list only
 * when its animation's listener sees the end. isRunning is true while any of the six lists holds
 * an item, and each finish checks it, so the list hears once that everything is done. endAnimation
 * and endAnimations settle pending work on the spot, zeroing translation or applying ViewResetter
 * and dispatching the finish, and cancel running animations, whose listeners then clean up.
 */
package com.velreren.animation.layer.recyclerview;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list's item animators: adds and removes wait until the list runs its pending
 * animations, then removes play first, moves next and adds last, each through the subclass's
 * animation; an item that ends or is cancelled goes back to its plain state (ViewResetter).
 * Changes are not animated.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator implements ItemAnimatorCallback {

    /**
     * Left for subclasses to use in their add and remove animations; the move animation here does
     * not set it.
     */
    protected Interpolator interpolator = new DecelerateInterpolator();

    /**
     * Queued by animateRemove, animateAdd and animateMove, and held until runPendingAnimations or
     * an end call empties them.
     */
    private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    private final List<MoveInfo> pendingMoves = new ArrayList<>();

    /**
     * Items whose animation has started. Only the end listeners take items off: the move listener,
     * DefaultAddVpaListener and DefaultRemoveVpaListener. A subclass's add or remove animation
     * therefore has to end through the default listeners, or isRunning stays true.
     */
    private final List<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> moveAnimations = new ArrayList<>();

    /**
     * fromX and fromY already include the translation the view had when the move was asked for.
     */
    private static class MoveInfo {
        final RecyclerView.ViewHolder holder;
        final int fromX;
        final int fromY;
        final int toX;
        final int toY;

        MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /** Puts a new item in its start state before its add animation runs. */
    protected abstract void prepareForAdd(RecyclerView.ViewHolder holder);

    /**
     * Starts the add animation; the holder is already on addAnimations when this is called.
     */
    protected abstract void animateAddImpl(RecyclerView.ViewHolder holder);

    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder);

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Any earlier animation of this holder is ended first, so it leaves no pending or running
        // entry beside the new request.
        endAnimation(holder);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        // The start state is set at request time, so the item shows it until runPendingAnimations
        // starts the animation.
        prepareForAdd(holder);
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        // Counts any translation still on the view, so a move that interrupts another starts from
        // where the view is drawn; for example fromX 100 with translationX 20 gives 120. This must
        // come before endAnimation, which zeroes that translation.
        fromX += (int) ViewCompat.getTranslationX(view);
        fromY += (int) ViewCompat.getTranslationY(view);
        endAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // Nothing to move: the list is told the move finished, and false says no animation is
        // pending.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        // The view is laid out at its new place already; it starts where it was and slides there.
        ViewCompat.setTranslationX(view, -deltaX);
        ViewCompat.setTranslationY(view, -deltaY);
        pendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        // The same holder on both sides is handled as a plain move of it.
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop);
        }
        // Different holders: both are reported finished at once, and false tells the list nothing
        // is pending; a null newHolder is skipped.
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        // Each holder goes on its running list before its animation is asked for, so the
        // listener's end finds an entry to take off.
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            removeAnimations.add(holder);
            animateRemoveImpl(holder);
        }
        pendingRemovals.clear();
        for (MoveInfo move : pendingMoves) {
            animateMoveImpl(move);
        }
        pendingMoves.clear();
        for (RecyclerView.ViewHolder holder : pendingAdditions) {
            addAnimations.add(holder);
            animateAddImpl(holder);
        }
        pendingAdditions.clear();
    }

    private void animateMoveImpl(final MoveInfo move) {
        final RecyclerView.ViewHolder holder = move.holder;
        // Put on moveAnimations before the slide starts, so isRunning covers the whole slide.
        moveAnimations.add(holder);
        ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        // Animating translation to 0 slides the view from its old place to its laid-out one over
        // the move duration.
        animation.translationX(0).translationY(0).setDuration(getMoveDuration())
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        dispatchMoveStarting(holder);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // ViewCompat.animate hands back the same animator for a view each time, so
                        // the listener is cleared to keep it from firing for the view's next
                        // animation.
                        ViewCompat.animate(view).setListener(null);
                        dispatchMoveFinished(holder);
                        moveAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        // Only snaps the view to its laid-out place; taking the holder off
                        // moveAnimations is left to onAnimationEnd.
                        ViewCompat.setTranslationX(view, 0);
                        ViewCompat.setTranslationY(view, 0);
                    }
                }).start();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        // Cancelled first, so a running animation's listener cleans up before the pending lists
        // are checked.
        ViewCompat.animate(view).cancel();
        // Walks backward so that removing index i never skips an entry; a holder queued for
        // several moves is settled for each one.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            if (pendingMoves.get(i).holder == holder) {
                ViewCompat.setTranslationX(view, 0);
                ViewCompat.setTranslationY(view, 0);
                dispatchMoveFinished(holder);
                pendingMoves.remove(i);
            }
        }
        // A removal or add that never started still gets its finish dispatched, so the list is not
        // left waiting for it.
        if (pendingRemovals.remove(holder)) {
            ViewResetter.reset(view);
            dispatchRemoveFinished(holder);
        }
        if (pendingAdditions.remove(holder)) {
            ViewResetter.reset(view);
            dispatchAddFinished(holder);
        }
        // Tells the list that all animations are done if this was the last item.
        dispatchFinishedWhenDone();
    }

    @Override
    public void endAnimations() {
        // Pending work is settled in place: moves snap to their laid-out spot, and removes and
        // adds get ViewResetter and their finish.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            MoveInfo move = pendingMoves.remove(i);
            ViewCompat.setTranslationX(move.holder.itemView, 0);
            ViewCompat.setTranslationY(move.holder.itemView, 0);
            dispatchMoveFinished(move.holder);
        }
        for (int i = pendingRemovals.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder holder = pendingRemovals.remove(i);
            ViewResetter.reset(holder.itemView);
            dispatchRemoveFinished(holder);
        }
        for (int i = pendingAdditions.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder holder = pendingAdditions.remove(i);
            ViewResetter.reset(holder.itemView);
            dispatchAddFinished(holder);
        }
        // Cancelling a running animation ends it through its listener, which takes it off its list.
        cancelAll(new ArrayList<>(removeAnimations));
        cancelAll(new ArrayList<>(moveAnimations));
        cancelAll(new ArrayList<>(addAnimations));
        // Dispatched after the pending lists are empty and every running animation has been
        // cancelled.
        dispatchAnimationsFinished();
    }

    private static void cancelAll(List<RecyclerView.ViewHolder> holders) {
        for (int i = holders.size() - 1; i >= 0; i--) {
            ViewCompat.animate(holders.get(i).itemView).cancel();
        }
    }

    @Override
    public boolean isRunning() {
        // True while any request is queued or any started animation has not yet ended.
        return !pendingAdditions.isEmpty() || !pendingRemovals.isEmpty() || !pendingMoves.isEmpty()
                || !addAnimations.isEmpty() || !removeAnimations.isEmpty() || !moveAnimations.isEmpty();
    }

    /**
     * Called after each finish, so the list hears about the end of the last animation rather than
     * of each one.
     */
    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void dispatchRemoveStartingWithListener(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener) {
        // Tells the list the remove has started, then passes the start on to the given listener; a
        // null listener is skipped.
        dispatchRemoveStarting(holder);
        if (listener != null) {
            listener.onAnimationStart(holder.itemView);
        }
    }

    @Override
    public void dispatchAddStartingWithListener(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener) {
        // Same as the remove case, for an add.
        dispatchAddStarting(holder);
        if (listener != null) {
            listener.onAnimationStart(holder.itemView);
        }
    }

    /** Ends an add: the item back to its plain state, the list told it is done. */
    protected class DefaultAddVpaListener implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder holder;

        public DefaultAddVpaListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchAddStarting(holder);
        }

        @Override
        public void onAnimationEnd(View view) {
            ViewResetter.reset(view);
            // Cleared so this listener does not fire for later animations of the same view.
            ViewCompat.animate(view).setListener(null);
            dispatchAddFinished(holder);
            // Taken off addAnimations after the finish is dispatched, so dispatchFinishedWhenDone
            // then sees this item gone.
            addAnimations.remove(holder);
            dispatchFinishedWhenDone();
        }

        @Override
        public void onAnimationCancel(View view) {
            // Only the view is reset on cancel; the bookkeeping is left to onAnimationEnd.
            ViewResetter.reset(view);
        }
    }

    /** Ends a remove: the item (to be recycled) back to its plain state, the list told it is done. */
    protected class DefaultRemoveVpaListener implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder holder;

        public DefaultRemoveVpaListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchRemoveStarting(holder);
        }

        @Override
        public void onAnimationEnd(View view) {
            ViewResetter.reset(view);
            ViewCompat.animate(view).setListener(null);
            dispatchRemoveFinished(holder);
            // Taken off before dispatchFinishedWhenDone checks whether anything is still running.
            removeAnimations.remove(holder);
            dispatchFinishedWhenDone();
        }

        @Override
        public void onAnimationCancel(View view) {
            // Only the view is reset on cancel; onAnimationEnd does the bookkeeping.
            ViewResetter.reset(view);
        }
    }
}
