/*
 * Holds per-process session state: a de string, a creation time, a sequence number, the last
 * update time and the derived id "de.seq". In the main process, updateOrGenerateSession creates
 * this state lazily and broadcasts it through GlobalVariables. onActivityResumed then bumps the
 * sequence when the app comes back after a long pause or the session has outlived its total time.
 * Other processes never generate state. They register a ContentObserver on the provider URI and
 * copy the main process's bundle through unpackBundle on each notification. Each getter calls
 * updateOrGenerateSession first.
 */
package org.velreren.android.pingback.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.internal.PingbackConfig;
import org.velreren.android.pingback.internal.global.GlobalVariableProvider;
import org.velreren.android.pingback.internal.global.GlobalVariables;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.ProcessUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SessionManager {
    private static final String TAG = "PingbackManager.SessionManager";
    private static final String KEY_DE = "de";
    private static final String KEY_CITIME = "citime";
    private static final String KEY_SESSION_SEQ = "session_seq";
    private static final String KEY_SID_UPDATE_TIME = "sid_update_time";

    private static long sCitime = -1;
    private static String sDe = "";
    private static long sSessionUpdateTime = -1;
    private static int sSessionSeq;
    private static long sLastPauseTime = 0;
    private static long sLastResumeTime = 0;
    private static String sSessionId;

    /**
     * A non-null value marks initialisation as done. It is volatile so the unlocked check in
     * updateOrGenerateSession sees the write made inside the lock.
     */
    private static volatile Object sFlag;

    private static ContentObserver mObserver;

    private SessionManager() { }

    private static void checkSessionUpdate() {
        Context context = PingbackContextHolder.getContext();
        // skip in case of context not found
        if (context == null) {
            return;
        }
        // do nothing on other process than main process
        if (!ProcessUtils.isMainProcess(context)) {
            return;
        }

        // Counts as hot when the gap from the last pause to this resume exceeds the hot interval.
        // For example, a pause at 1000 and a resume at 40000 with a 30000 interval gives 39000 >
        // 30000, so the sequence advances. sLastPauseTime > 0 excludes a resume with no earlier
        // pause.
        boolean isHot = sLastPauseTime > 0
                && sLastResumeTime - sLastPauseTime > PingbackConfig.getSidHotInterval();
        // This method does not initialise the session. While sSessionUpdateTime is still -1, the
        // difference is the whole clock value, so the session counts as expired.
        boolean isExpired = System.currentTimeMillis() - sSessionUpdateTime > PingbackConfig.getSidTotalTime();
        if (isHot || isExpired) {
            // Only the sequence and update time change here; de and citime stay, so the id becomes
            // de.(seq+1) and other processes are told through the notification.
            sSessionSeq += 1;
            sSessionUpdateTime = System.currentTimeMillis();
            updateSessionId();
            // broadcast session update info
            GlobalVariables.notifySessionUpdate(context);
        }
    }

    static long getCitime() {
        updateOrGenerateSession();

        return sCitime;
    }

    @NonNull
    public static String getDe() {
        updateOrGenerateSession();

        // In other processes sDe comes from Bundle.getString, which can return null, hence the
        // empty-string fallback.
        return sDe == null ? "" : sDe;
    }

    @NonNull
    static String getSessionId() {
        updateOrGenerateSession();

        // The main-process initialisation path sets de and seq but not sSessionId, so the first
        // read builds the id here.
        if (TextUtils.isEmpty(sSessionId)) {
            updateSessionId();
        }

        return sSessionId;
    }

    public static void onActivityPaused() {
        sLastPauseTime = System.currentTimeMillis();
    }

    public static void onActivityResumed() {
        sLastResumeTime = System.currentTimeMillis();
        checkSessionUpdate();
    }

    @NonNull
    public static Bundle packBundle() {
        updateOrGenerateSession();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DE, sDe);
        bundle.putLong(KEY_CITIME, sCitime);
        bundle.putInt(KEY_SESSION_SEQ, sSessionSeq);
        bundle.putLong(KEY_SID_UPDATE_TIME, sSessionUpdateTime);
        return bundle;
    }

    /**
     * Returns at once if already registered or in the main process. The check is repeated inside
     * the lock, which is BuiltinParametersInternal.class rather than the SessionManager.class
     * monitor used elsewhere.
     */
    private static void registerObserver(final Context context) {
        if (mObserver != null) {
            return;
        }
        // Only process except main process can register observer for update session data.
        if (ProcessUtils.isMainProcess(context)) {
            return;
        }

        synchronized (BuiltinParametersInternal.class) {
            if (mObserver != null) {
                return;
            }
            // The Handler is on the main looper, so change callbacks run on the main thread. Both
            // overloads end in unpackBundle, which re-reads the full session data.
            mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    onChange(selfChange, null);
                }

                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    unpackBundle(GlobalVariables.getSessionData(context));
                }
            };
            try {
                context.getContentResolver().registerContentObserver(
                        GlobalVariableProvider.getContentUri(context),
                        false, mObserver);
            } catch (SecurityException e) {
                // In debug builds the SecurityException is rethrown; otherwise it is only logged.
                // mObserver is already assigned either way, so registration is not attempted
                // again.
                if (PingbackLog.isDebug()) {
                    throw e;
                } else {
                    PingbackLog.e(TAG, e);
                }
            }
        }
    }

    /**
     * A null bundle leaves the previous values untouched. Keys missing from a non-null bundle read
     * as null or 0.
     */
    private static void unpackBundle(@Nullable Bundle bundle) {
        if (bundle != null) {
            sDe = bundle.getString(KEY_DE);
            sCitime = bundle.getLong(KEY_CITIME);
            sSessionSeq = bundle.getInt(KEY_SESSION_SEQ);
            sSessionUpdateTime = bundle.getLong(KEY_SID_UPDATE_TIME);
            updateSessionId();
        }
    }

    private static void updateOrGenerateSession() {
        if (sFlag != null) {
            return;
        }
        Context context = PingbackContextHolder.getContext();
        // skip in case of context not found
        if (context == null) {
            return;
        }

        // Keeps an existing sDe and otherwise builds one. citime and the update time get the same
        // timestamp, and the sequence restarts at 0.
        if (ProcessUtils.isMainProcess(context)) {
            boolean hasUpdate = false;
            if (sFlag == null) {
                synchronized (SessionManager.class) {
                    if (sFlag == null) {
                        if (TextUtils.isEmpty(sDe)) {
                            sDe = BuiltinParametersInternal.buildDe();
                        }
                        sCitime = System.currentTimeMillis();
                        sSessionUpdateTime = sCitime;
                        sSessionSeq = 0;
                        sFlag = new Object();
                        hasUpdate = true;
                    }
                }
            }
            // Only the thread that performed the initialisation broadcasts, and it does so outside
            // the lock.
            if (hasUpdate) {
                // broadcast session updated info
                GlobalVariables.notifySessionUpdate(context);
            }
            PingbackLog.i(TAG, "Generated new session data, de: ", sDe,
                    ", citime: ", sCitime,
                    ", session seq: ", sSessionSeq);
        } else {
            // The observer is registered before the first read, so any update posted after this
            // point triggers a refresh.
            registerObserver(context);
            if (sFlag == null) {
                synchronized (SessionManager.class) {
                    if (sFlag == null) {
                        Bundle sessionData = GlobalVariables.getSessionData(context);
                        unpackBundle(sessionData);
                        // sFlag is set even when the data was null, so no retry happens; values
                        // stay at their defaults until a change notification arrives.
                        sFlag = new Object();
                    }
                }
            }
        }
    }

    private static void updateSessionId() {
        // For example, de "x" with sequence 3 gives "x.3".
        sSessionId = sDe + "." + sSessionSeq;
    }

    @NonNull
    static String getSessionId(String prefix) {
        updateOrGenerateSession();

        return prefix + "." + sSessionSeq;
    }
}
