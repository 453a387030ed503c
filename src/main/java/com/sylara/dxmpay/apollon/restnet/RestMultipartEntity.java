/*
 * Builds a multipart body around a random boundary and streams it out while counting bytes. The
 * constructor draws a 30-character boundary from a fixed alphabet. writeTo appends the closing
 * boundary to the in-memory buffer through writeTrailer, then copies the whole buffer through a
 * CountingOutputStream into the caller's stream and closes it. The closed flag limits the trailer
 * to one append per instance, so a later writeTo sends the same bytes again.
 */
package com.sylara.dxmpay.apollon.restnet;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

/**
 * 
 * 文件 http协议中multipart简单封装
 */

public class RestMultipartEntity {
	
	/**
	 * The alphabet has 64 characters: dash, underscore, 10 digits and 26 letters in each case.
	 */
	private static final char[] boundaryChars = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();  
	      
    private String boundary;  
    private boolean closed = false; 
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();  
      
    public RestMultipartEntity(){      
        StringBuilder stringBuilder = new StringBuilder();  
        // random generate  
        Random rand = new Random();  
        // Each of the 30 positions is picked uniformly, because nextInt(length) yields an index
        // from 0 to 63.
        for (int i = 0; i < 30; i++) {  
            stringBuilder.append(boundaryChars[rand.nextInt(boundaryChars.length)]);  
        }  
        boundary = stringBuilder.toString();
        String boundaryNext = "\r\n--" + boundary + "\r\n";  
        boundaryNext.getBytes();
        
    }
    
    public interface ProgressListener {
        void onProgress (long num, long all);
    }
    
    /**
     * Passes writes straight to the wrapped stream and reports the running byte count against the
     * fixed total after each write. A null listener only skips the report.
     */
    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;
        private final long total;
        
        public CountingOutputStream(final long total, final OutputStream out, final ProgressListener listener) {
            super(out);
            this.total = total; 
            this.transferred = 0;
            this.listener = listener;
        }

        /**
         * Writing the slice in one call avoids FilterOutputStream's default, which passes each
         * byte through write(int). The count grows by len, so two 10-byte writes give 10 and then
         * 20.
         */
        @Override
        public void write (byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            this.transferred += len;
            if (this.listener != null) {
                this.listener.onProgress (this.transferred, this.total);
            }
        }

        @Override
        public void write (int b) throws IOException {
            out.write(b);
            this.transferred++;
            if (this.listener != null) {
                this.listener.onProgress(this.transferred, this.total);
            }
        }
    }
    
    
    /**
     * Add the closing boundary string in the buffer  
     */  
    private void writeTrailer(){  
        String boundaryEnd = "\r\n--" + boundary + "--\r\n"; 
    
        // The flag keeps the closing boundary from being appended twice. An IOException here is
        // only printed, and closed is still set to true.
        if(!closed) {  
            try {
                buffer.write(boundaryEnd.getBytes());
            } catch (IOException e) {  
                e.printStackTrace();
            }  
            closed = true;  
        }  
    }  
    
    /**
     * Return the boundary string
     */
    public String getBoundary(){
        return this.boundary;
    }
    
    /**
     * Write the content of the message on the stream
     */
    public void writeTo(OutputStream outStream) throws IOException{  
        writeTrailer();  
        // This second call finds closed already true and appends nothing, so the buffer ends with
        // exactly one closing boundary.
        writeTrailer();  
        // The total is measured after the trailer is appended, so it includes the closing
        // boundary.
        long length = buffer.toByteArray().length;
        
        OutputStream output_stream = new CountingOutputStream(length, outStream, null);
        output_stream.write(buffer.toByteArray());
        // Closing the filter also closes the caller's outStream, because FilterOutputStream.close
        // flushes and then closes the wrapped stream.
        output_stream.close(); 
    }  

    
}
