/*
 * Registers ReactRecyclerView with React Native as the native component QYReactRecyclerView. Props
 * are converted from DIP to pixels where they are heights, then forwarded to the view. React
 * children go into the view's cell pool through addNewView, and child lookups read that pool
 * instead of RecyclerView's laid-out rows. JS commands scroll the list or refresh the sticky
 * header. A listener added to each view emits scroll-state, scroll and end-reached events.
 */
package com.velreren.qyreact.view.recyclerlistview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.velreren.qyreact.R;

import java.util.Map;

import javax.annotation.Nullable;

public class ReactRecyclerViewManager extends ViewGroupManager<ReactRecyclerView> {

    private static final String CLASS_NAME = "QYReactRecyclerView";

    private static final String RECYCLER_SIZE = "recyclerSize";
    private static final String DATA_SIZE = "dataSize";
    private static final String CELL_VIEW_HEIGHT = "cellViewHeight";

    private static final String KEY_SCROLL_TO_POSITION = "scrollToPosition";
    private static final String KEY_SCROLLBY = "scrollBy";
    private static final String KEY_CELL_RENDER_END = "cellRenderEnd";

    /**
     * Command ids that receiveCommand switches on; getCommandsMap exposes them to JS under the
     * matching names.
     */
    private static final int VALUE_SCROLL_TO_POSITION = 1;
    private static final int VALUE_SCROLLBY = 2;
    private static final int VALUE_CELL_RENDER_END = 3;

    @javax.annotation.Nullable
    @Override
    public Map getCommandsMap() {
        return MapBuilder.builder().put(
                KEY_SCROLL_TO_POSITION,
                VALUE_SCROLL_TO_POSITION).put(
                KEY_SCROLLBY,
                VALUE_SCROLLBY).put(
                KEY_CELL_RENDER_END,
                VALUE_CELL_RENDER_END).build();
    }

    @javax.annotation.Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Direct events whose registration names equal the event names.
        Map<String, Object> export = MapBuilder.newHashMap();

        export.put(
                "onScrollStateChanged",
                MapBuilder.of("registrationName", "onScrollStateChanged"));
        export.put("onScrolled",
                MapBuilder.of("registrationName", "onScrolled"));

        export.put("onEndReached",
                MapBuilder.of("registrationName", "onEndReached"));
        return export;
    }

    @ReactProp(name = "cellHeightByPos")
    public void setCellHeightByPos(ReactRecyclerView reactRecyclerView, final ReadableMap readableMap) {
        // Expects a map with keys pos (row index) and height (DIP).
        int pos = readableMap.getInt("pos");
        int h = (int) PixelUtil.toPixelFromDIP(readableMap.getDouble("height"));
        reactRecyclerView.setCellHeightByPos(h, pos);
    }

    @ReactProp(name = CELL_VIEW_HEIGHT)
    public void setCellViewHeight(ReactRecyclerView reactRecyclerView, double cellViewHeight) {
        reactRecyclerView.setCellViewHeight((int) PixelUtil.toPixelFromDIP(cellViewHeight));
    }

    @ReactProp(name = DATA_SIZE)
    public void setDataSize(ReactRecyclerView reactRecyclerView, int dataSize) {
        reactRecyclerView.setDataSize(dataSize);
    }

    @ReactProp(name = "headerInfo")
    public void setHeaderInfo(ReactRecyclerView reactRecyclerView, ReadableArray headerInfo) {
        reactRecyclerView.setHeaderInfo(headerInfo);
    }

    @ReactProp(name = RECYCLER_SIZE)
    public void setRecyclerSize(ReactRecyclerView reactRecyclerView, int recyclerSize) {
        reactRecyclerView.setRecyclerSize(recyclerSize);
    }

    @ReactProp(name = "scrollBarEnabled")
    public void setScrollBarEnabled(ReactRecyclerView reactRecyclerView, boolean enabled) {
        reactRecyclerView.setVerticalScrollBarEnabled(enabled);
    }

    @ReactProp(name = "viewTypeInfo")
    public void setViewTypeInfo(ReactRecyclerView reactRecyclerView, ReadableMap viewTypeInfo) {
        reactRecyclerView.setViewTypeInfo(viewTypeInfo);
    }

    @Override
    protected void addEventEmitters(ThemedReactContext reactContext, ReactRecyclerView view) {
        super.addEventEmitters(reactContext, view);
        // Added per view because the listener needs the React context's event dispatcher.
        view.addOnScrollListener(new ScrollEvent(reactContext));
    }

    @Override
    public void addView(ReactRecyclerView parent, View child, int index) {
        // The index is ignored; the position of a cell in the pool decides its child index.
        parent.addNewView(child);
    }

    @Override
    protected ReactRecyclerView createViewInstance(ThemedReactContext reactContext) {
        // The wrapping theme styles the scrollbar, which stays off until the scrollBarEnabled prop
        // turns it on.
        ContextThemeWrapper context = new ContextThemeWrapper(reactContext, R.style.ScrollbarRecyclerView);
        ReactRecyclerView view = new ReactRecyclerView(context);
        view.setVerticalScrollBarEnabled(false);
        return view;
    }

    @Override
    public View getChildAt(ReactRecyclerView parent, int index) {
        // Indices count idle cells first, then in-use cells, as getRecycleViews orders them.
        return parent.getRecycleViews().get(index);
    }

    @Override
    public int getChildCount(ReactRecyclerView parent) {
        return parent.getRecycleViews().size();
    }

    @Override
    public void receiveCommand(final ReactRecyclerView root, int commandId, @Nullable final ReadableArray args) {
        // The two scroll commands are posted so they run after pending layout; cellRenderEnd runs
        // at once. Each command reads only args[0], and the scrollBy offset is used in pixels
        // without DIP conversion.
        switch (commandId) {
            case VALUE_SCROLL_TO_POSITION: {
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        if (args != null && args.size() > 0) {
                            root.moveToPosition(args.getInt(0));
                        }
                    }
                });
            }
            break;
            case VALUE_SCROLLBY: {
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        if (args != null && args.size() > 0) {
                            root.scrollBy(0, args.getInt(0));
                        }
                    }
                });
            }
            break;
            case VALUE_CELL_RENDER_END:
                if (args != null && args.size() > 0) {
                    root.invalidateHeader(args.getInt(0));
                }
                break;

        }
    }

    @Override
    public void removeAllViews(ReactRecyclerView parent) {
        // Clears both pools and zeroes the item count.
        parent.removeAllView();
    }

    // (newer react-native's ViewGroupManager hook; the served 0.20.1 removes children by index only)
    public void removeView(ReactRecyclerView parent, View view) {

    }

    @Override
    public void removeViewAt(ReactRecyclerView parent, int index) {

    }

    @Override
    public String getName() {
        return CLASS_NAME;
    }

    @Override
    public boolean needsCustomLayoutForChildren() {
        // React does not position the children; the RecyclerView's layout manager does.
        return true;
    }

    /**
     * Translates RecyclerView scroll callbacks into React events for the list's view id.
     */
    private static final class ScrollEvent extends RecyclerView.OnScrollListener {

        private final EventDispatcher mEventDispatcher;

        public ScrollEvent(ThemedReactContext reactContext) {
            mEventDispatcher = reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            mEventDispatcher.dispatchEvent(
                    new OnScrollStateChangedEvent(recyclerView.getId(), newState));
            // Fires on every state change while the list cannot scroll further down, including the
            // change to idle.
            if (!recyclerView.canScrollVertically(1)) {
                mEventDispatcher.dispatchEvent(new OnEndReachEvent(recyclerView.getId()));
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The cast holds because this listener is only added through addEventEmitters, which
            // receives a ReactRecyclerView.
            ReactRecyclerView reactRecyclerView = (ReactRecyclerView) recyclerView;
            super.onScrolled(recyclerView, dx, dy);
            WritableMap writableMap = Arguments.createMap();

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) reactRecyclerView.getLayoutManager();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            writableMap.putInt("firstVisibleItemPosition", firstVisibleItemPosition);
            writableMap.putInt("lastVisibleItemPosition", linearLayoutManager.findLastVisibleItemPosition());

            int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            writableMap.putInt("firstCompletelyVisibleItemPosition", firstCompletelyVisibleItemPosition);

            writableMap.putInt("lastCompletelyVisibleItemPosition", linearLayoutManager.findLastCompletelyVisibleItemPosition());

            writableMap.putInt("scrollOffset", recyclerView.computeVerticalScrollOffset());



            // Child index of the first fully visible row, e.g. first visible 4 and first complete
            // 5 give child 1. When no row is fully visible the complete position is -1, the index
            // goes negative and the top is omitted.
            int firstItem = firstCompletelyVisibleItemPosition - firstVisibleItemPosition;
            int childCount = reactRecyclerView.getChildCount();
            if (firstItem >= 0 && firstItem < childCount) {
                int top = reactRecyclerView.getChildAt(firstItem).getTop();
                writableMap.putInt("firstCompletelyVisibleItemTop", top);
            }

            if (childCount > 0) {
                // Top of the first attached child, zero or negative when that row is partly
                // scrolled off.
                int top = reactRecyclerView.getChildAt(0).getTop();
                writableMap.putInt("firstVisibleItemTop", top);
            }

            mEventDispatcher.dispatchEvent(
                    new OnScrolledEvent(recyclerView.getId(), writableMap));

        }
    }
}
