package org.velreren.video.module.download.exbean;

/**
 * A download task as the download engines and schedulers see it (DownloadObject for videos,
 * DownloadAPK for packages): its id, where it comes from and goes to, its state and progress, and
 * how the scheduler may run it.
 */
public interface XTaskBean {

    String getId();

    int getType();

    String getDownloadUrl();

    void setDownloadUrl(String url);

    String getFileName();

    String getSaveDir();

    String getDownloadPath();

    String getDownloadingPath();

    int getStatus();

    void setStatus(int status);

    long getCompleteSize();

    void setCompleteSize(long completeSize);

    long getFileSzie();

    void setFileSize(long totalSize);

    long getSpeed();

    void setSpeed(long speed);

    int getPauseReason();

    void setPauseReason(int reason);

    void setErrorCode(String code);

    void setErrorInfo(String info);

    int getDownWay();

    int getNeeddel();

    boolean isAllowInMobile();

    boolean isNeedForeground();

    boolean autoNextTaskWhenError();

    boolean recoverToDoStatus();

    ScheduleBean getScheduleBean();

    /** Time spent downloading so far (ms); a bean that does not keep it says 0 and drops a new one. */
    default long getDownloadTime() {
        return 0;
    }

    default void setDownloadTime(long downloadTime) {
    }
}
