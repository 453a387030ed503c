package com.iqiyi.passportsdk.log;

import android.app.AlertDialog;
import android.content.Context;

import com.iqiyi.passportsdk.utils.PassportLogger;

/**
 * The sign-in problem report: the account the user gave, above the passport's recent log entries
 * (PassportLogger's, newest first), shown in a dialog for the user to pass on.
 */
public class LogDialog {

    private static final LogDialog INSTANCE = new LogDialog();

    private LogDialog() {
    }

    public static LogDialog getInstance() {
        return INSTANCE;
    }

    /** The report text: the account, then one log entry a line. */
    String buildReport(String account) {
        StringBuilder report = new StringBuilder(account == null ? "" : account);
        for (String entry : PassportLogger.getInstance().getEntries()) {
            report.append('\n').append(entry);
        }
        return report.toString();
    }

    public void showLogs(Context context, String account) {
        new AlertDialog.Builder(context)
                .setMessage(buildReport(account))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
