package com.velreren.qyreact.utils;

/**
 * The host app's logger that QYReactLog hands its debug, error and info lines to.
 */
public interface IQYReactLogger {

    void d(Object... message);

    void e(Object... message);

    void i(Object... message);
}
