/*
 * Drives page navigation for a PUIPageActivity through fragment transactions in the container,
 * keeping pageStack in step with what is shown. openPage and showPage either unwind the stack to a
 * page already open or create a new one via PageFactory; pushPage then chooses between a replace
 * and an add over a hidden page, and addKeys records the added ones. saveState writes the stack
 * ids and addKeys into a Bundle, and restoreState rebuilds the stack from fragments that survived
 * or from new instances. handleKeyDown lets the top page handle a key first, then pops one page on
 * back.
 */
package com.iqiyi.pui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.ExceptionHelper;

import java.util.List;

import org.velreren.android.video.ui.account.base.PUIPageActivity;

/**
 * 账户界面管理
 */
public class UIPageManager extends BasePageManager {

    private static final String STATE_TAG = "STATE_TAG";
    private static final String ADD_KEYS_TAG = "ADD_KEYS_TAG";

    public UIPageManager(PUIPageActivity context) {
        super(context);
    }

    /**
     * 创建页面管理器
     */
    public static UIPageManager create(PUIPageActivity context) {
        UIPageManager manager = new UIPageManager(context);
        return manager;
    }

    @Override
    public void saveState(Bundle bundle) {
        // Ids are written bottom to top, so the pushes in restoreState rebuild the same order.
        int[] tags = new int[pageStack.size()];
        for (int i = 0; i < pageStack.size(); i++) {
            tags[i] = pageStack.get(i).getPageId();
        }
        bundle.putIntArray(STATE_TAG, tags);
        int[] keys = new int[addKeys.size()];
        int index = 0;
        // HashSet iteration order is unspecified, so the order of the keys array carries no
        // meaning.
        for (Integer k : addKeys) {
            keys[index] = k;
            index++;
        }
        onStateSaved("saveState", tags, keys);
        bundle.putIntArray(ADD_KEYS_TAG, keys);
    }

    @Override
    public void showPage(final int tag) {
        // If the requested page is already on top and attached, it is only made visible again.
        PPage currentPage = pageStack.peek();
        if (currentPage != null && currentPage.getPageId() == tag
                && currentPage.isAdded()) {
            showIfHidden(currentPage);
            return;
        }
        int id = pageStack.hasOne(tag);
        //直接找到
        if (id >= 0) {
            PPage page = null;
            // Pops pages, cached ones included, until the requested one comes off, then pushes it
            // back without an add. With [A, B, C] and showPage(A), C, B and A are popped; the
            // stack is then empty, so A goes back in with a replace.
            do {
                page = popPage(true);
                if (page != null && page.getPageId() == tag) {
                    pushPage(page, false);
                    notifyStateChanged(tag);
                    return;
                }
            } while (page != null);
        }
        // Reached when the id is not on the stack: a new page is added over the current one and
        // its id joins addKeys.
        pushPage(pageFactory.createPage(tag), true);
        notifyStateChanged(tag);
    }

    @Override
    public void clearBackStack() {
        // The count is read once, and each pop runs immediately, so each pop finishes before the
        // next.
        int size = fragmentManager.getBackStackEntryCount();
        int i = 0;
        while (i < size) {
            fragmentManager.popBackStackImmediate();
            i++;
        }
    }

    @Override
    public void openPage(final int tag, boolean clear) {
        PPage currentPage = pageStack.peek();
        if (currentPage != null && currentPage.getPageId() == tag
                && currentPage.isAdded()) {
            showIfHidden(currentPage);
            return;
        }
        // Unlike showPage, a page found on the stack stays in place: pages above it are popped
        // until it is on top, then it is unhidden.
        int id = pageStack.hasOne(tag);
        //直接找到
        if (id >= 0) {
            while (true) {
                PPage page = pageStack.peek();
                // An empty stack, or a failed pop below, ends the loop and falls through to create
                // a new page.
                if (page == null) {
                    break;
                }
                if (page.getPageId() == tag) {
                    showIfHidden(page);
                    notifyStateChanged(tag);
                    return;
                }
                page = popPage(true);
                if (page == null) {
                    break;
                }
            }
        } else {
            // Requested page is not open: every page is popped. With clear false, popPage returns
            // early once an added page is on top, so it and the pages under it stay; with clear
            // true, all are popped and the stack and addKeys are emptied.
            int size = pageStack.size();
            while (size > 0) {
                size--;
                popPage(clear);
            }
            if(clear){
                pageStack.clear();
                addKeys.clear();
            }
        }
        // Pushed without isAdd: a replace, or an add that hides the top when that top is an added
        // page.
        pushPage(pageFactory.createPage(tag), false);
        notifyStateChanged(tag);
    }

    /**
     * With ignoreCached false, an added page on top is not popped and null is returned. Otherwise
     * the top is popped, a fragment back-stack pop is requested, and its id leaves addKeys; an
     * empty stack gives null. If popBackStack throws IllegalStateException, the page is already
     * off pageStack but null is returned.
     */
    private PPage popPage(boolean ignoreCached) {
        PPage frag = pageStack.peek();

        if (!ignoreCached && frag != null && addKeys.contains(frag.getPageId())) {
            return null;
        }

        if (pageStack.size() > 0) {
            PPage fragment = pageStack.pop();
            try {
                fragmentManager.popBackStack();
                if (fragment != null) {
                    addKeys.remove(fragment.getPageId());
                }
                return fragment;
            } catch (IllegalStateException e) {
                ExceptionHelper.printExceptionWithMessage("uipage", e);
            }
        }
        return null;
    }

    private void pushPage(PPage page, boolean isAdd) {
        // A null page, for example an unregistered id, is reported with an abnormal pingback and
        // logged, and nothing is pushed.
        if (page == null) {
            AltPingbackSender.sendAbnormalPingback("", "B1000", "", "", "", "", "", "");//返回的fragment为空的情况
            PassportLogger.log("uipage", "passport push uiPage  back stack failed ");
            return;
        }
        // For an add, the current top is hidden and the new page is added on the fragment back
        // stack; with an empty stack it replaces instead. Either way its id joins addKeys.
        if (isAdd) {
            if (pageStack.size() > 0) {
                applyTransaction(pageStack.peek(), HIDE, false);
                applyTransaction(page, ADD, true);
            } else {
                applyTransaction(page, REPLACE, false);
            }
            addKeys.add(page.getPageId());
        } else {
            if (pageStack.peek() != null && addKeys.contains(pageStack.peek().getPageId())) {
                applyTransaction(pageStack.peek(), HIDE, false);
                applyTransaction(page, ADD, true);
            } else {
                applyTransaction(page, REPLACE, false);
            }
        }
        showIfHidden(page);
    }

    /**
     * Returns without any change, to the stack too, when the page or container is null. REPLACE
     * and ADD also push onto pageStack and REMOVE pops, while SHOW and HIDE change visibility
     * only. Committing with state loss lets navigation run after the activity has saved its state
     * without throwing.
     */
    private void applyTransaction(PPage page, int optType, boolean addToBackStack) {
        if (page == null || container == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (optType) {
            case REPLACE:
                transaction.replace(container.getId(), page);
                pageStack.push(page);
                break;
            case ADD:
                transaction.add(container.getId(), page);
                pageStack.push(page);
                break;
            case REMOVE:
                transaction.remove(page);
                pageStack.pop();
                break;
            case SHOW:
                transaction.show(page);
                break;
            case HIDE:
                transaction.hide(page);
                break;
            default:
                break;
        }
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    private void showIfHidden(PPage page) {
        if (page != null && page.isHidden()) {
            applyTransaction(page, SHOW, false);
        }
    }

    @Override
    public void restoreState(Bundle bundle) {
        int[] tags = bundle.getIntArray(STATE_TAG);
        int[] keys = bundle.getIntArray(ADD_KEYS_TAG);
        onStateSaved("restoreState", tags, keys);

        // With no saved ids the current stack is left untouched.
        if (tags == null || tags.length == 0) {
            return;
        }
        // For each saved id, a surviving fragment with that id is reused, the last match in the
        // fragment list winning; otherwise a new page is created.
        pageStack.clear();
        for (int tag : tags) {
            PPage temp = null;
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null && fragments.size() > 0) {
                for (Fragment fr : fragments) {
                    if (fr instanceof PPage) {
                        if (((PPage) fr).getPageId() == tag) {
                            temp = (PPage) fr;
                        }
                    }
                }
            }
            if (temp == null) {
                temp = pageFactory.createPage(tag);
            }
            temp.setPageId(tag);
            pageStack.push(temp);
        }
        // The fragment back stack is emptied after the rebuild, leaving pageStack as the only
        // navigation record.
        clearBackStack();
        // When no added-page ids were saved, addKeys keeps its current contents.
        if (keys == null || keys.length == 0) {
            return;
        }
        addKeys.clear();
        for (int key : keys) {
            addKeys.add(key);
        }
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        PPage page = pageStack.peek();
        if (page != null) {
            boolean handled = page.onKeyDown(keyCode, event);
            // An unhandled back press with two or more pages pops the top, unhides the new top and
            // reports its id; with one page, false is returned so the activity can handle back.
            if (!handled && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (pageStack.size() > 1) {
                    popPage(true);
                    showIfHidden(pageStack.peek());
                    notifyStateChanged(pageStack.peek().getPageId());
                    return true;
                }
            }
            return handled;
        }
        return false;
    }
}
