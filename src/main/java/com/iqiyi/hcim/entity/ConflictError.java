package com.iqiyi.hcim.entity;

/**
 * The server closed this session because the same account signed in elsewhere: the connection
 * state goes to 6000 (HCReceiver) and the app treats the user as conflicted (PPMessageService).
 */
public class ConflictError extends BaseError {

    @Override
    public String toString() {
        return "ConflictError{" + getErrorInfo() + '}';
    }
}
