package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * 下载服务质量统计: one video download's event (stat 10 added, 11 finished, 12 unfinished
 * deleted, 13 error) with its type, video, resolution, size, time and error, as DownloadQosHelper
 * fills it. Field names are sent as parameter names, with the download QoS common parameters.
 */
@MessageAnnotation(requestUrl = "http://qoslog.example/b", name = "download_qos", isEncode = true)
public class DeliverDownloadStatistics {
    public String dltype;
    public String stat;
    public String qpid;
    public String ra;
    public String filesz;
    public String tm1;
    public String dlerr;
    public String dlerrdesc;
    public String cubev;
    public String ht;
    /** The video's id in the download record (the QoS record's qpvid). */
    public String qpvid;

    @Override
    public String toString() {
        return "DeliverDownloadStatistics{dltype=" + dltype + ", stat=" + stat + ", qpid=" + qpid
                + ", ra=" + ra + ", filesz=" + filesz + ", tm1=" + tm1 + ", dlerr=" + dlerr
                + ", dlerrdesc=" + dlerrdesc + ", cubev=" + cubev + ", ht=" + ht + "}";
    }
}
