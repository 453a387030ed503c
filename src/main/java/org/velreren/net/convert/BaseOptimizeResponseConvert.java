/*
 * Declares a converter whose convert method receives both the request text and the response text.
 */
package org.velreren.net.convert;

import java.io.IOException;

/**
 * 优化后的关于数据解析的base类
 */
public abstract class BaseOptimizeResponseConvert<T> extends BaseResponseConvert<T> {
	public abstract T convert(String request,String response) throws IOException;
}
