/*
 * Runs BootScreenDb.runInBackground on an AsyncTask worker thread, returning no result; a null
 * target makes the task do nothing.
 */
package com.norvabex.ads.bribevex.cache;

import android.os.AsyncTask;

/**
 * 在后台线程执行 BootScreenDb 的任务
 */
public class BackgroundTask extends AsyncTask<Void, Void, Void> {

    private BootScreenDb target;

    public BackgroundTask(BootScreenDb target) {
        this.target = target;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if(target != null) {
            target.runInBackground();
        }
        return null;
    }
}
