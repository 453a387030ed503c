package com.velreren.qyapm.agent.android.monitor.oomtracker;

/**
 * What a dump's file name tells (see {@link com.velreren.qyapm.agent.android.monitor.oomtracker.leakcanary.HeapDumper}):
 * the process that dumped, the app's patch then, and how long (ms) its memory was watched before.
 * The name is {@code process#patch#duration.hprof}; a name of another form gives "" and 0.
 */
public class HprofNameInfo {

    static final String SEPARATOR = "#";
    static final String SUFFIX = ".hprof";

    public String processName = "";
    public String patchId = "";
    public long duration;

    public static String toFileName(String processName, String patchId, long duration) {
        return processName + SEPARATOR + (patchId == null ? "" : patchId) + SEPARATOR + duration + SUFFIX;
    }

    public static HprofNameInfo getProcessNameFromFileName(String fileName) {
        HprofNameInfo info = new HprofNameInfo();
        if (fileName == null || !fileName.endsWith(SUFFIX)) {
            return info;
        }
        String name = fileName.substring(0, fileName.length() - SUFFIX.length());
        int first = name.indexOf(SEPARATOR);
        int last = name.lastIndexOf(SEPARATOR);
        if (first < 0 || first == last) {
            return info;
        }
        try {
            info.duration = Long.parseLong(name.substring(last + 1));
        } catch (NumberFormatException e) {
            return info;
        }
        info.processName = name.substring(0, first);
        info.patchId = name.substring(first + 1, last);
        return info;
    }
}
