/*
 * Hosts a page controller that shows registered pages inside this activity. onCreate builds the
 * controller through initIUIPageController, makes this activity its state listener, runs the
 * onUIPageControllerCreate hook, and after a recreation either clears or restores the back stack
 * according to getProcessStrategy. Open and replace calls first store their data object, then ask
 * the controller to show the page, so the new page can read the data through getTransformData.
 * Key-down events and activity results reach the controller before the activity's own handling.
 */
package org.velreren.android.video.ui.account.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.iqiyi.psdk.base.login.LoginFlow;
import com.iqiyi.pui.base.PPage;
import com.iqiyi.pui.base.PUIPage;
import com.iqiyi.pui.base.BasePageManager;
import com.iqiyi.pui.base.UIPageManager;

public class PUIPageActivity extends AccountBaseActivity implements BasePageManager.PageStateListener {
    private BasePageManager mUIPageController;
    private Object mTransformData;
    protected final int STRATEGY_KILL_PROCESS_CLEAR_STACK = 0x1;
    protected final int STRATEGY_KILL_PROCESS_SAVE_STACK = 0x2;

    public PUIPageActivity() {
        mUIPageController = null;
        mTransformData = null;
    }


    /**
     * Runs only when onCreate gets a saved bundle; any strategy value other than
     * STRATEGY_KILL_PROCESS_SAVE_STACK, unknown ones included through default, clears the back
     * stack.
     */
    private void executeKilledUIPage(Bundle bundle) {
        switch (getProcessStrategy()) {
            case STRATEGY_KILL_PROCESS_CLEAR_STACK:
            default:
                clearBackStack();
                break;
            case STRATEGY_KILL_PROCESS_SAVE_STACK:
                restoreStack(bundle);
                break;
        }
    }

    /**
     * Subclasses return STRATEGY_KILL_PROCESS_SAVE_STACK to have pages saved in
     * onSaveInstanceState and restored on recreation.
     */
    protected int getProcessStrategy() {
        return STRATEGY_KILL_PROCESS_CLEAR_STACK;
    }

    private boolean isSaveStackStrategy() {
        return getProcessStrategy() == STRATEGY_KILL_PROCESS_SAVE_STACK;
    }

    /**
     * called in {@link #onCreate(Bundle)} right after the page controller has been created.
     */
    public void onUIPageControllerCreate() {
    }

    public void clearBackStack() {
        if (mUIPageController != null) {
            mUIPageController.clearBackStack();
        }
    }

    public PPage findUIPage(int pageId) {
        return mUIPageController.getPage(pageId);
    }

    /**
     * Gives 0 when no controller exists, before onCreate or after onDestroy.
     */
    public int getCurrentPageId() {
        if (mUIPageController != null) {
            return mUIPageController.getCurrentPageId();
        }

        return 0;
    }

    /**
     * Null both when there is no controller and when the current page is a PPage that is not a
     * PUIPage.
     */
    @Nullable
    public PUIPage getCurrentUIPage() {
        if (mUIPageController != null) {
            PPage page = mUIPageController.getPage(getCurrentPageId());
            if (page instanceof PUIPage) {
                return (PUIPage) page;
            }
        }

        return null;
    }

    public Object getTransformData() {
        return mTransformData;
    }

    public void setTransformData(Object data) {
        mTransformData = data;
    }

    protected BasePageManager initIUIPageController() {
        return UIPageManager.create(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pages see the result before the base class handles it.
        mUIPageController.dispatchActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The controller must exist before the hook and the stack restore below, since both go
        // through it.
        mUIPageController = initIUIPageController();
        mUIPageController.setStateListener(this);

        onUIPageControllerCreate();
        if (bundle != null) {
            executeKilledUIPage(bundle);
        }
    }

    @Override
    protected void onDestroy() {
        // Controller pages are cleared before super.onDestroy; the field is nulled afterwards so
        // later null-checked calls do nothing.
        mUIPageController.clear();
        super.onDestroy();
        mUIPageController = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller gets the first chance at a key; the activity handles it only if the
        // controller returns false.
        if (mUIPageController != null) {
            if (mUIPageController.handleKeyDown(keyCode, event)) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // Under the clear-stack strategy both the controller state and super.onSaveInstanceState
        // are skipped, so the bundle gets nothing from this activity.
        if (isSaveStackStrategy()) {
            if (mUIPageController != null) {
                mUIPageController.saveState(bundle);
            }
            super.onSaveInstanceState(bundle);
        }
    }

    public void openUIPage(int pageId) {
        if (mUIPageController != null) {
            // Only this overload resets the LoginFlow open-page flag to false; it leaves the
            // stored transform data unchanged.
            LoginFlow.get().setFromOpenUIPage(false);
            mUIPageController.showPage(pageId);
        }
    }

    /**
     * open a ui page specified
     *
     * @param pageId page unique id
     * @param data   data which is needed by the ui page
     */
    public void openUIPage(int pageId, Object data) {
        if (mUIPageController != null) {
            // The data is set before showPage so the new page can read it; it stays stored until
            // the next open or replace.
            setTransformData(data);
            mUIPageController.showPage(pageId);
        }
    }

    public void registerUIPage(int pageId, Class<? extends PPage> pageClass) {
        if (mUIPageController != null) {
            mUIPageController.registerPage(pageId, pageClass);
        }
    }

    /**
     * replace current ui page by another
     *
     * @param pageId page unique
     * @param data   data which is needed by page specified
     */
    public void replaceUIPage(int pageId, Object data) {
        // Uses false for initRegisterDelayTask.
        replaceUIPage(pageId, false, data);
    }


    public void replaceUIPage(int pageId, boolean initRegisterDelayTask, Object data) {
        if (mUIPageController != null) {
            setTransformData(data);
            mUIPageController.openPage(pageId, initRegisterDelayTask);
        }
    }

    public void restoreStack(Bundle bundle) {
        if (mUIPageController != null) {
            mUIPageController.restoreState(bundle);
        }
    }

    public void sendBackKey() {
        // Builds a key-down event (action 0) for key code 4, the back key; the activity finishes
        // only when a controller exists and does not consume it, and nothing happens without a
        // controller.
        KeyEvent oEvent = new KeyEvent(0, 4);
        if ((mUIPageController != null) && (!(mUIPageController.handleKeyDown(4, oEvent)))) {
            finish();
        }
    }

    /**
     * provide a data container for pages. e.g. a viewpager.
     *
     * @param container
     */
    protected void setMainContainer(ViewGroup container) {
        if (mUIPageController != null) {
            mUIPageController.setContainer(container);
        }
    }
    ///////////////////////////////////////////////////////////
    //
    // implement page state listener.
    //
    ///////////////////////////////////////////////////////////
    @Override
    public void changeState(int newState) {
        // override when need it.
    }
}
