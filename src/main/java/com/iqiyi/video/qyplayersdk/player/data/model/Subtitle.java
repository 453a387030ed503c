package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * One subtitle track of a movie: its type (the core's subtitle type id), its ss flag from the
 * server (-1 when absent) and the language name that the server gives it.
 */
public class Subtitle {
    private final int type;
    private int ss = -1;
    private String languageFromServer = "";

    public Subtitle(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getSs() {
        return ss;
    }

    public void setSs(int ss) {
        this.ss = ss;
    }

    public void setLanguageFromServer(String languageFromServer) {
        this.languageFromServer = languageFromServer == null ? "" : languageFromServer;
    }

    /** The name shown for the track: the one the server gives it. */
    public String getLanguage() {
        return languageFromServer;
    }

    @Override
    public String toString() {
        return "Subtitle{type=" + type + ", ss=" + ss + ", language=" + languageFromServer + "}";
    }
}
