package com.iqiyi.x_imsdk.core.db.utils.ex;

/**
 * A failure of the IM database layer (a table that can't be mapped, a statement that fails).
 */
public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
