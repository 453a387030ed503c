package com.iqiyi.hcim.connector;

/**
 * What a connector operation reports: success, or why it failed, as a message and as the
 * exception a caller may throw.
 */
public interface ConnectorExceptionInfo {

    Exception getThrowableException();

    String getMessage();

    boolean isSuccess();
}
