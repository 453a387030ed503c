package com.velreren.financesdk.forpay.imageloader.gif.decoder;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.velreren.financesdk.forpay.imageloader.gif.GifSource;

/**
 * GIF解码器: decodes a GIF's frames one after another for GifDrawable, over the served GIF decoder
 * (Glide's gifdecoder); its frame bitmaps and buffers are plain new ones.
 */
public class GifDecoder {

    private final StandardGifDecoder decoder = new StandardGifDecoder(new StandardGifDecoder.BitmapProvider() {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    });

    private byte[] data;

    /** The GIF to decode: its header and its data; decoding starts before the first frame. */
    public void setData(GifSource source, byte[] data) {
        this.data = data;
        decoder.setData(source.getHeader(), data);
    }

    public byte[] getData() {
        return data;
    }

    public int getFrameCount() {
        return decoder.getFrameCount();
    }

    /** Moves on to the next frame (after the last, back to the first). */
    public void advance() {
        decoder.advance();
    }

    public int getCurrentFrameIndex() {
        return decoder.getCurrentFrameIndex();
    }

    /** The current frame's picture, or null if it can't be decoded. */
    public Bitmap getNextFrame() {
        return decoder.getNextFrame();
    }

    /** How long the frame n stays, in milliseconds. */
    public int getDelay(int n) {
        return decoder.getDelay(n);
    }

    /** Back to before the first frame. */
    public void resetFrameIndex() {
        decoder.resetFrameIndex();
    }
}
