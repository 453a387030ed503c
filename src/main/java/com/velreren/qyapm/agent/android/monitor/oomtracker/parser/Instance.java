package com.velreren.qyapm.agent.android.monitor.oomtracker.parser;

import com.squareup.haha.perflib.ClassInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One object of the dump as the tracker analyses it: the served haha parser's instance, with the
 * tracker's own dominator tree on it (immediate dominator, retained size in bytes over the whole
 * dump, and the dominated instance that retains most), and its next step to a GC root.
 */
public class Instance {

    final Snapshot mSnapshot;
    final com.squareup.haha.perflib.Instance mBase;

    private Instance mImmediateDominator;
    private long mRetainedSize;
    private Instance mMaxDominated;
    private List<Instance> mHardReferences;
    int mTopologicalOrder;

    /** The next instance on the shortest path to a GC root; null for a root or an unreachable one. */
    public Instance mNextInstanceToGcRoot;

    Instance(Snapshot snapshot, com.squareup.haha.perflib.Instance base) {
        mSnapshot = snapshot;
        mBase = base;
    }

    public long getId() {
        return mBase.getId();
    }

    /** The class of this instance (for a class, java.lang.Class), or null. */
    public ClassObj getClassObj() {
        return mSnapshot == null ? null : (ClassObj) mSnapshot.wrap(mBase.getClassObj());
    }

    /** Shallow size in bytes. */
    public int getSize() {
        return mBase.getSize();
    }

    public int getTopologicalOrder() {
        return mTopologicalOrder;
    }

    public Instance getImmediateDominator() {
        return mImmediateDominator;
    }

    public void setImmediateDominator(Instance dominator) {
        mImmediateDominator = dominator;
    }

    /** The instances that hold a strong reference to this one. */
    public List<Instance> getHardReferences() {
        if (mHardReferences == null) {
            List<com.squareup.haha.perflib.Instance> referrers = mBase.getHardReferences();
            List<Instance> wrapped = new ArrayList<Instance>(referrers.size());
            for (com.squareup.haha.perflib.Instance referrer : referrers) {
                wrapped.add(mSnapshot.wrap(referrer));
            }
            mHardReferences = wrapped;
        }
        return mHardReferences;
    }

    public Instance getNextInstanceToGcRoot() {
        return mNextInstanceToGcRoot;
    }

    public void resetRetainedSize() {
        mRetainedSize = 0;
    }

    public void addRetainedSize(long size) {
        mRetainedSize += size;
    }

    /** Bytes freed if this instance went: its own size and all it dominates. */
    public long getRetainedSize() {
        return mRetainedSize;
    }

    /** Records an instance this one immediately dominates; the one retaining most is kept. */
    public void setDominated(Instance dominated) {
        if (mMaxDominated == null || dominated.getRetainedSize() > mMaxDominated.getRetainedSize()) {
            mMaxDominated = dominated;
        }
    }

    /** Of the instances this one immediately dominates, the one retaining most, or null. */
    public Instance getMaxDominated() {
        return mMaxDominated;
    }

    /** This object's instance fields, object values as the tracker's instances; empty for others. */
    public List<ClassInstance.FieldValue> getFieldValues() {
        if (!(mBase instanceof ClassInstance)) {
            return Collections.emptyList();
        }
        List<ClassInstance.FieldValue> values = ((ClassInstance) mBase).getValues();
        List<ClassInstance.FieldValue> result = new ArrayList<ClassInstance.FieldValue>(values.size());
        for (ClassInstance.FieldValue value : values) {
            result.add(new ClassInstance.FieldValue(value.getField(), wrapValue(value.getValue())));
        }
        return result;
    }

    /** An array's elements, object values as the tracker's instances; null for others. */
    public Object[] getArrayValues() {
        if (!(mBase instanceof com.squareup.haha.perflib.ArrayInstance)) {
            return null;
        }
        Object[] values = ((com.squareup.haha.perflib.ArrayInstance) mBase).getValues();
        Object[] result = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = wrapValue(values[i]);
        }
        return result;
    }

    Object wrapValue(Object value) {
        return value instanceof com.squareup.haha.perflib.Instance
                ? mSnapshot.wrap((com.squareup.haha.perflib.Instance) value) : value;
    }

    void clearDominated() {
        mMaxDominated = null;
    }

    @Override
    public String toString() {
        return mBase.toString();
    }
}
