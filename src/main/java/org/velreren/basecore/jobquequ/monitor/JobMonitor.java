/*
 * Collects per-job timing records in a process-wide singleton and, after every fifth record,
 * writes summary reports to log files under the app's external files directory. monitor appends a
 * WaitTimeJobStat under the instance lock, and addJobInfo counts records and calls
 * mergeJobInfoList, which computes overall averages, groups entries by job name and passes a copy
 * of the list to analysis. analysis builds four rankings (by per-name count, wait time, execution
 * time and add time), each logged through DebugLog and saved by saveToLocalFile. While JOB_MONITOR
 * is false, monitor returns before anything is recorded, so none of this runs.
 */
package org.velreren.basecore.jobquequ.monitor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.FileHelper;
import org.velreren.basecore.constant.ApplicationContext;
import org.velreren.basecore.jobquequ.utils.ProcessHelper;
import org.velreren.basecore.utils.ExceptionUtils;

public class JobMonitor {

    public static final String TAG = "JobMonitor";

    private static final boolean JOB_MONITOR         = false;
    /**
     * Records between reports: with 5, a merge runs at the 5th, 10th, 15th record and so on.
     */
    private static final int     JOB_STAT_COUNT      = 5;

    /**
     * Report type codes passed to saveToLocalFile, which maps each code to a log file name through
     * its switch.
     */
    private static final int     TYPE_TASK_AVG       = 1;
    private static final int     TYPE_TASK_WAIT_TIME = 2;
    private static final int     TYPE_TASK_COUNT     = 3;
    private static final int     TYPE_TASK_EXCUTE_TIME     = 4;
    private static final int     TYPE_TASK_ADD_TIME     = 5;


    /**
     * Volatile so that a thread reading a non-null instance in getInstance sees a fully
     * constructed object.
     */
    private static volatile JobMonitor instance;

    /**
     * Holds every record passed to monitor, in arrival order. Nothing in this class clears it, so
     * each report covers all records since the instance was created.
     */
    private List<WaitTimeJobStat> jobInfoList = new ArrayList<>();
    /**
     * Counts records separately from the list and drives the every-fifth-record trigger in
     * addJobInfo.
     */
    private int                   jobCount    = 0;

    /**
     * Double-checked locking: the outer null test avoids taking the lock after creation, and the
     * inner one stops two racing threads from each creating an instance.
     */
    public static JobMonitor getInstance() {
        if (instance == null) {
            synchronized (JobMonitor.class) {
                if (instance == null) {
                    instance = new JobMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized on the instance so that the list append, the counter update and any merge it
     * triggers happen together for one record.
     */
    public synchronized void monitor(WaitTimeJobStat jobInfo) {
        if (!JOB_MONITOR) {
            return;
        }
        addJobInfo(jobInfo);
    }
    private JobMonitor() {
    }

    private void addJobInfo(WaitTimeJobStat jobInfo) {
        jobInfoList.add(jobInfo);
        jobCount++;
        // The merge runs when the count reaches a multiple of JOB_STAT_COUNT. For example, counts
        // 1 to 4 only append, and count 5 appends and then reports.
        if (jobCount % JOB_STAT_COUNT == 0) {
            mergeJobInfoList();
        }
    }

    private void mergeJobInfoList() {
        // Works on a copy, so the sorting done later in analysis does not reorder jobInfoList.
        List<WaitTimeJobStat> list = new ArrayList<>(jobInfoList);
        if (list.size() == 0) {
            return;
        }
        int totalTask = list.size();
        long totalWaitTime = 0;
        long totalExcuteTime = 0;
        long totalAddTime=0;
        //jobName,wait and execution time
        HashMap<String, List<JobStatBean>> map = new HashMap<>();

        for (WaitTimeJobStat longObjectHashMap : list) {
            totalWaitTime += longObjectHashMap.getWaitTime();
            totalExcuteTime += longObjectHashMap.getExcutionTime();
            totalAddTime += longObjectHashMap.getAddTime();

            // Groups wait and execution times per job name; the first entry for a name creates its
            // list, and later ones append to it.
            if (map.containsKey(longObjectHashMap.getJobName())) {
                JobStatBean jobStatBean = new JobStatBean();
                jobStatBean.setWaitTime(longObjectHashMap.getWaitTime());
                jobStatBean.setExcuteTime(longObjectHashMap.getExcutionTime());
                map.get(longObjectHashMap.getJobName()).add(jobStatBean);
            } else {
                List<JobStatBean> jobStatList = new ArrayList<>();
                JobStatBean jobStatBean = new JobStatBean();
                jobStatBean.setWaitTime(longObjectHashMap.getWaitTime());
                jobStatBean.setExcuteTime(longObjectHashMap.getExcutionTime());
                jobStatList.add(jobStatBean);
                map.put(longObjectHashMap.getJobName(), jobStatList);
            }
        }

        // Plain float averages over all records. For example, wait times 10, 20 and 30 give 60 / 3
        // = 20.0.
        float avgWaiteTime = totalWaitTime * 1.0f / totalTask * 1.0f;
        float avgExcuteTime = totalExcuteTime * 1.0f / totalTask * 1.0f;
        float avgAddTime=totalAddTime*1.0f/totalTask*1.0f;

        StringBuilder msgAvg = new StringBuilder();
        msgAvg.append("totalTask:").append(totalTask).append(",").append("avgAddTime:").append(avgAddTime).append(",")
              .append("avgWaitTime:").append(avgWaiteTime).append(",")
              .append("avgExcuteTime:").append(avgExcuteTime).append("\n");
        DebugLog.log(TAG, msgAvg.toString());

        // The averages file is opened in append mode, so it gains one line per report, while the
        // ranking files below are overwritten.
        saveToLocalFile(TYPE_TASK_AVG, msgAvg.toString(), true);

        analysis(list, map);
    }

    /**
     * jobStatByWaitTime sorts the shared copy in place. The execution-time and add-time rankings
     * build and sort their own lists, so their results do not depend on that order.
     */
    private void analysis(List<WaitTimeJobStat> list, HashMap<String, List<JobStatBean>> map) {
        jobStatByCount(map);
        jobStatByWaitTime(list);
        jobStatByExcuteTime(list);
        jobStatByAddTime(list);
    }

    /**
     * Synchronized on the same instance lock that monitor holds, so file writes for one report do
     * not interleave with another report's writes.
     */
    private synchronized void saveToLocalFile(int type, String msgStr, boolean isAppend) {
        try {
            String processName = ProcessHelper.getCurrentProcessName(ApplicationContext.app);
            // getExternalFilesDir returns null when external storage is unavailable, and the write
            // is then skipped without error.
            if (ApplicationContext.app.getExternalFilesDir(null) == null) {
                return;
            }
            String storagePath = ApplicationContext.app.getExternalFilesDir(null).getAbsolutePath();
            String logFileName = "";
            StringBuilder logFilePath = new StringBuilder();

            switch (type) {
                case TYPE_TASK_AVG:
                    logFileName = "task_avg_info.log";
                    break;
                case TYPE_TASK_WAIT_TIME:
                    logFileName = "task_wait_time.log";
                    break;
                case TYPE_TASK_COUNT:
                    logFileName = "task_count.log";
                    break;
                case TYPE_TASK_EXCUTE_TIME:
                    logFileName= "task_excute_time.log";
                    break;
                case TYPE_TASK_ADD_TIME:
                    logFileName= "task_add_time.log";
                    break;
            }
            // logFileName holds only the file name, so the final path is the storage path, the
            // process name and the file name.
            String filePath = logFilePath.append(storagePath).append(File.separator).append(processName)
                                            .append(File.separator).append(logFileName).toString();

            FileHelper.string2File(msgStr, filePath, isAppend);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Builds one entry per job name with its record count and average wait and execution times.
     * For example, a name with wait times 10 and 30 gets jobCount 2 and avgWaitTime 20.0.
     */
    private void jobStatByCount(HashMap<String, List<JobStatBean>> map) {
        if(map==null||map.size()==0){
            return;
        }
        List<RunningCountJobStat> floats = new ArrayList<>();
        Iterator<Map.Entry<String, List<JobStatBean>>> iterator = map
                .entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<JobStatBean>> next = iterator.next();
            String jobName = next.getKey();
            List<JobStatBean> waitExcuteTimeBeenList = next.getValue();
            if (waitExcuteTimeBeenList != null&& waitExcuteTimeBeenList.size() > 0) {
                float totalWaitTime=0;
                float totalExcuteTime=0;

                for (JobStatBean bean : waitExcuteTimeBeenList) {
                    totalWaitTime += bean.getWaitTime();
                    totalExcuteTime += bean.getExcuteTime();
                }

                int jobCount = waitExcuteTimeBeenList.size();
                float avgWaitTime = totalWaitTime / jobCount;
                float avgExcuteTime = totalExcuteTime / jobCount;

                floats.add(new RunningCountJobStat(jobName, jobCount, avgWaitTime, avgExcuteTime));
            }
        }
        DebugLog.log(TAG,">>>>>>jobStatByCount");
        // Sorts by jobCount descending, so the most frequent job names come first.
        Collections.sort(floats);
        StringBuilder msgCount = new StringBuilder();
        for (RunningCountJobStat f : floats) {
            msgCount.append(f.toString()).append("\n");
            DebugLog.log(TAG, f.toString());
        }
        // Written with append false, so the file holds only the latest count ranking.
        saveToLocalFile(TYPE_TASK_COUNT, msgCount.toString(), false);
    }

    private void jobStatByWaitTime(List<WaitTimeJobStat> list) {
        if(list==null||list.isEmpty()){
            return;
        }

        // Sorts the copied records by waitTime descending, longest wait first.
        Collections.sort(list);
        List<WaitTimeJobStat> repeat = list.size() >= 10 ? list.subList(0, 9) : list;
        DebugLog.log(TAG,">>>>>>jobStatByWaitTime");
        StringBuilder msgWait = new StringBuilder();
        for (WaitTimeJobStat s : repeat) {
            msgWait.append(s.toString()).append("\n");
            DebugLog.log(TAG, s.toString());
        }
        saveToLocalFile(TYPE_TASK_WAIT_TIME, msgWait.toString(), false);
    }


    private void jobStatByExcuteTime(List<WaitTimeJobStat> list) {
        if(list==null||list.isEmpty()){
            return;
        }
        // Copies only the name and execution time into separate objects so they can be sorted by
        // execution time without touching list.
        List<ExcuteTimeJobStat> repeat = new ArrayList<>();
        for (WaitTimeJobStat longObjectHashMap : list) {
            ExcuteTimeJobStat excuteTimeJobStat = new ExcuteTimeJobStat();
            excuteTimeJobStat.setJobName(longObjectHashMap.getJobName());
            excuteTimeJobStat.setExcutionTime(longObjectHashMap.getExcutionTime());
            repeat.add(excuteTimeJobStat);
        }

        Collections.sort(repeat);
        // list and repeat have the same size, since exactly one entry was added to repeat per
        // record.
        List<ExcuteTimeJobStat> excuteRepeat=list.size()>=10?repeat.subList(0,9):repeat;
        DebugLog.log(TAG,">>>>>>JobStatByExcuteTime");
        StringBuilder msgExcute=new StringBuilder();
        for(ExcuteTimeJobStat excuteTimeJobStat:excuteRepeat){
            msgExcute.append(excuteTimeJobStat.toString()).append("\n");
            DebugLog.log(TAG,excuteTimeJobStat.toString());
        }
        saveToLocalFile(TYPE_TASK_EXCUTE_TIME,msgExcute.toString(),false);
    }

    private void jobStatByAddTime(List<WaitTimeJobStat> list) {
        if(list==null||list.isEmpty()){
            return;
        }

        // Same pattern as the execution-time ranking, keyed on addTime instead.
        List<AddTimeJobStat> stats=new ArrayList<>();
        for(WaitTimeJobStat f:list){
            AddTimeJobStat addTimeJobStat=new AddTimeJobStat();
            addTimeJobStat.setJobName(f.getJobName());
            addTimeJobStat.setAddTime(f.getAddTime());
            stats.add(addTimeJobStat);
        }

        // Sorts by addTime descending, so the largest add time comes first.
        Collections.sort(stats);
        List<AddTimeJobStat> addTimeJobStats = list.size() >= 10 ? stats.subList(0, 9) : stats;

        DebugLog.log(TAG,">>>>>>jobStatByAddTime");
        StringBuilder msgAdd=new StringBuilder();
        for(AddTimeJobStat addTimeJobStat:addTimeJobStats){
            msgAdd.append(addTimeJobStat.toString()).append("\n");
            DebugLog.log(TAG,addTimeJobStat.toString());
        }
        saveToLocalFile(TYPE_TASK_ADD_TIME,msgAdd.toString(),false);

    }

}
