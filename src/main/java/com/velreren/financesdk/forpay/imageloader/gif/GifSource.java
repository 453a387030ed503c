package com.velreren.financesdk.forpay.imageloader.gif;

import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;

/**
 * GIF源信息: the GIF's header (size, frames with their delays, disposal and palettes) as read from
 * its data, which the decoder needs beside the data to decode its frames.
 */
public class GifSource {

    private final GifHeader header;

    public GifSource(byte[] data) {
        this.header = new GifHeaderParser().setData(data).parseHeader();
    }

    public GifHeader getHeader() {
        return header;
    }
}
