/*
 * Fragment base that carries an integer page id, which managers and PPageStack use to find pages;
 * onKeyDown returns false so an unhandled key falls through to the manager's back handling.
 */
package com.iqiyi.pui.base;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

public class PPage extends Fragment {

    //页面unique id
    private int mPageId;

    public int getPageId() {
        return mPageId;
    }

    public void setPageId(int id) {
        mPageId = id;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }


}
