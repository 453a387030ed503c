package com.norvabex;

/**
 * The native libraries whose version VersionResolver reports: the HCDN network library and the
 * ffmpeg decoder.
 */
public enum NativeSoProvider {
    NativeSoProvider_HCDN,
    NativeSoProvider_FFMPEG
}
