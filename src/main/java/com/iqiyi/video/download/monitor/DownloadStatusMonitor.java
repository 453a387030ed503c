/*
 * Records one download session at a time in a process-wide instance. startMonitor2 notes the task,
 * its completed size, the start time and the network code, and sets a monitoring bit. endMonitor2
 * computes the bytes gained and the end time, clears the bit and writes a line through
 * DownloadObjectChecker.writeToFile to monitor.log in the task's save directory; ending with ABORT
 * discards the session without writing. connectToWifi2 splits the session when the network code
 * recorded at start is not "1", ending it as TOWIFI and starting a fresh one on the same task. The
 * session methods are synchronized on the instance, so their calls are serialised.
 */
package com.iqiyi.video.download.monitor;

import android.text.TextUtils;

import com.iqiyi.video.download.utils.DownloadObjectChecker;
import com.iqiyi.video.download.utils.ErrorReporter;
import com.iqiyi.video.download.utils.TimeFormatter;
import com.velreren.baselib.net.NetworkUtils2;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.XTaskBean;

public class DownloadStatusMonitor {
    private static DownloadStatusMonitor instance;
    private XTaskBean currentBean;
    /**
     * Bit flags; the 0x40000000 bit is set while a session is open, and it is the only bit these
     * methods use.
     */
    private int monitorState = 0;
    private String startTime;
    private String endTime;
    private long downloadedBytes;
    private String networkType;
    /**
     * Completed size at session start; endMonitor2 subtracts it from the size at the end.
     */
    private long startSize = 0;

    public enum EndMonitorType {PAUSE, SUCCESS, TOWIFI, ABORT, ERROR}

    ;

    /**
     * Returns null when no task is set or its save directory is empty, and creates the directory
     * if it is missing.
     */
    private File getLogFile() {
        if (currentBean == null) {
            DebugLog.log("DownloadMonitor", "getFile bean is null!");
            return null;
        }
        String dir = currentBean.getSaveDir();
        if (dir == null || dir.isEmpty()) {
            DebugLog.log("DownloadMonitor", "getFile bean has no dir yet");
            return null;
        }
        try {
            File filePath = new File(dir);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            return new File(filePath, "monitor.log");
        } catch (SecurityException e) {
            ErrorReporter.report(e);
            return null;
        }
    }


    public synchronized static DownloadStatusMonitor getInstance() {
        if (instance == null) {
            instance = new DownloadStatusMonitor();
        }
        return instance;
    }

    private void reset() {
        currentBean = null;
        monitorState = 0;
        startTime = "";
        endTime = "";
        downloadedBytes = 0;
        networkType = "";
        startSize = 0;
    }

    public synchronized boolean startMonitor2(XTaskBean mbean) {
        DebugLog.log("DownloadMonitor", "startMonitor()...");
        if (mbean == null) {
            DebugLog.log("DownloadMonitor", "startMonitor NullPointException!!!");
            return false;
        } else {
            DebugLog.log("DownloadMonitor", "startMonitor bean id:", mbean.getId());
        }

        // Starting the same task id again while a session is open is refused. A different id first
        // closes the open session as PAUSE and writes its record; the reentrant lock lets this
        // nested synchronized call proceed.
        if ((monitorState & 0x40000000) == 0x40000000) {
            if (currentBean.getId().equals(mbean.getId())) {
                DebugLog.log("DownloadMonitor", "this DownloadMonitor is monitoring status! can't start again!");
                return false;
            } else {
                DebugLog.log("DownloadMonitor", "DownloadMonitor start a new monitor " + "so need end lastMonitor!!");
                endMonitor2(EndMonitorType.PAUSE);
            }
        }

        currentBean = mbean;
        startSize = mbean.getCompleteSize();
        startTime = TimeFormatter.formatDate(new Date());
        networkType = NetworkUtils2.getNetworkCode(QyContext.getAppContext());
        monitorState |= 0x40000000;
        return true;
    }

    @Override
    public String toString() {
        return startTime + "@" + endTime + "@" + downloadedBytes + "b@" + networkType;
    }

    private boolean saveRecord(EndMonitorType endType) {
        File logFile = getLogFile();
        if (logFile == null) {
            DebugLog.log("DownloadMonitor", "saveRecord file is null!!");
            return false;
        }
        if (!logFile.exists()) {
            try {
                boolean result = logFile.createNewFile();
                DebugLog.log("DownloadMonitor", logFile.getAbsolutePath(), " create file:", result);
            } catch (IOException e) {
                ErrorReporter.report(e);
                return false;
            }
        }
        StringBuilder sb = new StringBuilder(endTypeName(endType));
        sb.append("@");
        sb.append(toString());
        if (DownloadObjectChecker.writeToFile(sb.toString(), logFile)) {
            DebugLog.log("DownloadMonitor", "save File success:", sb.toString());
            return true;
        } else {
            DebugLog.log("DownloadMonitor", "save File fail!!");
            reset();
            return false;
        }
    }

    /**
     * ABORT maps to an empty name, but endMonitor2 returns before saveRecord for ABORT, so no
     * record carries it.
     */
    private String endTypeName(EndMonitorType mType) {
        if (mType == EndMonitorType.PAUSE)
            return "pause";
        else if (mType == EndMonitorType.SUCCESS)
            return "success";
        else if (mType == EndMonitorType.TOWIFI)
            return "towifi";
        else if (mType == EndMonitorType.ERROR)
            return "error";

        return "";
    }

    public synchronized boolean endMonitor2(EndMonitorType endType) {
        DebugLog.log("DownloadMonitor", "endMonitor().... ");

        if (currentBean == null) {
            DebugLog.log("DownloadMonitor", "end Monitor NullPointException!");
            return false;
        } else {
            DebugLog.log("DownloadMonitor", "endMonitor and bean id:", currentBean.getId());
        }

        if ((monitorState & 0x40000000) == 0x40000000) {
        } else {
            DebugLog.log("DownloadMonitor", "endMonitor->this DownloadMonitor is not start " + "monitoring,you need "
                    + "start first!");
            return false;
        }

        // Example: 1000 bytes complete at start and 5000 now give downloadedBytes 4000. The bit is
        // cleared before the ABORT check, so even an aborted session counts as ended.
        long curSize = currentBean.getCompleteSize();
        downloadedBytes = curSize - startSize;
        endTime = TimeFormatter.formatDate(new Date());
        monitorState = monitorState & ~0x40000000;

        if (endType == EndMonitorType.ABORT) {
            DebugLog.log("DownloadMonitor", "endMonitor because of abort!!");
            reset();
            return true;
        }

        return saveRecord(endType);
    }

    public synchronized boolean connectToWifi2() {
        DebugLog.log("DownloadMonitor", "connectToWifi().... ");

        if ((monitorState & 0x40000000) != 0x40000000) {
            DebugLog.log("DownloadMonitor", "Monitor not in Monitoring status,return direct!");
            return false;
        }

        // The bean is held in a local and passed to startMonitor2 after endMonitor2 closes the
        // session.
        XTaskBean bean;
        if (currentBean != null)
            bean = currentBean;
        else {
            DebugLog.log("DownloadMonitor", "connectToWifi bean NUll PointerException!");
            return false;
        }

        // An empty network code or "1" leaves the session running and returns false. Any other
        // code ends the session as TOWIFI and, only if the record was written, restarts it on the
        // same task with the current network code and size as the new baseline.
        if (TextUtils.isEmpty(networkType) || networkType.equals("1"))
            DebugLog.log("DownloadMonitor", "connectToWifi:netStatus->", networkType);
        else {
            DebugLog.log("DownloadMonitor", "connectToWifi network from not wifi to wifi!!");
            if (endMonitor2(EndMonitorType.TOWIFI)) {
                DebugLog.log("DownloadMonitor", "connectToWifi: endMonitor success!");
                return startMonitor2(bean);
            } else {
                DebugLog.log("DownloadMonitor", "connectToWifi: endMonitor fail!");
                return false;
            }
        }
        return false;
    }
}
