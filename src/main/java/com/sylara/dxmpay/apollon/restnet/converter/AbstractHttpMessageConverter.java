/*
 * Base class for turning a response body into an object of a requested class. The final read
 * method only forwards to the subclass's readInternal, so every converter is reached through the
 * same entry point.
 */
package com.sylara.dxmpay.apollon.restnet.converter;

import com.sylara.dxmpay.apollon.restnet.RestRuntimeException;
import com.sylara.dxmpay.apollon.restnet.rest.RestHttpResponse;

import java.io.IOException;

/**
 * 期望返回信息解码器的基类 将输入流解析并指定返回类
 */
public abstract class AbstractHttpMessageConverter<T> {
	public final T read (Class<?> clazz, RestHttpResponse inputMessage) throws IOException {
        return readInternal(clazz, inputMessage);
    }
    
    /**
     * 解析并指定返回类
     * @param clazz
     * @param inputMessage
     * @throws IOException
     * @throws RestRuntimeException
     */
    protected abstract T readInternal (Class<?> clazz, RestHttpResponse inputMessage)	throws IOException, RestRuntimeException;
}
