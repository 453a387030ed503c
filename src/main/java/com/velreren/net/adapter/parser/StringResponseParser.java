package com.velreren.net.adapter.parser;

import com.velreren.net.adapter.ResponseParser2;

/**
 * A response parser that reads the body as text: the bytes are decoded with the response's
 * charset (UTF-8 when it names none or one this runtime lacks) and handed to parse(String,
 * String); an engine that already holds the text calls that directly.
 */
public abstract class StringResponseParser<T> implements ResponseParser2<T> {

    public abstract T parse(String content, String charset) throws Exception;

    @Override
    public T parse(byte[] data, String charset) throws Exception {
        String content = null;
        if (data != null) {
            java.nio.charset.Charset cs = java.nio.charset.StandardCharsets.UTF_8;
            if (charset != null && !charset.isEmpty()) {
                try {
                    cs = java.nio.charset.Charset.forName(charset);
                } catch (RuntimeException e) {
                    cs = java.nio.charset.StandardCharsets.UTF_8;
                }
            }
            content = new String(data, cs);
        }
        return parse(content, charset);
    }
}
