/*
 * A single check reporting whether something is currently valid.
 */
package com.iqiyi.video.qyplayersdk.playback.control;

/**
 * 校验器
 */
public interface Validator {
    boolean isValid();
}
