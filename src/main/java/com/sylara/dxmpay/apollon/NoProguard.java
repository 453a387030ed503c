package com.sylara.dxmpay.apollon;

/**
 * Marks classes whose names must survive shrinking because callers outside the SDK use them.
 */
public interface NoProguard {
}
