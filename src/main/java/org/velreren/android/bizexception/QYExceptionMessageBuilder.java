/*
 * Collects the throwable, caught flag, module, tag, level, description and sampling values through
 * chained setters, then exposes them to QYExceptionFactory. The biz message object and the
 * reportable verdict are each computed lazily on first request and then cached. After that,
 * setters other than setMessage no longer change those results.
 */
package org.velreren.android.bizexception;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.velreren.android.bizexception.biz.QYExceptionBizMessage;
import org.velreren.android.bizexception.biz.QYExceptionBizMessageDetail;
import org.velreren.android.bizexception.utils.QYExceptionUtils;

@BizExceptionKeep
public class QYExceptionMessageBuilder implements IQYExceptionMessageBuilder {

    protected Throwable mThrowable;
    protected boolean mCaught;

    /**
     * Tri-state cache: -1 means not yet decided, 0 means skip, 1 means report.
     */
    private int mReportable = -1;

    protected QYExceptionBizMessage mBizMessage;

    //========== Biz Args
    protected int mSeed = QYExceptionConstants.ReportControl.DEFALUT_REPORT_SEED;
    protected int mRange = QYExceptionConstants.ReportControl.DEFAULT_MAX_REPORT_RANGE;
    protected int mLevel = QYExceptionConstants.ExceptionLevel.LEVEL_WARNING;

    protected String mTag;
    protected String mDesc;
    protected String mModule;

    /**
     *  Builder 构建Biz信息，抽离组件
     * @return 外部决定是否需要空细节/空信息
     */
    @Nullable
    @Override
    public String buildBizMessage() {
        // When setMessage supplied a message it is serialized as is, so mDesc, mLevel, mModule,
        // mTag and the proportion are not applied to it.
        if (mBizMessage == null) {
            QYExceptionBizMessageDetail detail = buildDetail();
            if (detail != null) {
                // Writes the proportion into the detail, so the serialized message carries the
                // same seed and range that sampling used.
                detail.setProportion(mSeed, mRange);
            }

            mBizMessage = buildMessage(detail);
        }

        return mBizMessage != null ? mBizMessage.serialize() : null;
    }

    /**
     * @return Detail
     */
    protected QYExceptionBizMessageDetail buildDetail() {
        // Subclasses may override buildDetail or buildMessage. A null detail skips setProportion.
        return new QYExceptionBizMessageDetail(mDesc);
    }

    /**
     * @param detail
     * @return Message
     */
    protected QYExceptionBizMessage buildMessage(QYExceptionBizMessageDetail detail) {
        QYExceptionBizMessage message = new QYExceptionBizMessage();
        message.setLevel(mLevel)
                .setModule(mModule)
                .setTag(mTag)
                .setDetail(detail);

        return message;
    }

    @Nullable
    @Override
    public Throwable getThrowable() {
        return mThrowable;
    }

    @Override
    public boolean isCaught() {
        return mCaught;
    }

    /**
     *  细节触发 false<br></>
     *  module,tag 不能为空，非空的情况判定是否上报
     * @return
     */
    @Override
    public boolean reportable() {
        if (mReportable < 0) {
            // A missing module or tag permanently marks the builder unreportable, before any
            // sampling runs.
            if (TextUtils.isEmpty(mModule) || TextUtils.isEmpty(mTag)) {
                mReportable = 0;
            } else {
                // Sampling happens once: with the defaults, 10 and 100 are passed to ratioMatch.
                // The answer is kept so that the caller and the factory see the same verdict.
                mReportable = QYExceptionUtils.ratioMatch(mSeed, mRange) ? 1 : 0;
            }
        }

        return mReportable > 0;
    }

    @Override
    public IQYExceptionMessageBuilder setProportion(int seed, int range) {
        mSeed = seed;
        mRange = range;

        return this;
    }

    @Override
    public QYExceptionMessageBuilder setDesc(String desc) {
        mDesc = desc;
        return this;
    }

    @Override
    public QYExceptionMessageBuilder setLevel(int level) {
        mLevel = level;
        return this;
    }

    @Override
    public QYExceptionMessageBuilder setMessage(QYExceptionBizMessage message) {
        mBizMessage = message;
        return this;
    }

    @Override
    public QYExceptionMessageBuilder setModule(String module) {
        mModule = module;
        return this;
    }

    @Override
    public QYExceptionMessageBuilder setTag(String tag) {
        mTag = tag;
        return this;
    }

    @Override
    public QYExceptionMessageBuilder setThrowable(Throwable throwable, boolean caught) {
        mThrowable = throwable;
        mCaught = caught;

        return this;
    }
}
