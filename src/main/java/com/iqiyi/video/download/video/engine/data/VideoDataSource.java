package com.iqiyi.video.download.video.engine.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A downloader's tasks, in the order they were added, found by the id the subclass gives each one
 * (getId). One source per downloader; getSourceName names it in logs.
 */
public abstract class VideoDataSource<B> {

    private final Map<String, B> mData = new LinkedHashMap<>();

    public abstract String getId(B bean);

    public abstract String getSourceName();

    public synchronized B getById(String id) {
        return id == null ? null : mData.get(id);
    }

    public synchronized boolean contains(String id) {
        return id != null && mData.containsKey(id);
    }

    /** Adds the tasks not held yet (by id); gives back the ones added. */
    public synchronized List<B> addAll(List<B> beans) {
        List<B> added = new ArrayList<>();
        if (beans == null) {
            return added;
        }
        for (B bean : beans) {
            String id = bean == null ? null : getId(bean);
            if (id != null && !mData.containsKey(id)) {
                mData.put(id, bean);
                added.add(bean);
            }
        }
        return added;
    }

    /** Removes the tasks of these ids; gives back the ones it held. */
    public synchronized List<B> removeByIds(List<String> ids) {
        List<B> removed = new ArrayList<>();
        if (ids == null) {
            return removed;
        }
        for (String id : ids) {
            B bean = mData.remove(id);
            if (bean != null) {
                removed.add(bean);
            }
        }
        return removed;
    }

    public synchronized List<B> getByIds(List<String> ids) {
        List<B> found = new ArrayList<>();
        if (ids == null) {
            return found;
        }
        for (String id : ids) {
            B bean = mData.get(id);
            if (bean != null) {
                found.add(bean);
            }
        }
        return found;
    }

    public synchronized List<B> copyAll() {
        return new ArrayList<>(mData.values());
    }

    public synchronized int size() {
        return mData.size();
    }

    public synchronized void clear() {
        mData.clear();
    }
}
