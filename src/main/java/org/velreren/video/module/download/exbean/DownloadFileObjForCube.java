/*
 * Describes one plain file download as an XTaskBean task. The constructor fixes the url, file
 * name, folder and business, and the engine then records status, sizes, speed, pause reason,
 * errors and elapsed time through the setters. The url is also the task id, so setDownloadUrl
 * changes the id too, whereas FileDownloadObject keeps the address it was made with. Several
 * answers are fixed rather than stored: way 8, type 0, no foreground, moving on after an error, no
 * state recovery and no schedule.
 */
package org.velreren.video.module.download.exbean;

import java.io.File;

/**
 * A plain file download for the native download core (cube, way 8) as the download engine runs it:
 * where it comes from and goes to, which business asked for it (biz), its progress, status and
 * error, and how many retries it has left.
 */
public class DownloadFileObjForCube implements XTaskBean {

    private String url;
    private String fileName;
    private String saveDir;
    private String biz;
    private long fileSize;
    private long completeSize;
    private long speed;
    private int status;
    private int pauseReason;
    private String errorCode;
    private String errorInfo;
    private long downloadTime;
    /**
     * Held here directly; the allowedInMobile flag inside mDownloadConfig is never read by this
     * class.
     */
    private boolean allowInMobile;
    /**
     * Retries left; 0 by default.
     */
    private int taskRetryTimes;
    /**
     * Starts empty, and setUserAgent turns null into empty, so getUserAgent never returns null.
     */
    private String userAgent = "";
    private int needDel;
    /** Its download settings as the file download object carries them (group, queue jumping). */
    private FileDownloadObject.DownloadConfig mDownloadConfig = new FileDownloadObject.DownloadConfig();

    public DownloadFileObjForCube(String url, String fileName, String saveDir, String biz) {
        this.url = url;
        this.fileName = fileName;
        this.saveDir = saveDir;
        this.biz = biz;
    }

    public FileDownloadObject.DownloadConfig getDownloadConfig() {
        return mDownloadConfig;
    }

    public void setDownloadConfig(FileDownloadObject.DownloadConfig config) {
        // A null config is replaced by a fresh default, so getGroupName and other readers of
        // mDownloadConfig never meet null.
        mDownloadConfig = config == null ? new FileDownloadObject.DownloadConfig() : config;
    }

    /** The group it was added under ("" none). */
    public String getGroupName() {
        return mDownloadConfig.groupName;
    }

    /** The url identifies the download. */
    @Override
    public String getId() {
        return url;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getDownloadUrl() {
        return url;
    }

    @Override
    public void setDownloadUrl(String url) {
        this.url = url;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public String getBiz() {
        return biz;
    }

    @Override
    public String getDownloadPath() {
        // Example: saveDir "/sdcard/dl" with fileName "a.zip" gives "/sdcard/dl/a.zip". With no
        // saveDir the bare fileName, possibly null, is returned, and with a saveDir but no
        // fileName the folder's absolute path is returned.
        return saveDir == null ? fileName : new File(saveDir, fileName == null ? "" : fileName).getAbsolutePath();
    }

    @Override
    public String getDownloadingPath() {
        // The file is written straight to its final path, whereas FileDownloadObject writes to its
        // path plus ".cdf".
        return getDownloadPath();
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public long getCompleteSize() {
        return completeSize;
    }

    @Override
    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    @Override
    public long getFileSzie() {
        return fileSize;
    }

    @Override
    public void setFileSize(long totalSize) {
        fileSize = totalSize;
    }

    @Override
    public long getSpeed() {
        return speed;
    }

    @Override
    public void setSpeed(long speed) {
        this.speed = speed;
    }

    @Override
    public int getPauseReason() {
        return pauseReason;
    }

    @Override
    public void setPauseReason(int reason) {
        pauseReason = reason;
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public void setErrorCode(String code) {
        errorCode = code;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    @Override
    public void setErrorInfo(String info) {
        errorInfo = info;
    }

    @Override
    public long getDownloadTime() {
        return downloadTime;
    }

    @Override
    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    /** Through the native core. */
    @Override
    public int getDownWay() {
        return 8;
    }

    @Override
    public int getNeeddel() {
        return needDel;
    }

    /** 1: marked for deletion (its record and files go). */
    public void setNeedDel(int needDel) {
        this.needDel = needDel;
    }

    @Override
    public boolean isAllowInMobile() {
        return allowInMobile;
    }

    public void setAllowInMobile(boolean allowInMobile) {
        this.allowInMobile = allowInMobile;
    }

    @Override
    public boolean isNeedForeground() {
        return false;
    }

    @Override
    public boolean autoNextTaskWhenError() {
        return true;
    }

    /**
     * FileDownloadObject answers true here and returns a schedule carrying its mobile-data flag;
     * this task does neither.
     */
    @Override
    public boolean recoverToDoStatus() {
        return false;
    }

    @Override
    public ScheduleBean getScheduleBean() {
        return null;
    }

    public int getTaskRetryTimes() {
        return taskRetryTimes;
    }

    public void setTaskRetryTimes(int times) {
        taskRetryTimes = times;
    }

    public void minusTaskRetryTimes() {
        // Repeated failures stop at 0 instead of going negative: 2 becomes 1, then 0, then stays
        // 0.
        if (taskRetryTimes > 0) {
            taskRetryTimes--;
        }
    }

    /** The User-Agent its requests send (empty: the device's). */
    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent == null ? "" : userAgent;
    }
}
