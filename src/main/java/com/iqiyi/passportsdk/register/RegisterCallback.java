package com.iqiyi.passportsdk.register;

import com.iqiyi.passportsdk.auth.SimpleCallback;

/**
 * Result of a register, password or phone-change request: the same three outcomes as any
 * passport request without data, so it can be handed on where a SimpleCallback is taken.
 */
public interface RegisterCallback extends SimpleCallback {
}
