package com.velreren.qyapm.agent.android.jni;

/**
 * The agent's native memory sampler (in libqyapm_agent, which NativeLoader loads): init starts
 * sampling every sampleInterval seconds; dump answers the samples as "name:value" lines.
 */
public class NativeMemoryMonitor {
    public static native boolean init(int sampleInterval);

    public static native String dump();
}
