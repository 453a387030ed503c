/*
 * Page stack that keeps an id-to-page map beside the stack, so hasOne finds a page by id; push and
 * pop keep the map in step, and peek returns null instead of throwing when the stack is empty.
 */
package com.iqiyi.pui.base;

import com.iqiyi.psdk.base.logging.ExceptionHelper;

import java.util.EmptyStackException;
import java.util.LinkedHashMap;
import java.util.Stack;

public class PPageStack extends Stack<PPage> {

    private LinkedHashMap<Integer, PPage> mIdMap;

    public PPageStack() {
        mIdMap = new LinkedHashMap<>();
    }

    /**
     * Returns the page's zero-based position from the bottom, or -1. With [A, B, C] and C on top,
     * search(C) is 1, so 3 - 1 = 2; search(A) is 3, so 3 - 3 = 0.
     */
    public int hasOne(int id) {
        int index = -1;
        if (mIdMap.containsKey(id)) {
            index = this.search(mIdMap.get(id));
            if (index >= 0) {
                index = this.size() - index;
            }
        }
        return index;
    }

    @Override
    public synchronized PPage peek() {
        PPage page = null;
        try {
            page = super.peek();
        } catch (EmptyStackException e) {
            ExceptionHelper.printExceptionWithMessage("PPageStack--> ",e);
        }
        return page;
    }

    @Override
    public synchronized PPage pop() {
        // Unlike peek, an empty stack still throws EmptyStackException here.
        PPage obj = super.pop();

        if (obj != null)
            mIdMap.remove(obj.getPageId());
        return obj;
    }

    @Override
    public PPage push(PPage item) {
        // Keyed by page id, so a second page with the same id replaces the map entry while both
        // pages stay on the stack.
        if (item != null)
            mIdMap.put(item.getPageId(), item);
        item = super.push(item);
        return item;
    }
}
