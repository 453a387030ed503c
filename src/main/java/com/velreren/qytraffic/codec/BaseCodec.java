package com.velreren.qytraffic.codec;

import java.util.Arrays;

/**
 * 封装了实现 Encode/Decode 所需要的公用代码
 */
abstract class BaseCodec {

    /**
     * Mutable state for one encode or decode pass; buffer holds output bytes from readPos up to
     * pos.
     */
    static class CodecState {
        /**
         * 临时缓冲区
         */
        byte[] buffer;
        /**
         * 当前缓冲区所在的位置
         */
        int pos;
        /**
         * 待读取数据的位置
         */
        int readPos;
        /**
         * 结束标志
         */
        boolean eof;

        /**
         * 当前行的位置
         */
        int currentLinePos;
        /**
         * modulus for encoding.
         */
        int modulus;
        /**
         * Encode 的过程中 1 个 int 是可以用于缓存数据的
         */
        int intWorkArea;
        /**
         * Encode 的过程中 1 个 long 是可以用于缓存数据的
         */
        long longWorkArea;

        @Override
        public String toString() {
            return String.format("%s[buffer=%s, currentLinePos=%s, eof=%s, ibitWorkArea=%s, lbitWorkArea=%s, " +
                            "modulus=%s, pos=%s, readPos=%s]",
                    CodecState.class.getSimpleName(), Arrays.toString(buffer), currentLinePos, eof,
                    intWorkArea, longWorkArea, modulus, pos, readPos);
        }
    }

    /**
     * Bytes per raw unit, e.g. 3 for Base64.
     */
    private final int unitSize; // 1个数据单元代表几个 byte，比如 Base64 一个数据单元就是 3个byte; Base32 就是 5 个byte;

    /**
     * 1 个数据单元编码过后占用多少个字节，比如 Base64，这个值就是 4
     */
    private final int encodedUnitSize;

    /**
     * 默认只有一行长度，这一行的长度是多少
     */
    protected final int lineLength;

    /**
     * 行间的分隔符是多少
     */
    private final int separatorSize;

    /**
     * lineLength is rounded down to a multiple of encodedUnitSize, e.g. 76 with unit 4 stays 76
     * and 78 becomes 76; chunking is off (0) unless both lineLength and separatorSize are
     * positive.
     */
    protected BaseCodec(int unitSize, int encodedUnitSize, int lineLength, int separatorSize) {
        this.unitSize = unitSize;
        this.encodedUnitSize = encodedUnitSize;
        boolean haveLineLength = lineLength > 0 && separatorSize > 0;
        // 确保是编码单元的倍数
        this.lineLength = haveLineLength ? (lineLength / encodedUnitSize * encodedUnitSize) : 0;
        this.separatorSize = separatorSize;
    }

    /**
     * 确保从 state 读取 buffer，如果 buffer 空间用完了，则动态增长 buffer
     *
     * @param state 编解码状态
     * @return 如果 buffer 空间用完了，则动态增长 buffer
     */
    private byte[] ensureBuffer(final CodecState state) {
        // First use allocates the default size and resets positions; later calls double the array
        // and keep existing contents and positions.
        if (state.buffer == null) {
            state.buffer = new byte[getDefaultBufferSize()];
            state.pos = 0;
            state.readPos = 0;
        } else {
            // Doubling only once may still be short if a step writes more than the current length.
            byte[] b = new byte[state.buffer.length * 2];
            System.arraycopy(state.buffer, 0, b, 0, state.buffer.length);
            state.buffer = b;
        }
        return state.buffer;
    }

    /**
     * 返回缓存区里还有多少字节的数据
     *
     * @param state 编解码状态
     * @return 缓存区里还有多少字节的数据
     */
    int available(final CodecState state) {
        // Zero when no buffer exists, since read() drops the buffer once drained.
        return state.buffer != null ?
                state.pos - state.readPos :
                0;
    }

    /**
     * 如果缓存中有数据，则把数据拷贝到目标缓冲区中，如果缓存区已经读完，则清空缓存区，以便重复使用
     *
     * @param dst    目标缓冲区
     * @param offset 目标缓冲区偏移量
     * @param length 缓冲区所有空间能放多少个字节
     * @param state  编解码状态
     * @return 实际读取的字节数，没有数据且已结束时返回 -1
     */
    int read(final byte[] dst, final int offset, final int length, final CodecState state) {
        // Copies at most length bytes; when everything has been read the buffer is released, so a
        // later write reallocates and resets pos/readPos.
        if (state.buffer != null) {
            final int len = Math.min(available(state), length);
            System.arraycopy(state.buffer, state.readPos, dst, offset, len);
            state.readPos += len;
            if (state.readPos >= state.pos) {  // we can now discard the state buffer
                state.buffer = null;
            }
            return len;
        }
        // 剩下的数据如果已经全部都读取完毕，则返回 -1
        return state.eof ? -1 : 0;
    }

    /**
     * Worst-case encoded size. Example for Base64 with 10 input bytes: (10+2)/3*4 = 16; with
     * lineLength 76 and separator 2, 16 + 1*2 = 18.
     */
    public long getEncodedLength(byte[] pArray) {
        // Calculate non-chunked size - rounded up to allow for padding
        final long len = ((pArray.length + unitSize - 1) / unitSize) * encodedUnitSize;
        if (lineLength > 0) { // We're using chunking
            // Round up to nearest multiple
            return len + (((len + lineLength - 1) / lineLength) * separatorSize);
        }
        return len;
    }

    /**
     * Ensure that the state has enough capacity for the given number of bytes.
     *
     * @param size  the minimum remaining size
     * @param state the single parameter to {@link #encode} or {@link #decode}.
     * @return the buffer, with room to grow at least as much as {@code size}
     */
    protected byte[] ensureCapacity(final int size, final CodecState state) {
        // Grows only when pos + size exceeds the current length.
        if (state.buffer == null || state.buffer.length < state.pos + size) {
            return ensureBuffer(state);
        }
        return state.buffer;
    }

    protected abstract boolean isInAlphabet(byte octet);

    /**
     * 判断数组中是否包含字母表中的字符或填充符
     *
     * @param arrayOctet array to test
     * @return true if any byte is a pad character or a valid character in the alphabet;
     * false if the array is null or empty, or otherwise
     */

    protected boolean containsAlphabetOrPad(final byte[] arrayOctet) {
        if (arrayOctet == null) {
            return false;
        }
        for (final byte element : arrayOctet) {
            // 61 is the '=' padding byte.
            if (61 == element || isInAlphabet(element)) {
                return true;
            }
        }
        return false;
    }

    protected int getDefaultBufferSize() {
        return 8192;
    }

    /**
     * Encodes the contents of the given results parameter into the buffer parameter.
     *
     * @param in      byte[] array of ascii data to base64 encode.
     * @param inPos   Position to start reading data from.
     * @param inAvail Amount of bytes available from input for encoding.
     * @param state   the single parameter to {@link #encode}
     */
    abstract void encodeStep(byte[] in, int inPos, int inAvail, CodecState state);

    /**
     * Decodes the contents of the given results parameter into the buffer parameter.
     *
     * @param in      byte[] array of ascii data to base64 decode.
     * @param inPos   Position to start reading data from.
     * @param inAvail Amount of bytes available from input for decoding.
     * @param state   the single parameter to {@link #decode}
     */
    abstract void decodeStep(byte[] in, int inPos, int inAvail, CodecState state);

    /**
     * Decodes a byte[] containing characters in the Base-N alphabet.
     *
     * @param pArray A byte array containing Base-N character data
     * @return a byte array containing binary data
     */
    public byte[] decode(byte[] pArray) {
        // Null or empty input is returned as-is, not copied.
        if (pArray == null || pArray.length == 0) {
            return pArray;
        }
        final CodecState sCodecState = new CodecState();
        decodeStep(pArray, 0, pArray.length, sCodecState);
        // inAvail of -1 signals end of input so trailing partial units get flushed.
        decodeStep(pArray, 0, -1, sCodecState); // Notify decoder of EOF.
        // Result size is exactly the bytes still unread in the state buffer.
        final byte[] result = new byte[sCodecState.pos - sCodecState.readPos];
        read(result, 0, result.length, sCodecState);
        return result;
    }

    /**
     * Encodes a byte[] containing binary data, into a byte[] containing
     * characters in the Base-N alphabet.
     *
     * @param pArray a byte array containing binary data
     * @return A byte array containing only Base-N character data
     */
    public byte[] encode(byte[] pArray) {
        if (pArray == null || pArray.length == 0) {
            return pArray;
        }
        final CodecState sCodecState = new CodecState();
        encodeStep(pArray, 0, pArray.length, sCodecState);
        encodeStep(pArray, 0, -1, sCodecState); // Notify encoder of EOF.
        // Read starts at 0 in a fresh state, so pos equals the encoded length.
        final byte[] buf = new byte[sCodecState.pos];
        read(buf, 0, buf.length, sCodecState);
        return buf;
    }
}
