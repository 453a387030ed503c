package com.iqiyi.video.qyplayersdk.player.data.model;

import java.util.Collections;
import java.util.List;

/**
 * The subtitle tracks of the playing movie and the one that is shown now (none until the core
 * names one).
 */
public class SubtitleInfo {
    private final List<Subtitle> allSubtitles;
    private Subtitle currentSubtitle;

    public SubtitleInfo(List<Subtitle> allSubtitles) {
        this.allSubtitles = allSubtitles == null ? Collections.<Subtitle>emptyList() : allSubtitles;
    }

    public List<Subtitle> getAllSubtitles() {
        return allSubtitles;
    }

    public Subtitle getCurrentSubtitle() {
        return currentSubtitle;
    }

    public void setCurrentSubtitle(Subtitle currentSubtitle) {
        this.currentSubtitle = currentSubtitle;
    }

    @Override
    public String toString() {
        return "SubtitleInfo{all=" + allSubtitles + ", current=" + currentSubtitle + "}";
    }
}
