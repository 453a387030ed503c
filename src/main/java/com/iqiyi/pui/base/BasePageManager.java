/*
 * Base for managers that show PPage fragments in one activity container and mirror them on a
 * PPageStack in the order they were opened. PageFactory turns registered ids into page instances,
 * and addKeys holds the ids of pages that were added over a hidden page rather than replacing it.
 * Subclasses implement navigation, key handling and state save and restore; setContainer must be
 * called before pages can appear, since UIPageManager's transaction code does nothing while the
 * container is null.
 */
package com.iqiyi.pui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.util.HashSet;

import org.velreren.android.video.ui.account.base.PUIPageActivity;

public abstract class BasePageManager {

    protected PPageStack pageStack;
    protected PageFactory pageFactory;
    protected ViewGroup container;
    /**
     * Ids of pages pushed with an ADD transaction, whose removal can reveal the hidden page
     * beneath.
     */
    protected HashSet<Integer> addKeys;
    protected FragmentManager fragmentManager;
    protected PageStateListener stateListener;

    /**
     * Operation codes that UIPageManager.applyTransaction switches on.
     */
    public static final int REPLACE = 1;
    public static final int ADD = 2;
    public static final int REMOVE = 3;
    public static final int SHOW = 4;
    public static final int HIDE = 5;


    public BasePageManager(PUIPageActivity context) {
        pageStack = new PPageStack();
        addKeys = new HashSet<>();
        this.pageFactory = new PageFactory(context);
        fragmentManager = context.getSupportFragmentManager();
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public abstract void saveState(Bundle outState);

    public abstract void restoreState(Bundle savedInstanceState);

    public abstract boolean handleKeyDown(int keyCode, KeyEvent event);

    public int getCurrentPageId() {
        PPage page = pageStack.peek();
        // Returns -1 when no page is on the stack.
        return page != null ? page.getPageId() : -1;
    }


    public interface PageStateListener {
        void changeState(int pageId);
    }

    public void clear() {
        // Forgets only the registered page classes; the page stack and addKeys are left as they
        // are.
        pageFactory.clear();
    }

    public void registerPage(int pageId, Class<? extends PPage> classType) {
        pageFactory.registerPage(pageId, classType);
    }

    public PPage getPage(int pageId) {
        // Scans from the bottom of the stack and returns the first page with that id, or null if
        // none matches.
        for (int i = 0; i < pageStack.size(); i++) {
            PPage pPage = pageStack.get(i);
            if (pPage.getPageId() == pageId) {
                return pPage;
            }
        }
        return null;
    }

    /**
     * Hook that receives the page ids and added-page ids on save and restore; it does nothing
     * here.
     */
    public void onStateSaved(String tag, int[] tags, int[] keys) {

    }

    public abstract void clearBackStack();

    public abstract void openPage(int openPageId, boolean clear);

    public abstract void showPage(int pageId);

    protected void notifyStateChanged(final int tag) {
        if (stateListener != null) {
            stateListener.changeState(tag);
        }
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go only to the page on top of the stack.
        PPage page = pageStack.peek();
        if (page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setStateListener(PageStateListener stateListener) {
        this.stateListener = stateListener;
    }
}
