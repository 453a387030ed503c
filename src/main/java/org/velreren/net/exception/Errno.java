/*
 * Holds the integer error codes that the networking code stores on a Request, along with the two
 * methods in this class that assign them. setErrno turns a caught IOException into a code by
 * testing its type from the most specific to the least specific. setServerErrno adds an HTTP
 * response code to the 8003 server base. The codes for response parsing, cache-only misses, OOM,
 * the request thread and the ares gateway are declared here, but neither method assigns them. Both
 * methods report only through Request.setErrno and return nothing.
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

import org.velreren.net.HttpLog;
import org.velreren.net.Request;

public class Errno {

    public final static int ERRNO_DEFAULT = 0;
    //后端服务errno以8003开头
    public final static int ERRNO_BASE_SERVER_ERROR = 80030000;
    //sdk errno 起始位置，sdk以8001开头
    public static final int ERRNO_UNKNOWN = 80010001;
    /**
     * The UnknownHostException family occupies 800103xx. 01 is a plain lookup failure, and 02 to
     * 04 are the timeout, interrupt and execution DNS exceptions that setErrno tests ahead of
     * UnknownHostException.
     */
    public static final int ERRNO_UnknownHostException = 80010301;
    public static final int ERRNO_TIMEOUT_UnknownHostException = 80010302;
    public static final int ERRNO_INTERRUPT_UnknownHostException = 80010303;
    public static final int ERRNO_EXECUTION_UnknownHostException = 80010304;
    public static final int ERRNO_PARSE_RESPONSE_EXCEPTION = 80020201;
    public static final int ERRNO_ONLY_CACHE_BUT_MISS = 80020301;
    public static final int ERRNO_ONLY_CACHE_BUT_GLOBAL_EXPIRED = 80020302;
    //此异常是ERRNO_OTHER_IOEXCEPTION的子类
    public static final int ERRNO_MalformedURLException = 80010201;
    //此异常是ERRNO_OTHER_IOEXCEPTION的子类
    public static final int ERRNO_SocketTimeoutException = 80010701;
    /**
     * setErrno assigns only the generic 80010701 for any SocketTimeoutException. These connect,
     * write and read variants are not set anywhere in this class.
     */
    public static final int ERRNO_CONNECT_SocketTimeoutException = 80010702;
    public static final int ERRNO_WRITE_SocketTimeoutException = 80010703;
    public static final int ERRNO_READ_SocketTimeoutException = 80010704;
    //此异常是ERRNO_OTHER_IOEXCEPTION的子类
    public static final int ERRNO_ConnectException = 80010501;
    //此异常是ERRNO_OTHER_IOEXCEPTION的子类
    public static final int ERRNO_HttpRetryException = 80010801;
    //此异常是ERRNO_OTHER_IOEXCEPTION的子类
    public static final int ERRNO_NoRouteToHostException = 80010901;
    //此异常是ERRNO_OTHER_IOEXCEPTION的子类
    public static final int ERRNO_ProtocolException = 80011101;
    //此异常是ERRNO_OTHER_IOEXCEPTION的子类
    public static final int ERRNO_SSLException = 80010601;
    public static final int ERRNO_OTHER_IOEXCEPTION = 80010101;
    //此异常是ERRNO_OTHER_IOEXCEPTION的子类
    public static final int ERRNO_SocketException = 80011201;
    //此异常是ERRNO_SocketException的子类
    public static final int ERRNO_BindException = 80010401;
    public static final int ERRNO_PortUnreachableException = 80001001;
    //此异常是ERRNO_OTHER_IOEXCEPTION的子类
    public static final int ERRNO_UnknownServiceException = 80011301;

    public static final int ERRNO_OOM_FAIL = 80020101;
    public static final int ERRNO_OOM_SUCCESS = 80020102;

    public static final int ERRNO_REQUEST_THREAD_DEAD = 80020401;

    //     *************************    ares    *****************************
    public final static int ERRNO_ARES_SDK_TIME_OUT = 80031001;
    /**
     * The ares codes start at 80031001. That is above the highest server errno setServerErrno can
     * build (80030000 + 999 = 80030999), so the two ranges cannot overlap.
     */
    public final static int ERRNO_ARES_PACKET_ERROR = 80031002;
    public final static int ERRNO_ARES_HC_CONFIG_NOT_INIT = 80031003;
    public final static int ERRNO_ARES_SOCKET_ERROR = 80031004;
    public final static int ERRNO_ARES_SEND_PACKET_EXCEPTION = 80031005;
    public final static int ERRNO_ARES_GATEWAY_ERROR = 80031011;
    public final static int ERRNO_ARES_GATEWAY_BANDWIDTH_LIMIT_EXCEEDED = 80031012;
    public final static int ERRNO_ARES_GATEWAY_NOT_AUTHORIZED = 80031013;
    public final static int ERRNO_ARES_GATEWAY_NOT_SUPPORTED = 80031014;
    public final static int ERRNO_ARES_GATEWAY_UNKNOWN_EXCEPTION = 80031015;
    public final static int ERRNO_ARES_CONNECT_EXCEPTION = 80031016;
    public final static int ERRNO_ARES_READ_TIMEOUT_EXCEPTION = 80031017;
    public final static int ERRNO_ARES_WRITE_TIMEOUT_EXCEPTION = 80031018;
    public final static int ERRNO_ARES_UNKNOWN_HOST_EXCEPTION = 80031019;

    /**
     * 通过Exception设置Errno
     * 按异常类型分类，用户根据最小颗粒度进行定位。
     */
    public static void setErrno(Request request, IOException exception) {
        // Order matters because each branch is an instanceof test. BindException,
        // ConnectException, NoRouteToHostException and PortUnreachableException all extend
        // java.net.SocketException, so each is tested before SocketException; otherwise it would
        // collapse into ERRNO_SocketException. The three DNS exception types are likewise tested
        // before UnknownHostException.
        if (exception instanceof TimeoutDnsException) {
            request.setErrno(ERRNO_TIMEOUT_UnknownHostException);
        } else if (exception instanceof InterruptDnsException) {
            request.setErrno(ERRNO_INTERRUPT_UnknownHostException);
        } else if (exception instanceof ExecuteDnsException) {
            request.setErrno(ERRNO_EXECUTION_UnknownHostException);
        } else if (exception instanceof UnknownHostException) {
            request.setErrno(ERRNO_UnknownHostException);
        } else if (exception instanceof MalformedURLException) {
            request.setErrno(ERRNO_MalformedURLException);
        } else if (exception instanceof BindException) {
            request.setErrno(ERRNO_BindException);
        } else if (exception instanceof ConnectException) {
            request.setErrno(ERRNO_ConnectException);
        } else if (exception instanceof SSLException) {
            request.setErrno(ERRNO_SSLException);
        } else if (exception instanceof SocketTimeoutException) {
            // Every SocketTimeoutException is treated alike, so a read timeout yields 80010701,
            // not 80010704.
            request.setErrno(ERRNO_SocketTimeoutException);
        } else if (exception instanceof HttpRetryException) {
            request.setErrno(ERRNO_HttpRetryException);
        } else if (exception instanceof NoRouteToHostException) {
            request.setErrno(ERRNO_NoRouteToHostException);
        } else if (exception instanceof PortUnreachableException) {
            request.setErrno(ERRNO_PortUnreachableException);
        } else if (exception instanceof ProtocolException) {
            request.setErrno(ERRNO_ProtocolException);
        } else if (exception instanceof SocketException) {
            request.setErrno(ERRNO_SocketException);
        } else if (exception instanceof UnknownServiceException) {
            request.setErrno(ERRNO_UnknownServiceException);
        } else {
            // Any IOException not matched above, such as a plain EOFException, ends up here as
            // 80010101.
            request.setErrno(ERRNO_OTHER_IOEXCEPTION);
        }
    }

    /**
     * 设置Server errno
     */
    public static void setServerErrno(Request request, int responseCode) {
        // Only codes 1 through 999 are accepted. Anything else is logged and setErrno is not
        // called, so the request keeps whatever errno it already had.
        if (responseCode > 999 || responseCode <= 0) {
            HttpLog.e("errno response code %s", responseCode);
            return;
        }
        // For example, 404 gives 80030000 + 404 = 80030404 and 503 gives 80030503, so the last
        // three digits are the HTTP status.
        int errno = ERRNO_BASE_SERVER_ERROR + responseCode;
        request.setErrno(errno);
    }
}
