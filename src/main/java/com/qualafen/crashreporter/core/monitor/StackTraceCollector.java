/*
 * Periodic task that snapshots the main thread's stack. Each onTick formats the command line, the
 * thread's priority, id and state, and one "at" line per stack frame. It then builds a JSON report
 * from that text through JsonFiller.buildReport and tags it with btype 1. The short constructor
 * passes 100 samples and interval 0, which PeriodicTask turns into 300 ms.
 */
package com.qualafen.crashreporter.core.monitor;

import android.content.Context;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.qualafen.crashreporter.config.AppConfig;
import com.qualafen.crashreporter.logAux.JsonFiller;
import com.qualafen.crashreporter.logAux.StorageUtils;

class StackTraceCollector extends PeriodicTask {

    private Context context;
    private String cmdLine;
    private Thread mainThread;
    /**
     * Replaced on every tick, so it holds only the newest snapshot's report.
     */
    private JSONObject report;
    private AppConfig config;



    static private LinkedHashMap<String, Integer> summaryMap = new LinkedHashMap<>();

    public StackTraceCollector(Context context, String cmdLine, Thread mainThread, AppConfig config, SamplerStrategy strategy) {
        this(context, cmdLine, mainThread, 100, 0, config, strategy);
    }

    public StackTraceCollector(Context context, String cmdLine, Thread mainThread, int numSamples, long intervalMillis, AppConfig config, SamplerStrategy strategy) {
        super( intervalMillis);
        this.context = context;
        this.cmdLine = cmdLine;
        this.mainThread = mainThread;
        this.config = config;

        StorageUtils.getStorageDir(this.context);
    }

    @Override
    protected void onTick() {
        StringBuilder msgBuilder = new StringBuilder();
        Thread thread = mainThread;
        msgBuilder.append("\nCmd line: " + cmdLine + "\n");

        // Example header: a thread at priority 5 with id 1 in state RUNNABLE gives "main" prio=5
        // tid=1 RUNNABLE.
        msgBuilder.append("\"main\" prio=");
        msgBuilder.append(thread.getPriority());
        msgBuilder.append(" tid=");
        msgBuilder.append(thread.getId());
        msgBuilder.append(" " + thread.getState());
        msgBuilder.append("\n");
        // The stack is read from another thread, so it is a snapshot that may be empty, leaving
        // only the header.
        StackTraceElement[] stackElements = thread.getStackTrace();
        for (StackTraceElement element : stackElements) {
            msgBuilder.append("at ");
            msgBuilder.append(element.toString());
            msgBuilder.append("\n");
        }
        msgBuilder.append("\n");
        String stackTraceInfo = msgBuilder.toString();


        report = JsonFiller.buildReport(context, stackTraceInfo, cmdLine, config, 5);
        try {
            // btype is added after buildReport; on a JSONException the trace is printed and the
            // report is kept without it.
            report.put("btype", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
