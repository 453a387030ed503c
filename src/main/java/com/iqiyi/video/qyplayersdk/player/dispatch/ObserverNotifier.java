/*
 * Static helpers that fan a single player event out to a list of observers. Each notify method
 * first asks every observer whether it wants the event, then maps the event code or state to the
 * matching typed callback, reading the list in its given order without changing it.
 * filterObserversByKey picks named observers out of a state-listener list so callers can notify
 * only a chosen subset.
 */
package com.iqiyi.video.qyplayersdk.player.dispatch;

import android.support.annotation.Nullable;
import android.util.Pair;

import com.iqiyi.video.qyplayersdk.cupid.data.model.AdModel;
import com.iqiyi.video.qyplayersdk.player.BasePlayStateObserver;
import com.iqiyi.video.qyplayersdk.player.IActivityLifecycleObserver;
import com.iqiyi.video.qyplayersdk.player.IPlayerBusinessEventObserver;
import com.iqiyi.video.qyplayersdk.player.PlayerStateListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Buffer;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ObserverNotifier
{
    /**
     * Event codes: 1 movie start, 2 seek (extra is a Boolean, true for complete and false for
     * begin), 3 ad state change with an AdModel, 4 onCaton with a Long, 5 surface change with a
     * Pair of two Integers; any other code is offered to onEventIntercepted but dispatches
     * nothing.
     */
    public static void notifyBusinessEvent(List<IPlayerBusinessEventObserver> businessEventObservers,
                                    int event, @Nullable Object extra)
    {
        for (IPlayerBusinessEventObserver observer : businessEventObservers)
        {
            // onEventIntercepted returning true means the observer takes the event; false skips
            // only that observer, and the loop goes on to the next.
            if (!observer.onEventIntercepted(event))
            {
                continue;
            }

            switch (event)
            {
                case 1:

                    observer.onMovieStart();
                    break;
                case 2:

                    boolean isComplete = (Boolean) extra;

                    if (isComplete)
                    {
                        observer.onSeekComplete();
                    }
                    else
                    {
                        observer.onSeekBegin();
                    }

                    break;
                case 3:

                    observer.onAdStateChange((AdModel) extra);
                    break;
                case 4:

                    observer.onCaton((Long) extra);
                    break;
                case 5:

                    Pair<Integer, Integer> sizePair = (Pair<Integer, Integer>) extra;

                    // A null pair is skipped instead of failing on sizePair.first.
                    if (sizePair != null)
                    {
                        observer.onSurfaceChanged(sizePair.first, sizePair.second);
                    }

                    break;
            }
        }
    }

    public static void notifyStateChanged(List<PlayerStateListener> stateObservers, BaseState state)
    {
        if (state == null)
        {
            return;
        }

        for (PlayerStateListener observer : stateObservers)
        {
            if (!observer.isStateChangeAllowed(state))
            {
                continue;
            }

            // The predicates are checked in this order and only the first match is called, so a
            // state reporting more than one flag gets a single callback, and a state matching none
            // gets no callback.
            if (state.isOnPrepared())
            {
                observer.onPrepared();
            }
            else if (state.isOnPlaying())
            {
                // The casts require that a state answering isOnPlaying(), isOnPaused(),
                // isOnBuffer() or isOnStopped() is an instance of Playing, Pause, Buffer or
                // Stopped respectively.
                observer.onPlaying((Playing) state);
            }
            else if (state.isOnPaused())
            {
                observer.onPaused((Pause) state);
            }
            else if (state.isOnBuffer())
            {
                observer.onBuffer((Buffer) state);
            }
            else if (state.isOnPreloadSuccess())
            {
                // A preload-success state is delivered as onReleased, not through a separate
                // callback.
                observer.onReleased();
            }
            else if (state.isOnStopped())
            {
                observer.onStopped((Stopped) state);
            }
        }
    }

    /**
     * Codes 1 to 6 map in order to create, start, resume, pause, stop and destroy;
     * onActivityKeyEvent gates each observer the same way onEventIntercepted does for business
     * events.
     */
    public static void notifyActivityEvent(List<IActivityLifecycleObserver> activityObservers, int event)
    {
        for (IActivityLifecycleObserver observer : activityObservers)
        {
            if (!observer.onActivityKeyEvent(event))
            {
                continue;
            }

            switch (event)
            {
                case 1:
                    observer.onActivityCreate();
                    break;
                case 2:
                    observer.onActivityStart();
                    break;
                case 3:
                    observer.onActivityResume();
                    break;
                case 4:
                    observer.onActivityPause();
                    break;
                case 5:
                    observer.onActivityStop();
                    break;
                case 6:
                    observer.onActivityDestroy();
                    break;
            }
        }
    }

    public static List<PlayerStateListener> filterObserversByKey(List<PlayerStateListener> mStateObservers,
                                                                 String... keys)
    {
        // Empty keys, or a null or empty list, give an immutable empty list, so callers must not
        // add to the result.
        if (keys.length == 0 || mStateObservers == null || mStateObservers.isEmpty())
        {
            return Collections.emptyList();
        }

        Map<String, BasePlayStateObserver> temp = new HashMap<>();

        int size = mStateObservers.size();

        for (int source = 0; source < size; source++)
        {
            if (mStateObservers.get(source) instanceof BasePlayStateObserver)
            {
                BasePlayStateObserver observer
                        = (BasePlayStateObserver) mStateObservers.get(source);
                // Only BasePlayStateObserver entries have a name, so other listeners are never
                // returned; two observers with the same name collapse to the later one in the
                // list.
                temp.put(observer.getObserverName(), observer);
            }
        }

        List<PlayerStateListener> result = new ArrayList<>();

        // Output follows the order of keys, not of the list: with observers named A and B and keys
        // ("B", "X", "A"), the result is [B, A], since unknown names are dropped; a repeated key
        // adds the same observer twice.
        for (String key : keys)
        {
            PlayerStateListener stateObserver
                    = temp.get(key);

            if (stateObserver != null)
            {
                result.add(stateObserver);
            }
        }

        return result;
    }
}
