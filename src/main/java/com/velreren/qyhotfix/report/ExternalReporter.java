package com.velreren.qyhotfix.report;

import com.velreren.qyhotfix.callback.ReportCallback;

/**
 * A report callback set from outside the hot-fix library (QYTinkerManager.setExternalReporter):
 * patch merge results go to it instead of the library's own QoS post.
 */
public interface ExternalReporter extends ReportCallback {
}
