package com.velreren.qyapm.agent.android.monitor.oomtracker.io;

import java.io.File;
import java.io.IOException;

/**
 * The hprof file mapped into memory for the parser: the served haha library's buffer, which also
 * remembers a read that ran past the end of the file (the served parser catches it and stops,
 * handing on what it read so far).
 */
public class MemoryMappedFileBuffer extends com.squareup.haha.perflib.io.MemoryMappedFileBuffer {

    private RuntimeException mReadFailure;

    public MemoryMappedFileBuffer(File file) throws IOException {
        super(file);
    }

    /**
     * Unmaps the file. The served buffer frees its mappings through the VM's direct-buffer cleaner,
     * which Android's VM has; a VM without it (a JDK since 9) frees them when they are collected.
     */
    @Override
    public void dispose() {
        try {
            super.dispose();
        } catch (LinkageError e) {
            // no early unmap on this VM
        }
    }

    /** The failed read of a cut or broken file, or null. */
    public RuntimeException getReadFailure() {
        return mReadFailure;
    }

    private RuntimeException failed(RuntimeException e) {
        if (mReadFailure == null) {
            mReadFailure = e;
        }
        return e;
    }

    @Override
    public byte readByte() {
        try {
            return super.readByte();
        } catch (RuntimeException e) {
            throw failed(e);
        }
    }

    @Override
    public void read(byte[] b) {
        try {
            super.read(b);
        } catch (RuntimeException e) {
            throw failed(e);
        }
    }

    @Override
    public void readSubSequence(byte[] b, int sourceStart, int length) {
        try {
            super.readSubSequence(b, sourceStart, length);
        } catch (RuntimeException e) {
            throw failed(e);
        }
    }

    @Override
    public char readChar() {
        try {
            return super.readChar();
        } catch (RuntimeException e) {
            throw failed(e);
        }
    }

    @Override
    public short readShort() {
        try {
            return super.readShort();
        } catch (RuntimeException e) {
            throw failed(e);
        }
    }

    @Override
    public int readInt() {
        try {
            return super.readInt();
        } catch (RuntimeException e) {
            throw failed(e);
        }
    }

    @Override
    public long readLong() {
        try {
            return super.readLong();
        } catch (RuntimeException e) {
            throw failed(e);
        }
    }

    @Override
    public float readFloat() {
        try {
            return super.readFloat();
        } catch (RuntimeException e) {
            throw failed(e);
        }
    }

    @Override
    public double readDouble() {
        try {
            return super.readDouble();
        } catch (RuntimeException e) {
            throw failed(e);
        }
    }
}
