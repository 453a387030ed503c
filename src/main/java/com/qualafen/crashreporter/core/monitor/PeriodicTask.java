/*
 * Base for work repeated on the MonitorThreads loop thread. tickRunnable calls onTick and, while
 * running is true, reposts itself after intervalMillis, so ticks are spaced by the interval plus
 * the time onTick takes.
 */
package com.qualafen.crashreporter.core.monitor;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 定时任务基类
 */
abstract class PeriodicTask {
    /**
     * 为 true 时每个间隔重复执行任务
     * */
    protected AtomicBoolean running = new AtomicBoolean(false);
    /**
     * 周期性任务的间隔
     * */
    protected long intervalMillis;
    /**
     * 在每个间隔上执行的任务
     * */
    abstract void onTick();

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            onTick();
            if (running.get()) {
                MonitorThreads.getHandler().postDelayed(tickRunnable, intervalMillis);
            }
        }
    };

    /**
     * 创建给定间隔的新周期任务，间隔为0时使用300毫秒
     * */
    public PeriodicTask(long interval) {
        // Built only for its constructor, which calls JsonFiller.shouldSample.
        new AlwaysSampler();
        intervalMillis = 0 == interval ? 300 : interval;
    }


}
