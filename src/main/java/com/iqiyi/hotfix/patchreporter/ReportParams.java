package com.iqiyi.hotfix.patchreporter;

/**
 * The parameters of a patch result report, each kept under its report key (DefaultReportParams).
 */
public interface ReportParams {
}
