/*
 * Runs a scheduled job whose only work is to start QiyiDownloadCenterService with the
 * initDownloader and fromJobService extras, which that service reads in onStartCommand. onStartJob
 * queues each job's parameters and reports the job as still running. callJobFinished later
 * finishes the oldest queued job without rescheduling it, and onStopJob drops a job the system
 * cancels. QiyiDownloadCenterService schedules this job under DOWNLOAD_JOB_ID.
 */
package com.iqiyi.video.download;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.LinkedList;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * android L开始可以提供JobService制定JobScheduler，用于在空闲调度DownloadJobService的加载，支持API LEVEL 21以上
 *
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class DownloadJobService extends JobService {
    private static final java.lang.String TAG = "DownloadJobService";
    /**
     * Also used by QiyiDownloadCenterService as the id of its foreground notification.
     */
    public static final int DOWNLOAD_JOB_ID = 1111;
    /**
     * Parameters of jobs that have started and are not yet finished, oldest first; a job that is
     * finished, fails to start or is stopped is taken out.
     */
    private final LinkedList<JobParameters> jobParamsMap =
            new LinkedList<JobParameters>();

    /**
     * Finishes the oldest pending job with no reschedule and returns true, or returns false when
     * the queue is empty; for example, two queued jobs need two calls before a third call returns
     * false.
     */
    public boolean callJobFinished()
    {
        JobParameters params = jobParamsMap.poll();
        if (params == null)
        {
            return false;
        }
        else
        {
            // onStartJob only leaves params queued while the job is still running.
            jobFinished(params, false);
            return true;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.i(TAG, "DownloadJobService" + "  created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.i(TAG, "DownloadJobService" + "  destroyed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.i(TAG, "DownloadJobService" + "  onStartCommand");
        // Jobs come in through onStartJob; a plain start command is not recreated if the process
        // is killed.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        DebugLog.i(TAG, "DownloadJobService on start job: " + params.getJobId());
        jobParamsMap.add(params);
        boolean started = false;
        try{
            Intent intent = new Intent(this, QiyiDownloadCenterService.class);
            intent.putExtra("initDownloader", true);
            intent.putExtra("fromJobService", true);
            startService(intent);
            started = true;
        } catch(NullPointerException e) {
            ExceptionUtils.printStackTrace(e);
        }catch(SecurityException e) {
            ExceptionUtils.printStackTrace(e);
        }catch(IllegalStateException e) {
            ExceptionUtils.printStackTrace(e);
        } finally {
            // When the service could not be started, the job is dropped from the queue and the
            // scheduler is asked to retry.
            if (!started && jobParamsMap.remove(params)) {
                jobFinished(params, true);
            }
        }
        // True tells the system the job keeps running until callJobFinished finishes it.
        return true;
    }

    @Override
    public boolean onStopJob(final JobParameters params) {
        DebugLog.i(TAG, "DownloadJobService on stop job: " + params.getJobId());
        jobParamsMap.remove(params);
        // Returning true asks the scheduler to reschedule the cancelled job.
        return true;
    }
}
