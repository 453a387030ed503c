package org.teldetix.video.constants;

/**
 * Why Dolby audio can or can't be played, as AudioTrackUtils works it out: 1 supported, 2 no big
 * core, 3 the Dolby libraries are missing, 4 the video or its tracks offer none.
 */
public final class DolbySupportReason {
    public static final int SUPPORTED = 1;
    public static final int NO_BIG_CORE = 2;
    public static final int NO_DOLBY_LIBRARY = 3;
    public static final int NOT_IN_VIDEO = 4;

    private DolbySupportReason() {
    }

    public static String getDescription(int reason) {
        switch (reason) {
            case SUPPORTED:
                return "supported";
            case NO_BIG_CORE:
                return "not supported: the big core is not in use";
            case NO_DOLBY_LIBRARY:
                return "not supported: the Dolby libraries are missing";
            case NOT_IN_VIDEO:
                return "not supported: the video or its audio tracks have no Dolby";
            default:
                return "unknown (" + reason + ")";
        }
    }
}
