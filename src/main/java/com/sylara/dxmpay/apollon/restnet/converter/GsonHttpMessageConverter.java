/*
 * Decodes a response body as JSON into the requested class. It uses the charset named in the
 * headers, or UTF-8 when none is given, reads the whole body into a string and passes that string
 * to JsonUtils.fromJson.
 */
package com.sylara.dxmpay.apollon.restnet.converter;

import android.text.TextUtils;

import com.sylara.dxmpay.apollon.restnet.RestRuntimeException;
import com.sylara.dxmpay.apollon.restnet.http.HttpHeaders;
import com.sylara.dxmpay.apollon.restnet.rest.RestHttpResponse;
import com.sylara.dxmpay.apollon.utils.FileCopyUtils;
import com.sylara.dxmpay.apollon.utils.JsonUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import org.json.JSONException;

 /**
  * gson 返回
  */
public class GsonHttpMessageConverter extends AbstractHttpMessageConverter<Object> {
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
        if(null!=headers){
            encoding = headers.getCharsetName();
        }
        
        Reader json = null;
        // TextUtils.isEmpty also covers null. An unknown charset name makes Charset.forName throw
        // before any body is read.
        if (null != encoding && !TextUtils.isEmpty(encoding)) {
            json = new InputStreamReader(inputMessage.getBody(),Charset.forName(encoding));
        }else{
            json = new InputStreamReader(inputMessage.getBody(),DEFAULT_CHARSET);
        }
        // The full body is held as a string before parsing starts.
        String strJson = FileCopyUtils.copyToString(json);
        try {
            Object result = JsonUtils.fromJson(strJson, clazz);
            json.close();
            return result;
        } catch (JSONException e) {
            // JSON parse errors reach the caller as RestRuntimeException, carrying the parser's
            // message and cause.
            throw new RestRuntimeException("Could not read JSON: " + e.getMessage(), e);
        }

	}

}
