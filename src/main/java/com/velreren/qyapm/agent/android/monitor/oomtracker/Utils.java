/*
 * Static helpers for the OOM tracker: SDK range and random sampling checks read their limits from
 * QyApm. Lookups for the current process name and for a permission swallow errors and fall back to
 * empty or false.
 */
package com.velreren.qyapm.agent.android.monitor.oomtracker;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.velreren.qyapm.agent.android.QyApm;

import java.util.Random;

class Utils {

    static boolean checkOSVersion(){
        final int os = Build.VERSION.SDK_INT;
        if(os >= QyApm.getOOMMinSDK() && os <= QyApm.getOOMMaxSDK()){
            return true;
        }
        return false;
    }

    static boolean checkSamplingRate(){
        Random mRandom1 = new Random();
        // nextInt(base) gives 0 to base-1, so with base 100 and rate 10 the 11 values 0 to 10
        // pass, about 11 percent.
        int randomRate = mRandom1.nextInt(QyApm.getOOMSamplingRateBase());
        return randomRate <= QyApm.getOOMSamplingRate();
    }

    static String getCurrentProcessName(Context context){
        try{
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }catch (Exception e){

        }
        // Returned when no running process matches the pid or when the lookup throws.
        return "";
    }

    public static boolean hasSelfPermission(Context mContext, String permission) {
        boolean granted = false;
        try {
            // 0 is PackageManager.PERMISSION_GRANTED.
            if (mContext.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == 0) {
                granted = true;
            }
        } catch (Exception e) {
        }
        return granted;
    }
}
