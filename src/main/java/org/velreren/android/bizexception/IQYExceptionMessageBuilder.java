package org.velreren.android.bizexception;

import android.support.annotation.Nullable;

import org.velreren.android.bizexception.biz.QYExceptionBizMessage;

/**
 * Collects the report fields. reportable() decides whether anything is reported at all, and
 * isCaught() picks the factory path.
 */
@BizExceptionKeep
public interface IQYExceptionMessageBuilder {

    /**
     * 比例值:
     *  提前确认上报比例，其中涉及到控制策略
     *  否则在上报处进行判定只会有性能困扰
     * @param seed
     * @param range
     * @return
     */
    IQYExceptionMessageBuilder setProportion(int seed, int range);

    /**
     * 异常的描述
     *
     * @param desc
     * @return
     */
    IQYExceptionMessageBuilder setDesc(String desc);

    IQYExceptionMessageBuilder setLevel(int level);

    /**
     *  可用于扩展构建异常的范本
     *
     * @param message
     * @return
     */
    IQYExceptionMessageBuilder setMessage(QYExceptionBizMessage message);

    IQYExceptionMessageBuilder setModule(String module);

    /**
     * 额外的Tag
     *  目前 { except/catch, try/catch, ... }
     * @param tag
     * @return
     */
    IQYExceptionMessageBuilder setTag(String tag);

    /**
     * 保留异常详情和是否已捕获行为
     * @param throwable
     * @param caught : true 已捕获，false 未捕获
     * @return : builder self
     */
    IQYExceptionMessageBuilder setThrowable(Throwable throwable, boolean caught);

    /**
     *  流程上通过builder构建的异常信息
     * @return 异常回传
     */
    @Nullable
    String buildBizMessage();

    /**
     *  已捕获系统异常
     * @return 若未捕获 null
     */
    @Nullable
    Throwable getThrowable();

    /**
     *  是否已捕获异常
     * @return
     */
    boolean isCaught();

    /**
     *  评价当前异常是否应该上报
     * @return
     */
    boolean reportable();
}
