/*
 * Coordinates stacked SurfaceViews across ten levels, where level 0 is topmost. A static array
 * holds one SurfaceLevel per level, and topLevel records the topmost non-empty level, or MAXCOUNT
 * when there is none. Attaching above the current top marks the new surface as a media overlay and
 * re-arranges the stack. Attaching below the top hides the surface if its level ranks behind the
 * top. Detach and hide remove surfaces, then checkRemove recomputes the top and makes it visible
 * when it changes. Ranking compares attach times and the overlay flag, and all of this state is
 * static and shared.
 */
package org.velreren.basecore.widget.depthimage.utils;

import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.UiThread;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

import org.velreren.android.corejar.debug.DebugLog;

public class SurfaceController {
    static final String TAG = "SurfaceController";
    /**
     * Number of levels; valid indexes are 0 to 9.
     */
    static final int MAXCOUNT = 10;

    // 假设浮层最多十层
    static SurfaceLevel[] array = new SurfaceLevel[MAXCOUNT];
    /**
     * Index of the topmost non-empty level; MAXCOUNT means no level is occupied.
     */
    static int topLevel = MAXCOUNT;

    /**
     * 当有surface add到窗口中后，调用此方法
     *
     * @param level   [0,9] ,0 为最顶层
     */
    public static void onAttachedToWindow(SurfaceView surface, int level) {
        DebugLog.d(TAG, " attached is called" + surface + " " + level);
        // An out-of-range level throws IllegalStateException before the array is touched.
        assetLevel(level);
        if (array[level] == null) {
            array[level] = new SurfaceLevel(surface);
        } else {
            array[level].add(surface);
        }
        // orgnize runs with the new level already filled, so that level becomes its reference and
        // lower levels ranking behind it are hidden; the returned index is not needed here.
        if (level < topLevel) {
            orgnize();
            topLevel = level;
            surface.setZOrderMediaOverlay(true);
            // isPriorTo reads this flag: an overlay level ranks behind any non-overlay level.
            array[level].isOverLay = true;
        } else if (level > topLevel) {
            // When level equals topLevel, neither branch runs and the surface keeps its
            // visibility.
            if (array[level].isPriorTo(array[topLevel])) {
                surface.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * 当有surface dettach到窗口中之前，调用此方法
     *
     * @param level   [0,9] ,0 为最顶层
     */

    public static void onDetachedFromWindow(SurfaceView surface, int level) {
        DebugLog.d(TAG, " detach is called " + surface + " " + level);
        assetLevel(level);
        // Removal also prunes collected surfaces. Unlike hide, an emptied level is not set to null
        // here.
        if (array[level] != null)
            array[level].remove(surface);
        // Only a change at the current top can move the top.
        if (level == topLevel) {
            checkRemove();
        }
    }

    /**
     * 用于隐藏一个浮层
     */
    @UiThread
    public static void hide(SurfaceView surface) {
        DebugLog.d(TAG, " HIDE is called " + surface);
        int index = 0;
        // Every level is scanned, so the surface is removed from any level holding it, and levels
        // left empty are cleared.
        for (SurfaceLevel level : array) {
            if (level != null && level.remove(surface)) {
                surface.setVisibility(View.GONE);
                if (array[index].isEmpty()) {
                    array[index] = null;
                }
            }
            index++;
        }
        checkRemove();
    }

    private static void assetLevel(int level) {
        if (level < 0 || level > MAXCOUNT - 1) {
            throw new IllegalStateException("level should between [0," + (MAXCOUNT - 1) + "] ");
        }
    }

    // 整理浮层
    private static int orgnize() {
        int index = 0;
        boolean first = true;
        int top = MAXCOUNT;
        SurfaceLevel tl = null;
        for (SurfaceLevel level : array) {
            if (level != null && !level.isEmpty()) {
                if (first) {
                    DebugLog.d(TAG, "first level is " + index);
                    first = false;
                    top = index;
                    tl = level;
                } else {
                    if (level.isPriorTo(tl)) {
                        level.setVisibilty(View.INVISIBLE);
                    }
                }
            }
            index++;
        }
        return top;
    }

    /**
     * 重新整理浮层，最顶层变化时将其显示
     */
    private static void checkRemove() {
        int index = orgnize();
        // Example: with top level 2 emptied and level 5 occupied, topLevel becomes 5 and its
        // surfaces become VISIBLE; with every level empty the index is 10 and no array access
        // happens.
        if (index != topLevel) {
            topLevel = index;
            if (topLevel < MAXCOUNT)
                array[index].setVisibilty(View.VISIBLE);
        }
    }

    static class Node {
        WeakReference<SurfaceView> wk;
        /**
         * Attach time in milliseconds, used to order levels.
         */
        long time;

        public Node(SurfaceView surface) {
            time = System.currentTimeMillis();
            wk = new WeakReference<SurfaceView>(surface);
        }

        public SurfaceView get() {
            return wk.get();
        }

    }

    // 一层中有一个或多个 surface
    static class SurfaceLevel {

        LinkedList<Node> list;
        /**
         * Earliest and latest attach times among this level's nodes.
         */
        long minTime;
        long maxTime;
        boolean isOverLay;

        public SurfaceLevel(SurfaceView surface) {
            list = new LinkedList<Node>();

            Node node = new Node(surface);
            list.add(node);
            minTime = node.time;
            maxTime = minTime;
        }

        private void updateTime() {
            // Called only when the list is non-empty, so the sentinel values are always replaced.
            minTime = Long.MAX_VALUE;
            maxTime = 0;
            for (Node node : list) {
                if (node.time < minTime) {
                    minTime = node.time;
                }
                if (node.time > maxTime) {
                    maxTime = node.time;
                }
            }
        }


        public void add(SurfaceView surface) {
            Node node = new Node(surface);
            list.add(node);
            // A new node has the latest time, so it sets maxTime, and also minTime when it is the only node.
            if (list.size() == 1) {
                minTime = node.time;
            }
            maxTime = node.time;
        }

        public boolean isEmpty() {
            return list.isEmpty();
        }

        // 是否落后 level
        public boolean isPriorTo(SurfaceLevel level) {
            // True when every surface here attached after every surface in level. Example: this
            // minTime 200 and level.maxTime 150 gives true.
            if (level == null) {
                return false;
            }
            if (isOverLay) {
                if (level.isOverLay) {
                    return level.maxTime < minTime;
                } else {
                    return true;
                }
            } else {
                return level.maxTime < minTime;
            }
        }

        public boolean remove(SurfaceView surface) {
            Iterator<Node> it = list.iterator();
            boolean isRemove = false;
            while (it.hasNext()) {
                // Nodes whose SurfaceView has been collected are dropped during any removal.
                SurfaceView s = it.next().get();
                if (s == null) {
                    it.remove();
                } else if (s == surface) {
                    it.remove();
                    isRemove = true;
                }
            }
            if (!isEmpty()) {
                updateTime();
            }
            return isRemove;
        }

        /**
         * Surfaces already at the requested visibility are left untouched, and collected ones are
         * skipped.
         */
        public void setVisibilty(int visibility) {
            if (list.isEmpty()) {
                return;
            }
            for (Node node : list) {
                SurfaceView s = node.get();

                if (s != null && s.getVisibility() != visibility) {
                    s.setVisibility(visibility);
                }
            }
        }
    }

}
