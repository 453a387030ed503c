/*
 * Keeps a video's hot points together with a CDN URL and a flag for the hot curve. The hot list
 * stays sorted by ascending point after each set or add. setVideoHots adopts the caller's list,
 * and addVideoHots merges into the current list, skipping hots already present. Two hots count as
 * the same when their point and source match, whatever their other fields.
 */
package com.iqiyi.video.qyplayersdk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoHotInfo implements Serializable {
    private static final long serialVersionUID = -7303679811605993443L;

    // Value for from source.
    //  Default from source is vplay.
    public static final int FROM_SOURCE_VPLAY = 0;
    public static final int FROM_SOURCE_IVG = 1;

    /**
     * Stays null until a non-empty list is set or added, so getVideoHots can return null.
     */
    private List<VideoHot> mVideoHots;
    private String mHotCdnUrl;
    private boolean mEnableHotCurve;

    public static class VideoHot {
        public int fromSource = FROM_SOURCE_VPLAY;

        public int point;
        public String desc;
        public String coverImg;
        public int shareDn;
        public String shareId;
        public String shareTitle;
        public String shareImg;
        public String h5ShareUrl;
        public String h5ShareDesc;
        public String wxShareTitle;
        public String wxShareImg;
        public String interactSubType;

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || VideoHot.class != obj.getClass())
                return false;
            VideoHot videoHot = (VideoHot)obj;
            // Hots at the same point but from different sources
            //  are treated as different hots.

            return this.point == videoHot.point &&
                   this.fromSource == videoHot.fromSource;
        }

        @Override
        public int hashCode() {
            // Mirrors equals by combining only point and source; for example, point 10 from the
            // IVG source gives 31*10+1 = 311.
            int result = point;
            result = 31 * result + fromSource;
            return result;
        }
    }

    public String getHotCdnUrl() {
        return mHotCdnUrl;
    }

    public VideoHotInfo setHotCdnUrl(String cdnUrl) {
        mHotCdnUrl = cdnUrl;
        return this;
    }

    public boolean isEnableHotCurve() {
        return mEnableHotCurve;
    }

    public VideoHotInfo setEnableHotCurve(boolean enable) {
        mEnableHotCurve = enable;
        return this;
    }

    public void setVideoHots(List<VideoHot> hots) {
        // A null or empty argument is ignored and the previous list is kept, so the hots cannot be
        // cleared through this method.
        if (hots == null || hots.isEmpty())
            return;

        // Stores the caller's list object itself, so the sort below reorders the caller's list
        // too.
        mVideoHots = hots;
        sortVideoHots(mVideoHots);
    }

    private void sortVideoHots(final List<VideoHot> hots) {
        Collections.sort(hots, new Comparator<VideoHot>() {
            @Override
            public int compare(VideoHot o1, VideoHot o2) {
                // Ascending by point: for points 30 and 5 this returns 25, so 5 comes first.
                // Collections.sort is stable, so hots at the same point keep their relative order.
                return o1.point - o2.point;
            }
        });
    }

    public void addVideoHots(final List<VideoHot> videoHots) {
        if (videoHots == null || videoHots.isEmpty())
            return;
        if (mVideoHots == null)
            mVideoHots = new ArrayList<>();
        for (VideoHot videoHot : videoHots) {
            // contains uses VideoHot.equals, so a hot whose point and source are already present
            // is skipped. This also drops a repeat within the same incoming batch, since the list
            // grows as the loop runs.
            if (!mVideoHots.contains(videoHot))
                mVideoHots.add(videoHot);
        }
        // Re-sorts after the merge, because new hots are appended at the end regardless of their
        // point.
        sortVideoHots(mVideoHots);
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it bypass the
     * sorting and duplicate checks.
     */
    public List<VideoHot> getVideoHots() {
        return mVideoHots;
    }
}
