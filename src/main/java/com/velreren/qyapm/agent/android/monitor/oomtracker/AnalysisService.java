/*
 * Runs heap-dump analysis in a background service: startActionAnalysis sends an intent carrying
 * the dump file path. onHandleIntent then runs on the IntentService worker thread, reads the file
 * name into an HprofNameInfo and hands the dump to one of three tasks. A leak file recorded for
 * that process selects LeakPathTask. Otherwise, a Wi-Fi connection plus a random draw selects
 * ZipAndUploadTask on the dump's folder, and failing both, OOMAnalysis runs. When the service is
 * destroyed it ends the process.
 */
package com.velreren.qyapm.agent.android.monitor.oomtracker;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.logging.AgentLog;
import com.velreren.qyapm.agent.android.monitor.oomtracker.leakpath.LeakPathTask;
import com.velreren.qyapm.agent.android.monitor.oomtracker.upload.ZipAndUploadTask;

import java.io.File;
import java.util.Random;

import org.velreren.net.leakcanary.LeakCanaryAdapter;

public class AnalysisService extends IntentService {

    private static final String ACTION_ANALYSIS = "start_analysis_task";

    private static final String HPROF_PATH_PARAM = "hprof_path";


    public AnalysisService() {
        super("AnalysisService");
    }

    private boolean isWifiNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) QyApm.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means there is no connection, which counts as not Wi-Fi.
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    private boolean shouldUpload() {
        Random mRandom = new Random();
        int randomNum = mRandom.nextInt(100);
        // nextInt(100) yields 0 to 99, so 21 of the 100 values pass, about a 21 percent chance of
        // uploading.
        return (randomNum <= 20);
    }

    public static void startActionAnalysis(Context context, String hprofPath) {
        Intent intent = new Intent(context, AnalysisService.class);
        intent.setAction(ACTION_ANALYSIS);
        intent.putExtra(HPROF_PATH_PARAM, hprofPath);
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i("service 结束");
        // IntentService destroys itself once its queued intents are handled, so this terminates
        // the hosting process with status 0 after the analysis work.
        System.exit(0);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_ANALYSIS.equals(action)) {
                final String hprofPath = intent.getStringExtra(HPROF_PATH_PARAM);
                File analysisFile = new File(hprofPath);
                // A dump that no longer exists leaves nothing to analyse, so the intent is
                // dropped.
                if (!analysisFile.exists()) {
                    return;
                }
                HprofNameInfo hnInfo = HprofNameInfo.getProcessNameFromFileName(analysisFile.getName());

                if (LeakCanaryAdapter.existLeakFile(this, hnInfo.processName)) {
                    AgentLog.verbose("leak");
                    new LeakPathTask(this, analysisFile, hnInfo).start();
                } else if (isWifiNetwork() && shouldUpload()) {
                    AgentLog.verbose("upload");
                    new ZipAndUploadTask(analysisFile.getParentFile(), hnInfo).start();
                } else {
                    AgentLog.verbose("bigmem");
                    new OOMAnalysis(analysisFile, hnInfo).start();
                }
            }
        }
    }
}
