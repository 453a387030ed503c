/*
 * Keeps frozen-frame counts and reports them around foreground/background switches, only when
 * FrozenSamplerStrategy sampled the session. On going to background, the counts are written to a
 * frame_count file as block count, total count and average block duration. On a foreground switch
 * with resumeAllowed true, the in-memory counts are reported and then reset; if the total count is
 * 0, the saved file is reported instead. Reports are built and sent on TaskExecutor and go out
 * only over Wi-Fi or Ethernet.
 */
package com.qualafen.crashreporter.core.monitor;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.qualafen.crashreporter.CrashReporterHolder;
import com.qualafen.crashreporter.bean.FrozenFrameStatistics;
import com.qualafen.crashreporter.config.AppConfig;
import com.qualafen.crashreporter.logAux.FileUtils;
import com.qualafen.crashreporter.logAux.Logger2;
import com.qualafen.crashreporter.logAux.NetworkUtils2;
import com.qualafen.crashreporter.logAux.PayloadBuilder;
import com.qualafen.crashreporter.logAux.StorageUtils;
import com.qualafen.crashreporter.logAux.TaskExecutor;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

final class FrozenFrameProvider {


    /**
     * Read by TaskExecutor tasks and reset by onEnterForeground; the duration sum is divided by
     * the block count to give the average.
     */
    private volatile long blockFrameCount = 0;
    private volatile long totalFrameCount = 0;
    private volatile long totalFrameDuration = 0L;

    private FrozenSamplerStrategy sampler;

    private Context context;
    /**
     * Set only when ensureFrameFile creates the file; an existing file leaves it false.
     */
    private volatile boolean frameFileCreated = false;

    private AppConfig config;

    FrozenFrameProvider(Context context, String cmdLine, AppConfig appConfig) {
        log("init FrozenFrameProvider");
        this.config = appConfig;
        if (context instanceof Application) {
            this.context = context;
        } else {
            this.context = context.getApplicationContext();
        }
        // The file is created here, before any background switch can write to it.
        ensureFrameFile();
        boolean samplingFlag = appConfig.getSamplingFlag() != 0;
        sampler = new FrozenSamplerStrategy(samplingFlag, appConfig.getFrozenSamplingConfig());

    }

    private void loadSavedFrames() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final StringBuilder sb = FileUtils.readFile(getFrameFilePath(), "utf-8");
                String frame = sb.toString();
                // The file holds ffc, tfc and aff separated by commas, so "3,120,40" reports 3,
                // 120 and 40; fewer than three fields reports nothing.
                if (!TextUtils.isEmpty(frame) && frame.contains(",")) {
                    final String[] split = frame.split(",");
                    if (split.length < 3) {
                        return;
                    }

                    reportFrozenStatistics(Long.parseLong(split[0]), Long.parseLong(split[1]), Long.parseLong(split[2]));
                }
            }
        });
    }

    /**
     * Called right after reportFrozenFrames, which has already handed the counts over as values,
     * so the reset does not change that report.
     */
    private void resetCounters() {
        blockFrameCount = 0;
        totalFrameCount = 0;
        totalFrameDuration = 0L;
    }

    private String getFrameFilePath() {
        return StorageUtils.getStorageDir(context) + File.separator + "frame_count";
    }

    private void ensureFrameFile() {
        log("init frame report");

        String frameFilePath = getFrameFilePath();
        if (!frameFileCreated && !FileUtils.exists(frameFilePath)) {
            //创建frame文件
            FileUtils.createFile(frameFilePath);
            frameFileCreated = true;
        }
    }

    private void reportFrozenFrames() {
        // With a total count of 0, the values saved in the file at the last background switch are
        // sent instead.
        if (totalFrameCount > 0) {
            log("mBlockFrameCount, mTotalFrameCount, avg->" + blockFrameCount + ", " + totalFrameCount
                    + ", " + (totalFrameDuration / Math.max(1, blockFrameCount)));
            // The average uses integer division by at least 1: 7 blocks with a duration sum of 100
            // gives 14, and 0 blocks gives the duration sum itself.
            reportFrozenStatistics(blockFrameCount, totalFrameCount, totalFrameDuration / Math.max(1, blockFrameCount));
        } else {
            loadSavedFrames();
        }
    }

    boolean isSamplingEnabled() {
        return this.sampler.isSampled();
    }

    void onEnterBackground() {
        if (!isSamplingEnabled()) return;

        log("change to background，save frame data");
        // The fields are read when the task runs, not when it is posted.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.writeFile(getFrameFilePath(), blockFrameCount
                        + "," + totalFrameCount + "," + totalFrameDuration / Math.max(1, blockFrameCount));
            }
        });
    }

    void onEnterForeground(Boolean resumeAllowed) {
        if (!isSamplingEnabled()) return;
        log("change to foreground, post frozen report if is new session");
        // 仅当切到后台已超过30秒时才上报并重置计数
        if (resumeAllowed) {
            reportFrozenFrames();
            resetCounters();
        }
    }

    /**
     * The parameters are final copies, so the task sees the values as they were at call time.
     */
    private void reportFrozenStatistics(final long ffc, final long tfc, final long aff) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject report = new JSONObject();
                String id = CrashReporterHolder.get().getId();
                String appVersion = config.getAppVersion();
                String appId = config.getAppId();
                String configInfoString = "";
                FrozenFrameStatistics statistics = new FrozenFrameStatistics(appVersion, appId, configInfoString, id);
                String key = PayloadBuilder.buildKey(context, statistics);
                PayloadBuilder.fill(context, report, statistics);
                //  ffc：freezeFrameCount: 卡顿次数
                // tfc：totalFrameCount: 总的重绘次数
                //  aff：avgFrozenFrame: 平均卡顿帧耗时
                try {
                    report.put("ffc", ffc);
                    report.put("tfc", tfc);
                    report.put("aff", aff);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendReport(report, key);
            }
        });
    }

    private void sendReport(JSONObject report, String key) {
        if (context == null) {
            Logger2.error("FrozenFrameProvider", "BlockHandler not initialized");
            return;
        }
        // A report is dropped, not queued, when the device is not on Wi-Fi or Ethernet.
        if (!NetworkUtils2.isWifiOrEthernet(context)) {
            Logger2.print("FrozenFrameProvider", "Send BlockFrameCount: not in wifi or ethernet status");
            return;
        }
        PayloadBuilder.submit(report, key);

    }

    private void log(String msg) {
        Logger2.print("FrozenFrameProvider", "FrozenFrameProvider:" + msg);
    }
}
