package com.velreren.qyapm.agent.android.monitor.oomtracker.parser;

/**
 * An array of the dump (of objects or of primitives).
 */
public class ArrayInstance extends Instance {

    ArrayInstance(Snapshot snapshot, com.squareup.haha.perflib.ArrayInstance base) {
        super(snapshot, base);
    }
}
