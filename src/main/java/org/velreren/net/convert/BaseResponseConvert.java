package org.velreren.net.convert;

/**
 * Base of the response converters: any non-null result counts as success.
 */
public abstract class BaseResponseConvert<T> implements IResponseConvert<T> {
    @Override
    public boolean isSuccessData(T t) {
        return t != null;
    }
}
