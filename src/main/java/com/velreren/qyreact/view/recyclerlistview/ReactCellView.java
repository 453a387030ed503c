package com.velreren.qyreact.view.recyclerlistview;

import android.content.Context;
import android.os.SystemClock;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.view.ReactViewGroup;

/**
 * One pooled cell of the recycler list: a React view group that the page renders a row into. The
 * list gives it a view type, a height (0: as its content measures) and the row it shows; when the
 * row changes the page is told ("onRowIdChanged", with the row and whether the cell is a sticky
 * header), so it renders that row's content into the cell.
 */
public class ReactCellView extends ReactViewGroup {
    private int mViewType = ReactRecyclerView.DEFAULT_VIEW_TYPE;
    private int mCellViewHeight;
    private int mPosition = -1;

    public ReactCellView(Context context) {
        super(context);
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    public int getCellViewHeight() {
        return mCellViewHeight;
    }

    public void setCellViewHeight(int cellViewHeight) {
        mCellViewHeight = cellViewHeight;
        requestLayout();
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mCellViewHeight > 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mCellViewHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** The cell now shows the given row; type 1 when it is drawn as the sticky header, else 0. */
    public void notifyRowIdChanged(int rowId, int type) {
        mPosition = rowId;
        if (!(getContext() instanceof ReactContext)) {
            return;
        }
        ReactContext reactContext = (ReactContext) getContext();
        if (!reactContext.hasActiveCatalystInstance()) {
            return;
        }
        UIManagerModule uiManager = reactContext.getNativeModule(UIManagerModule.class);
        if (uiManager != null) {
            uiManager.getEventDispatcher().dispatchEvent(new RowIdChangedEvent(getId(), rowId, type));
        }
    }

    static class RowIdChangedEvent extends Event<RowIdChangedEvent> {
        private final int mRowId;
        private final int mType;

        RowIdChangedEvent(int viewTag, int rowId, int type) {
            super(viewTag, SystemClock.uptimeMillis());
            mRowId = rowId;
            mType = type;
        }

        @Override
        public String getEventName() {
            return "onRowIdChanged";
        }

        @Override
        public boolean canCoalesce() {
            return false;
        }

        @Override
        public void dispatch(RCTEventEmitter rctEventEmitter) {
            WritableMap map = Arguments.createMap();
            map.putInt("rowId", mRowId);
            map.putInt("type", mType);
            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), map);
        }
    }
}
