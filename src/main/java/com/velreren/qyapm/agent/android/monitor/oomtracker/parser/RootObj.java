package com.velreren.qyapm.agent.android.monitor.oomtracker.parser;

/**
 * A GC root of the dump and the instance it holds.
 */
public class RootObj {

    private final Snapshot mSnapshot;
    final com.squareup.haha.perflib.RootObj mRoot;

    RootObj(Snapshot snapshot, com.squareup.haha.perflib.RootObj root) {
        mSnapshot = snapshot;
        mRoot = root;
    }

    /** The instance this root holds, or null when the dump has no such instance. */
    public Instance getReferredInstance() {
        return mSnapshot.wrap(mRoot.getReferredInstance());
    }

    @Override
    public String toString() {
        return mRoot.getRootType().getName();
    }
}
