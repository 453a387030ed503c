/*
 * Maps integer ids to page classes and instantiates them by class name on demand, stamping each
 * new page with its id; registering an id again replaces its class.
 */
package com.iqiyi.pui.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.iqiyi.psdk.base.logging.ExceptionHelper;

import java.util.LinkedHashMap;

public class PageFactory {
    //page class id map relation
    private LinkedHashMap<Integer, Class<? extends PPage>> pageClasses = new LinkedHashMap<>();
    private Activity activity = null;

    public PageFactory(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns null if the id is unregistered or instantiation throws InstantiationException; the
     * registered class must be a PUIPage subclass for the cast to succeed.
     */
    public PUIPage createPage(int id) {
        PUIPage page = null;
        Class clazz = pageClasses.get(id);
        if (clazz != null) {
            try {
                page = (PUIPage) Fragment.instantiate(activity, clazz.getName());
            } catch (android.support.v4.app.Fragment.InstantiationException e) {
                ExceptionHelper.printException(e);
            }
        }
        if (page != null) {
            // The id is stamped after creation so the stack and managers can find the page by id.
            page.setPageId(id);
        }
        return page;
    }

    public void registerPage(int id, Class<? extends PPage> clz) {
        pageClasses.put(id, clz);
    }

    public void clear() {
        pageClasses.clear();
    }
}
