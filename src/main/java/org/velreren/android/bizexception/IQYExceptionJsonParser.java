package org.velreren.android.bizexception;

/**
 * Turns a business message into the JSON that is reported; the app may set its own through
 * QYBizExceptionInitializer (the library's own writes org.json).
 */
@BizExceptionKeep
public interface IQYExceptionJsonParser {
    String toJson(Object object);
}
