/*
 * Defines integer action codes for voice control, covering starting, stopping and cancelling
 * listening, wake on and off, long speech, intent needs and release, numbered consecutively from
 * 0xC001 to 0xC00a.
 */
package org.velreren.video.module.action.plugin.voice;

public class IVoiceAction {
	public final static int ACTION_START_LISTEN = 0xC001;
	public final static int ACTION_STOP_LISTEN = 0xC002;
	public final static int ACTION_CANCEL_LISTEN = 0xC003;
	public final static int ACTION_RELEASE = 0xC004;
	public final static int ACTION_START_WAKE = 0xC005;
	public final static int ACTION_STOP_WAKE = 0xC006;
	public static final int ACTION_SET_LONG_SPEECH = 0xC007;
	public static final int ACTION_UNSET_LONG_SPEECH = 0xC008;
	public static final int ACTION_NEED_INTENT = 0xC009;
	public static final int ACTION_NOT_NEED_INTENT = 0xC00a;
}
