package com.iqiyi.video.download.stats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** One request of a download task: when it started, for which step (tag), its sizes and tries. */
public class TaskStats {
    public final long startTime = System.currentTimeMillis();
    public String tag;
    public long size = -1;
    public final List<HashMap<String, Object>> tries = new ArrayList<>();
}
