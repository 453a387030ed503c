package com.velreren.qyapm.agent.android.monitor.oomtracker.parser;

import com.velreren.qyapm.agent.android.monitor.oomtracker.io.MemoryMappedFileBuffer;

import java.io.IOException;

/**
 * Reads an hprof dump with the served haha parser and hands its heap on as this tracker's
 * {@link Snapshot}.
 */
public class HprofParser {

    private final MemoryMappedFileBuffer mBuffer;

    public HprofParser(MemoryMappedFileBuffer buffer) {
        mBuffer = buffer;
    }

    /** The dump's heap; a cut or broken file throws (the served parser would hand on part of it). */
    public final Snapshot parse() throws IOException {
        com.squareup.haha.perflib.Snapshot heap = new com.squareup.haha.perflib.HprofParser(mBuffer).parse();
        if (mBuffer.getReadFailure() != null) {
            mBuffer.dispose();
            throw new IOException("hprof dump cut or broken", mBuffer.getReadFailure());
        }
        return new Snapshot(heap, mBuffer);
    }
}
