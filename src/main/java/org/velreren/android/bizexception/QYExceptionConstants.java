/*
 * Groups the string and int constants shared by the exception flow: tag values, module names,
 * severity levels and sampling defaults. Each group is paired with a source-retained annotation
 * that lets lint check arguments at compile time. The nested holders throw from their private
 * constructors, so even reflective instantiation fails.
 */
package org.velreren.android.bizexception;

import android.support.annotation.IntDef;
import android.support.annotation.IntRange;
import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@BizExceptionKeep
public final class QYExceptionConstants {
    /**
     * Message given by the no-argument constructors of QYException and QYRuntimeException.
     */
    public static final String DEFAULT_BIZ_ERROR = "qiyi_biz_exception";

    /**
     * 流程上的使用
     *  1. 根据Bizmsg的存在降级异常
     *  2. [报错控制]当Bizmsg解析到 Tag 包含上述的一种，避免爆发式上报异常
     */
    @BizExceptionKeep
    public final static class Tag {
        /**
         * 经常出现抛出不能捕获的Exception
         */
        public static final String TAG_TRY_CATCH = "try/catch";

        private Tag(){
            throw new IllegalStateException("Utility class");
        }
    }

    /**
     *  业务模块体现
     *
     */
    @BizExceptionKeep
    public final static class BizModule {
        public static final String MODULE_CARD_V1 = "card_v1";
        public static final String MODULE_CARD_V2 = "card_v2";
        public static final String MODULE_CARD_PLAYER = "card_player";
        public static final String MODULE_PLAYER = "player";
        public static final String MODULE_PAY = "pay";
        public static final String MODULE_PAGE = "page";
        public static final String MODULE_PAOPAO = "paopao";
        public static final String MODULE_ANALYTICS = "analytics";
        public static final String MODULE_CARD_V3 = "card_v3";
        public static final String MODULE_WIDGET = "widget";
        public static final String MODULE_REACT = "react";
        public static final String MODULE_IPV6 = "ipv6";
        public static final String MODULE_NETWORK_LIB = "network_lib";
        public static final String MODULE_CLOUD_RECORD = "cloud_record";

        private BizModule() {
            throw new IllegalStateException("Utility class");
        }
    }

    /**
     * Restricts String parameters annotated with ModuleDef to the module names above. Being
     * source-retained, it adds no runtime check.
     */
    @StringDef({BizModule.MODULE_CARD_V1, BizModule.MODULE_CARD_V2, BizModule.MODULE_CARD_PLAYER, BizModule.MODULE_PLAYER, BizModule.MODULE_PAY, BizModule.MODULE_PAGE, BizModule.MODULE_PAOPAO, BizModule.MODULE_ANALYTICS, BizModule.MODULE_CARD_V3, BizModule.MODULE_WIDGET, BizModule.MODULE_REACT, BizModule.MODULE_IPV6, BizModule.MODULE_NETWORK_LIB, BizModule.MODULE_CLOUD_RECORD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ModuleDef {
    }

    @BizExceptionKeep
    public final static class ExceptionLevel {
        /**
         * <pre>
         * LEVEL_BLOCK 0 致命, 中断业务流程
         * LEVEL_CRITICAL 1 崩溃
         * LEVEL_MAJOR 2 [ANR,OOM, IOException]
         * LEVEL_WARNING 3 警告, 业务上非致命
         * LEVEL_NORMAL 4 定向页面错误反馈
         * LEVEL_TIP 5 控件之类
         * </pre>
         */
        public static final int LEVEL_BLOCK = 0;
        /**
         * Levels grow as severity falls: 0 is the most severe and 5 the least. The builder
         * defaults to LEVEL_WARNING.
         */
        public static final int LEVEL_CRITICAL = 1;
        public static final int LEVEL_MAJOR = 2;
        public static final int LEVEL_WARNING = 3;
        public static final int LEVEL_NORMAL = 4;
        public static final int LEVEL_TIP = 5;

        private ExceptionLevel() {
            throw new IllegalStateException("Utility class");
        }
    }

    /**
     * IntDef for the six levels. Like ModuleDef it only guides lint, so any int still compiles and
     * passes through setLevel unchanged.
     */
    @IntDef({ExceptionLevel.LEVEL_BLOCK, ExceptionLevel.LEVEL_CRITICAL, ExceptionLevel.LEVEL_MAJOR, ExceptionLevel.LEVEL_WARNING, ExceptionLevel.LEVEL_NORMAL, ExceptionLevel.LEVEL_TIP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LevelDef {
    }

    @BizExceptionKeep
    public final static class ReportControl {
        public static final boolean BIZ_EXCEPTION_ENABLE = true;
        public static final boolean BIZ_EXCEPTION_RATIO_ENABLE = true;

        /**
         * Default sampling denominator: a builder that never calls setProportion passes seed
         * DEFALUT_REPORT_SEED 10 and range 100 to QYExceptionUtils.ratioMatch.
         */
        public static final int DEFAULT_MAX_REPORT_RANGE = 100;
        public static final int MIN_REPORT_SEED = 1;
        public static final int DEFALUT_REPORT_SEED = 10;

        private ReportControl() {
            throw new IllegalStateException("Utility class");
        }
    }

    /**
     * Seed must be at least MIN_REPORT_SEED 1, with no upper bound.
     */
    @IntRange(from = ReportControl.MIN_REPORT_SEED, to = Integer.MAX_VALUE)
    @Retention(RetentionPolicy.SOURCE)
    public @interface SeedRange {
    }

    /**
     * Percent values run from 1 to 100, matching the fixed range that setRatio passes to
     * setProportion.
     */
    @IntRange(from = ReportControl.MIN_REPORT_SEED, to = ReportControl.DEFAULT_MAX_REPORT_RANGE)
    @Retention(RetentionPolicy.SOURCE)
    public @interface PercentRange {
    }
}
