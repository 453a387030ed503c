/*
 * Snapshots every live thread's name and stack trace and serialises the result to a JSON string.
 * dumpAllThreads fills one ThreadTrace with a ThreadInfo per thread, with each stack frame stored
 * as its toString text, and hands the whole tree to JsonUtils.
 */
package com.iqiyi.acg.runtime.trace;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThreadTraceUtil {
    public static class ThreadInfo extends AcgSerializeBean {
        public String mThreadName;
        public List<String> mThreadStack = new ArrayList<>();

        public ThreadInfo() {
        }
    }

    public static class ThreadTrace extends AcgSerializeBean {
        public int  mThreadCount;
        public List<ThreadInfo> mThreadList = new ArrayList<>();

        public ThreadTrace() {
        }

        public void addThreadInfo(ThreadInfo threadInfo) {
            mThreadList.add(threadInfo);
        }
    }

    public static String dumpAllThreads() {
        // The map is read once, so the thread count and each thread's stack all come from the same
        // snapshot.
        Map<Thread, StackTraceElement[]>  map = Thread.getAllStackTraces();
        Set<Thread> threads = map.keySet();

        ThreadTrace trace = new ThreadTrace();
        trace.mThreadCount = threads.size();

        for (Thread  thread : threads) {
            ThreadInfo threadInfo = new ThreadInfo();

            StackTraceElement[] elements = map.get(thread);
            threadInfo.mThreadName = thread.getName();
            for (StackTraceElement element : elements) {
                threadInfo.mThreadStack.add(element.toString());
            }

            trace.addThreadInfo(threadInfo);
        }

        // Turning the bean tree into JSON is left entirely to JsonUtils.
        return JsonUtils.toJson(trace);
    }
}
