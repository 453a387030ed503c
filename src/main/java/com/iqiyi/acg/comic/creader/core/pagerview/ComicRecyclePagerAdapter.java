/*
 * A PagerAdapter base that pools item holders per view type instead of building and dropping views
 * for every page. instantiateItem takes a free holder from that type's ViewRecycler or creates one
 * and attaches it at the position. It then binds data and restores saved view state in a later
 * post to the container. destroyItem only detaches, leaving the holder pooled for reuse. The
 * attached flag on each holder decides both reuse and which holders saveState,
 * notifyDataSetChanged and recycleAll visit; subclasses supply createItem, bindItem and
 * getDataCount and may react in onRecycleItem.
 */
package com.iqiyi.acg.comic.creader.core.pagerview;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 参照ViewHolder的方式回收复用ViewPager的item view
 */
public abstract class ComicRecyclePagerAdapter<VH extends PagerItemHolder> extends PagerAdapter {

    /**
     * Holds one pool per view type, keyed by the value getViewType returns.
     */
    private SparseArray<ViewRecycler> recyclers = new SparseArray<>();

    private static final String stateKey = ComicRecyclePagerAdapter.class.getSimpleName();
    /**
     * Saved view hierarchy per item id; saveState fills it and the posted bind in instantiateItem
     * reads it.
     */
    private SparseArray<Parcelable> savedStates = new SparseArray<>();

    public abstract void bindItem(VH holder, int position);
    public abstract VH createItem(ViewGroup parent, int viewType);
    public abstract int getDataCount();

    public int getViewType(int position) { return 0; }
    /**
     * Key for savedStates; by default it is the position itself.
     */
    public int getItemId(int position) { return position; }

    public void recycleAll() {
        for (PagerItemHolder seg : getAttachedItems()) {
            onRecycleItem(seg);
        }
    }

    protected void onRecycleItem(PagerItemHolder holder) {
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof PagerItemHolder) {
            ((PagerItemHolder) object).detach(container);
        }
    }

    @Override
    public int getCount() {
        return getDataCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final int type = getViewType(position);
        if (recyclers.get(type) == null) {
            recyclers.put(type, new ViewRecycler(this));
        }
        // Holders never leave their pool, so a reused holder keeps showing its old content until
        // the posted bind runs.
        final VH holder = (VH) recyclers.get(type).obtainHolder(container, type);
        holder.attach(container, position);

        // Binding and state restore are deferred to the container's message queue, so they run
        // after instantiateItem has returned.
        container.post(new Runnable() {
            @Override
            public void run() {
                bindItem(holder, position);

                // Restore runs after binding so saved view state overrides freshly bound values; a
                // missing entry gives null, which restoreState ignores.
                holder.restoreState(savedStates.get(getItemId(position)));
            }
        });
        return holder;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object instanceof PagerItemHolder && ((PagerItemHolder) object).itemView == view;
    }

    @Override
    public int getItemPosition(Object object) { // 返回NONE，使刷新时重新调用instantiateItem
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs after the pager has handled the change and calls onRecycleItem on whichever holders
        // are still marked attached.
        for (PagerItemHolder holder : getAttachedItems()) {
            onRecycleItem(holder);
        }
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);

            // A bundle without this key, or one holding a null array, leaves an empty map rather
            // than null.
            SparseArray<Parcelable> states = bundle.containsKey(stateKey) ? bundle.getSparseParcelableArray(stateKey) : null;
            savedStates = states == null ? new SparseArray<Parcelable>() : states;
        }
        super.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState() {
        // Only this adapter's per-item map is saved; attached holders overwrite their entries,
        // while entries for detached items stay from earlier saves.
        Bundle bundle = new Bundle();
        for (PagerItemHolder holder : getAttachedItems()) {
            savedStates.put(getItemId(holder.position), holder.saveState());
        }
        bundle.putSparseParcelableArray(stateKey, savedStates);
        return bundle;
    }

    protected final List<PagerItemHolder> getAttachedItems() {
        List<PagerItemHolder> holders = new ArrayList<>();
        // Collects attached holders across all type pools, in pool key order and then in creation
        // order.
        for (int j = 0, len = recyclers.size(); j < len; j++) {
            List<PagerItemHolder> list = recyclers.get(recyclers.keyAt(j)).holders;
            for (PagerItemHolder holder : list) {
                if (holder.attached) {
                    holders.add(holder);
                }
            }
        }
        return holders;
    }

    /**
     * Searches the attached pooled holders and returns the first with a matching
     * position.
     */
    protected final PagerItemHolder findAttachedItem(int position) {
        List<PagerItemHolder> holders = new ArrayList<>();
        for (int j = 0, len = recyclers.size(); j < len; j++) {
            List<PagerItemHolder> list = recyclers.get(recyclers.keyAt(j)).holders;
            for (PagerItemHolder holder : list) {
                if (holder.attached && holder.position == position) {
                    return holder;
                }
            }
        }
        return null;
    }

    /**
     * Pool for one view type; it keeps the owner so it can call createItem when no free holder
     * exists.
     */
    private static class ViewRecycler {

        private final List<PagerItemHolder> holders;
        private final ComicRecyclePagerAdapter owner;

        ViewRecycler(ComicRecyclePagerAdapter owner) {
            this.owner = owner;
            this.holders = new ArrayList<>();
        }

        PagerItemHolder obtainHolder(ViewGroup container, int type) {
            // A linear scan returns the first detached holder, so the pool grows only when every
            // holder is attached. Its size is then the most pages of this type attached at once.
            for (int j = 0, len = holders.size(); j < len; j++) {
                PagerItemHolder holder = holders.get(j);
                if (!holder.attached) {
                    return holder;
                }
            }

            PagerItemHolder holder = owner.createItem(container, type);
            holders.add(holder);
            return holder;
        }
    }
}
