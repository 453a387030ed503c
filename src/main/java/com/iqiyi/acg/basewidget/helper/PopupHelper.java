package com.iqiyi.acg.basewidget.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * The search screen's history helper, written from its one caller (AcgSearchActivity: made for the
 * screen, attached to the screen as its HistoryChangeListener, again on resume, shown once, dismissed
 * when the screen goes). It keeps the attached listener told how many words the stored search
 * history holds (the "search_history" preferences, key "History", words joined by "$$", newest
 * first, as the search pages write it) and which one is selected (the newest; -1 when there is
 * none): once when attached, and while shown on every change of that history. What else the
 * screen's pop-up showed is known from no file, so it draws nothing of its own.
 */
public class PopupHelper {
    private static final String PREFS_NAME = "search_history";
    private static final String KEY_HISTORY = "History";

    private final WeakReference<Activity> activityRef;
    private final SharedPreferences preferences;
    private HistoryChangeListener listener;
    private boolean showing;

    private final SharedPreferences.OnSharedPreferenceChangeListener historyWatcher =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    if (KEY_HISTORY.equals(key)) {
                        report();
                    }
                }
            };

    public PopupHelper(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.preferences = activity.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Sets the listener (a later call replaces it) and tells it the stored history at once. */
    public void attach(HistoryChangeListener listener) {
        this.listener = listener;
        report();
    }

    /** Starts telling the listener of each change of the stored history; once only. */
    public void show() {
        Activity activity = activityRef.get();
        if (showing || activity == null || activity.isFinishing()) {
            return;
        }
        showing = true;
        preferences.registerOnSharedPreferenceChangeListener(historyWatcher);
        report();
    }

    public void dismiss() {
        if (showing) {
            preferences.unregisterOnSharedPreferenceChangeListener(historyWatcher);
            showing = false;
        }
        listener = null;
    }

    private void report() {
        HistoryChangeListener l = listener;
        if (l == null) {
            return;
        }
        int count = countWords(preferences.getString(KEY_HISTORY, ""));
        l.onHistoryChanged(count, count > 0 ? 0 : -1);
    }

    private static int countWords(String history) {
        if (TextUtils.isEmpty(history)) {
            return 0;
        }
        int count = 0;
        for (String word : history.split("\\$\\$")) {
            if (!TextUtils.isEmpty(word)) {
                count++;
            }
        }
        return count;
    }
}
