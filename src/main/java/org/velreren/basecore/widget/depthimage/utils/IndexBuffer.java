package org.velreren.basecore.widget.depthimage.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * One run of triangle-strip indices made by ZBlendMesh: the first count entries of the given array,
 * copied into a direct native-order buffer as OpenGL reads it (the mesh reuses its array for the
 * next sector), and the vertex offset the sector starts at.
 */
public class IndexBuffer {
    private final ShortBuffer mBuffer;
    private final int mOffset;
    private final int mCount;

    public IndexBuffer(short[] indexes, int offset, int count) {
        mOffset = offset;
        mCount = count;
        // two bytes per short index
        mBuffer = ByteBuffer.allocateDirect(2 * count).order(ByteOrder.nativeOrder()).asShortBuffer();
        mBuffer.put(indexes, 0, count);
        mBuffer.position(0);
    }

    public ShortBuffer getBuffer() {
        return mBuffer;
    }

    public int getOffset() {
        return mOffset;
    }

    public int getCount() {
        return mCount;
    }
}
