package org.velreren.video.module.danmaku.external.model;

/**
 * What the host player lets the danmaku layer show, handed out by the invoker's getDisplayControl.
 * No caller reads a member of it yet.
 */
public class DanmakuDisplayControl {
}
