package com.iqiyi.hcim.utils;

/**
 * Thrown when the login parameters can't be used (no account or no token); the login turns it
 * into a failed result.
 */
public class LoginException extends RuntimeException {

    public LoginException(String message) {
        super(message);
    }
}
