package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

/**
 * The reader's screen brightness: while a reader is in front it puts its own level (kept under the
 * reader's name) on the system setting, and puts the system's level back when it leaves. Writing the
 * system setting needs the write-settings permission (canWriteSettings).
 */
public class BrightnessManager {
    private static final String PREFS = "acg_brightness";

    private final String name;
    /** The system level saved by saveSystem, -1 while none is saved. */
    private int systemBrightness = -1;
    /** The reader's level, -1 while none is known. */
    private int brightness = -1;

    public BrightnessManager(String name) {
        this.name = name;
    }

    public static boolean canWriteSettings(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        }
        return true;
    }

    /** The system's level (0..255), or -1 when it can't be read. */
    public int getSystemBrightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            return -1;
        }
    }

    /** Keeps the system's level to put back later. */
    public void saveSystem(Context context) {
        systemBrightness = getSystemBrightness(context);
    }

    /** Puts the level kept by saveSystem back on the system; none kept, nothing. */
    public void restoreSystem(Context context) {
        if (systemBrightness >= 0) {
            write(context, systemBrightness);
        }
    }

    /** Keeps the reader's level under its name. */
    public void savePreference(Context context) {
        if (brightness >= 0) {
            prefs(context).edit().putInt(name, brightness).apply();
        }
    }

    /** Puts the reader's kept level on the system; none kept, nothing. */
    public void restorePreference(Context context) {
        int saved = prefs(context).getInt(name, -1);
        if (saved >= 0) {
            brightness = saved;
            write(context, saved);
        }
    }

    /** The reader's level, or -1 while none is known. */
    public int getBrightness() {
        return brightness;
    }

    /** The reader sets its level: it goes on the system at once. */
    public void setBrightness(Context context, int value) {
        brightness = Math.max(0, Math.min(255, value));
        write(context, brightness);
    }

    private static void write(Context context, int value) {
        if (!canWriteSettings(context)) {
            return;
        }
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
        } catch (Exception e) {
            // the system refused the write
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
