/*
 * Reads the whole response body into a byte array, using a declared Content-Length only to size
 * the buffer in advance.
 */
package com.sylara.dxmpay.apollon.restnet.converter;

import com.sylara.dxmpay.apollon.restnet.RestRuntimeException;
import com.sylara.dxmpay.apollon.restnet.rest.RestHttpResponse;
import com.sylara.dxmpay.apollon.utils.FileCopyUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The response is converted into byte[]
**/
public class ByteArrayHttpMessageConverter  extends AbstractHttpMessageConverter<byte[]> { 
	@Override
    protected byte[] readInternal(Class clazz, RestHttpResponse inputMessage) throws IOException, RestRuntimeException {
        long contentLength = -1;
        String header = inputMessage.getHeaders().getFirst("Content-Length");
        if (header != null) {
            try {
                // A header that is not a number leaves contentLength at -1, which selects the
                // fallback path below.
                contentLength = Long.parseLong(header);
            }
            catch (NumberFormatException ex) {
                // ignore
            }
        }
        if (contentLength >= 0) {
        	// The buffer starts at the declared size, for example 2048 for a Content-Length of
        	// 2048. The copy itself is not limited by that number.
        	ByteArrayOutputStream bos = new ByteArrayOutputStream((int) contentLength);
        	FileCopyUtils.copy(inputMessage.getBody(), bos);
        	return bos.toByteArray();
        }
        else {
            InputStream body = inputMessage.getBody();
            // Without a usable length, the buffer starts at 4096 bytes and grows as needed.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(4096);
            FileCopyUtils.copy(body, bos);
            return bos.toByteArray();
        }
    }
}
