/*
 * Returns the response body as a single string. It is decoded with the charset named in the
 * response headers, or with UTF-8 when none is given, and the clazz argument is not consulted.
 */
package com.sylara.dxmpay.apollon.restnet.converter;

import android.text.TextUtils;

import com.sylara.dxmpay.apollon.restnet.RestRuntimeException;
import com.sylara.dxmpay.apollon.restnet.http.HttpHeaders;
import com.sylara.dxmpay.apollon.restnet.rest.RestHttpResponse;
import com.sylara.dxmpay.apollon.utils.FileCopyUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * String 返回
  */
public class StringHttpMessageConverter extends AbstractHttpMessageConverter<Object>  {

    /**
     * Used when the headers are missing or name no charset.
     */
    public static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");
	 /**
	  * @see AbstractHttpMessageConverter#readInternal(Class, RestHttpResponse)
	  */
	@Override
	protected Object readInternal(Class<?> clazz,
			RestHttpResponse inputMessage) throws IOException,
			RestRuntimeException {
		HttpHeaders headers = inputMessage.getHeaders();
		String encoding = null;
		if (null != headers) {
			encoding = headers.getCharsetName();
		}
		Reader content = null;
		if (null != encoding && !TextUtils.isEmpty(encoding)) {
			// A charset name the platform does not recognise makes Charset.forName throw before
			// the body is read.
			content = new InputStreamReader(inputMessage.getBody(),Charset.forName(encoding));
		}else{
            content = new InputStreamReader(inputMessage.getBody(),DEFAULT_CHARSET);
        }
		// The whole body is read into memory as a single string.
		return FileCopyUtils.copyToString(content);
	}

}
