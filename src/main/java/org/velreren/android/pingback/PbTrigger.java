package org.velreren.android.pingback;

import android.support.annotation.RestrictTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @language en
 * @label SenderScheduler
 * This is the description of the trigger. One of the values listed below:
 * PbTrigger.ADD
 * PbTrigger.DELAY_TIME_UP
 * PbTrigger.CLIENT_START
 * PbTrigger.DB_SWEEPING
 */
/**
 * @language zh
 * @label SenderScheduler
 * 触发器说明
 * 触发时机，可传入以下参数：
 * PbTrigger.ADD
 * PbTrigger.DELAY_TIME_UP
 * PbTrigger.CLIENT_START
 * PbTrigger.DB_SWEEPING
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PbTrigger {

    /**
     * @language en
     * Scheduled, triggered when a scheduled delivery time is up
     *
     */
    /**
     * @language zh
     * 定时调度, 即定时器触发
     *
     */
    public static final int DELAY_TIME_UP = 0;

    /**
     * @language en
     * Start, used when the client app starts
     *
     */
    /**
     * @language zh
     * 启动调度, 即SDK在启动后，尽快触发数据库中未及发送出去的数据，以及立即扫描数据库并发送所有已产生的任务
     *
     */
    public static final int CLIENT_START = 1;

    /**
     * @language en
     * Add, triggered each time a Pingback is added
     *
     */
    /**
     * @language zh
     * 添加调度, 即每次发Pingback都要触发
     *
     */
    public static final int ADD = 3;

    /**
     * @language en
     * Sweeping, used to deliver pending Pingbacks stored in the database
     *
     */
    /**
     * @language zh
     * 清理调度, 用于扫描数据库内的已有数据，即轮询
     *
     */
    public static final int DB_SWEEPING = 4;

    /**
     * Trigger annotation
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Retention(RetentionPolicy.SOURCE)
    public @interface Trigger {}
}
