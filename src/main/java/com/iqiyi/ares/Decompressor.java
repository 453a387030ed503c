/*
 * Turns a response payload into text. Mode 2 gunzips the bytes, while any other mode or a null or
 * empty payload gives an empty string. Malformed gzip data comes out as an IOException.
 */
package com.iqiyi.ares;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * 解压响应数据, 仅支持 gzip (2)
 */
public class Decompressor {

    public static String decompress(byte[] packet, int needUnzip)throws IOException{

        if (packet == null || packet.length == 0)
            return "";

        String packString = "";
        switch (needUnzip) {
            case 2:
                //gzip
                packString = Decompressor.gunzip(packet);
                break;
        }
        return packString;
    }


    private static String gunzip(byte[] input)throws IOException {
        ByteArrayOutputStream out = null;
        ByteArrayInputStream in = null;
        GZIPInputStream gunzip = null;

        if (input != null && input.length > 0) {
            out = new ByteArrayOutputStream();
            in = new ByteArrayInputStream(input);
            // The GZIPInputStream constructor reads the gzip header, so non-gzip input throws
            // before the try block.
            gunzip = new GZIPInputStream(in);
            try {
                byte[] buffer = new byte[4096];
                int offset = -1;
                while ((offset = gunzip.read(buffer)) >= 0) {
                    out.write(buffer, 0, offset);
                }
                // The bytes are decoded with the platform default charset.
                return out.toString();
            } finally {
                // Closing the gzip stream also closes the byte stream it wraps.
                gunzip.close();
            }
        } else {
            return "";
        }
    }



}
