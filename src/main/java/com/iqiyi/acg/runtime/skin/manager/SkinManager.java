/*
 * Keeps, for each skin scope, a priority queue of skins, and answers which skin is active in a
 * scope. Every queue starts with a DefaultSkin. Adding a skin replaces any skin of the same type
 * in the target queues. A skin with the all scope is added to every queue. getSkin returns the
 * queue head, the skin whose type has the lowest ordinal.
 */
package com.iqiyi.acg.runtime.skin.manager;

import android.support.annotation.NonNull;

import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;
import com.iqiyi.acg.runtime.skin.core.SkinBase;
import com.iqiyi.acg.runtime.skin.core.impl.DefaultSkin;

import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;

public class SkinManager {
    /**
     * Every SkinScope gets a queue in the constructor, so get never returns null for a real scope.
     */
    private Map<SkinScope, PriorityQueue<SkinBase>> queues;

    public SkinManager() {
        queues = new HashMap<>(4);
        for (SkinScope scope : SkinScope.values()) {
            PriorityQueue<SkinBase> queue = new PriorityQueue<>();
            // Separate DefaultSkin instance per queue, so each scope has a skin until its default
            // is removed.
            queue.add(new DefaultSkin());
            queues.put(scope, queue);
        }
    }

    private void removeOfType(PriorityQueue<SkinBase> queue, SkinType type) {
        SkinBase found = findByType(queue, type);
        if (found != null) {
            queue.remove(found);
        }
    }

    public void addSkin(SkinBase skin) {
        if (skin == null) return;
        SkinScope scope = skin.getScope();
        if (scope == SkinScope.SCOPE_ALL) {
            for (PriorityQueue<SkinBase> queue : queues.values()) {
                // Goes into every queue, the all-scope queue included.
                addToQueue(queue, skin);
            }
        } else {
            addToQueue(queues.get(scope), skin);
        }
    }

    private void addToQueue(PriorityQueue<SkinBase> queue, @NonNull SkinBase skin) {
        // Removing first keeps at most one skin of each type per queue.
        removeOfType(queue, skin.getType());
        queue.add(skin);
    }

    public void removeSkin(SkinType type, SkinScope scope) {
        if (scope == SkinScope.SCOPE_ALL) {
            for (PriorityQueue<SkinBase> queue : queues.values()) {
                // Removing the default type can leave a queue empty, and then getSkin returns
                // null.
                removeOfType(queue, type);
            }
        } else {
            removeOfType(queues.get(scope), type);
        }
    }

    private SkinBase findByType(PriorityQueue<SkinBase> queue, SkinType type) {
        for (SkinBase skinBase : queue) {
            if (skinBase.getType() == type) return skinBase;
        }
        return null;
    }

    public SkinBase getSkin(SkinScope skinScope) {
        PriorityQueue<SkinBase> queue = queues.get(skinScope);
        // peek gives the lowest type ordinal, by SkinBase.compareTo.
        if (queue != null) return queue.peek();
        return null;
    }
}
