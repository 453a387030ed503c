/*
 * Immutable pair of an item's visibility and position, set once in the constructor and read
 * through getters.
 */
package com.iqiyi.acg.componentmodel.state;

/**
 * 判断item处于何种状态。是否可见，当前位置
 */
public class ItemState {
    private boolean visible;
    private int position;
    public ItemState(boolean visible,int position){
        this.visible = visible;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public boolean isVisible() {
        return visible;
    }
}
