/*
 * Closes an input stream, ignoring null and swallowing IOException, so cleanup in finally never
 * throws.
 */
package com.velreren.danmaku.danmaku.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * 字流工具类
 */
public class StreamUtils {
    /**
     * 关闭输入流
     */
    public static void closeQuietly(final InputStream in){
        if(in!=null){
            try{
                in.close();
            }catch (IOException ignore){
            }

        }
    }
}
