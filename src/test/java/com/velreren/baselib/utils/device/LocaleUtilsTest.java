package com.velreren.baselib.utils.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import host.HostRunner;
import java.lang.reflect.Field;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * LocaleUtils keeps the app's locale and follows the system's locale-change broadcast through its
 * receiver; until the broadcast comes, the cached locale stands.
 */
@RunWith(HostRunner.class)
public class LocaleUtilsTest {
    private final Locale saved = Locale.getDefault();

    /** An earlier test's application may hold the cache and the receiver: start without them. */
    @Before
    public void forgetEarlierApps() throws Exception {
        for (String name : new String[] {"currentLocale", "receiverRegistered"}) {
            Field field = LocaleUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("currentLocale") ? null : Boolean.FALSE);
        }
    }

    @After
    public void restore() {
        Locale.setDefault(saved);
    }

    @Test
    public void followsTheLocaleChangeBroadcast() {
        Context context = RuntimeEnvironment.getApplication();
        Locale.setDefault(new Locale("zh", "TW"));
        // first look-up caches the locale and registers the receiver
        assertEquals("TW", LocaleUtils.getCountry(context));
        assertTrue(LocaleUtils.isTraditionalChinese(context));

        // the system locale changes: without the broadcast the cache stands
        Locale.setDefault(Locale.US);
        assertEquals("TW", LocaleUtils.getCountry(context));

        context.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("US", LocaleUtils.getCountry(context));
        assertFalse(LocaleUtils.isTraditionalChinese(context));
    }
}
