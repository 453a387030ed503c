/*
 * Turns request failures into numeric error codes stored on the Request. setErrno classifies an
 * IOException by its type, and setServerErrno encodes an HTTP status. Exception codes begin with
 * 8001 and server-status codes with 8003.
 */
package org.velreren.net.exception;

import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import javax.net.ssl.SSLException;

import okhttp3.internal.http2.StreamResetException;

import org.velreren.net.HttpLog;
import org.velreren.net.Request;

/**
 * Used to dispatch the internal Exceptions and errno code.
 */
public class ErrnoUtils {


    /**
     * 根据异常类型进行DNSError分层
     */
    public static void setErrno(Request request, IOException exception) {
        // The first matching instanceof wins, so subclasses must be tested before their parents.
        // BindException, ConnectException, NoRouteToHostException and PortUnreachableException all
        // extend SocketException, so they sit above it to keep their own codes.
        if (exception instanceof TimeoutDnsException) { //超本地Dns超时时
            request.setErrno(80010302);
        } else if (exception instanceof InterruptDnsException) {  //超本地Dns被中断时
            request.setErrno(80010303);
        } else if (exception instanceof ExecuteDnsException) {  //本地Dns解析时抛出异常时
            request.setErrno(80010304);
        } else if (exception instanceof UnknownHostException) { //解析失败时直接抛出UnknownHostException
            request.setErrno(80010301);
        } else if (exception instanceof MalformedURLException) {
            request.setErrno(80010201);
        } else if (exception instanceof BindException) {
            request.setErrno(80010401);
        } else if (exception instanceof ConnectException) {
            request.setErrno(80010501);
        } else if (exception instanceof SSLException) {
            request.setErrno(80010601);
        } else if (exception instanceof SocketTimeoutException) {
            request.setErrno(80010701);
        } else if (exception instanceof HttpRetryException) {
            request.setErrno(80010801);
        } else if (exception instanceof NoRouteToHostException) {
            request.setErrno(80010901);
        } else if (exception instanceof PortUnreachableException) {
            request.setErrno(80001001);
        } else if (exception instanceof ProtocolException) {
            request.setErrno(80011101);
        } else if (exception instanceof SocketException) {
            request.setErrno(80011201);
        } else if (exception instanceof UnknownServiceException) {
            request.setErrno(80011301);
        } else if (exception instanceof StreamResetException) {
            request.setErrno(80011401);
        } else {
            // Anything unmatched, including a null exception since instanceof is false for null,
            // gets this generic code.
            request.setErrno(80010101);
        }
    }

    public static void setServerErrno(Request request, int responseCode) {
        // Only statuses 1 to 999 are encoded; 0 or 1000 is logged and leaves the request's errno
        // untouched.
        if (responseCode > 999 || responseCode <= 0) {
            HttpLog.e("errno response code %s", responseCode);
            return;
        }
        // The status is added to the base, so 404 becomes 80030404 and 503 becomes 80030503.
        request.setErrno(80030000 + responseCode);
    }
}
