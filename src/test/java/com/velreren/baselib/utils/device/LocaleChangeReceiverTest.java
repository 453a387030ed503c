package com.velreren.baselib.utils.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import host.HostRunner;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The receiver the manifest declares for the system's locale change (LocaleUtils$LocaleChangeReceiver):
 * the broadcast reaches it without LocaleUtils registering one of its own, and it puts the new
 * system locale in the app's locale cache; another action leaves the cache as it is.
 */
@RunWith(HostRunner.class)
public class LocaleChangeReceiverTest {
    private final Locale savedDefault = Locale.getDefault();
    private Object savedLocale;
    private Object savedRegistered;

    private static Field field(String name) throws Exception {
        Field field = LocaleUtils.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Before
    public void onlyTheDeclaredReceiver() throws Exception {
        savedLocale = field("currentLocale").get(null);
        savedRegistered = field("receiverRegistered").get(null);
        field("currentLocale").set(null, null);
        // marked registered, so that LocaleUtils registers no receiver at run time: only the
        // manifest's one can answer the broadcast
        field("receiverRegistered").set(null, Boolean.TRUE);
    }

    @After
    public void restore() throws Exception {
        Locale.setDefault(savedDefault);
        field("currentLocale").set(null, savedLocale);
        field("receiverRegistered").set(null, savedRegistered);
    }

    @Test
    public void theDeclaredReceiverTakesTheNewSystemLocale() {
        Context context = RuntimeEnvironment.getApplication();
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(
                new Intent(Intent.ACTION_LOCALE_CHANGED).setPackage(context.getPackageName()), 0);
        boolean declared = false;
        for (ResolveInfo info : receivers) {
            declared |= LocaleUtils.LocaleChangeReceiver.class.getName().equals(info.activityInfo.name);
        }
        assertTrue("LocaleChangeReceiver declared for LOCALE_CHANGED", declared);

        Locale.setDefault(new Locale("zh", "HK"));
        assertTrue(LocaleUtils.isTraditionalChinese(context));

        // another broadcast: the cached locale stands
        Locale.setDefault(Locale.FRANCE);
        context.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HK", LocaleUtils.getCountry(context));

        context.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("FR", LocaleUtils.getCountry(context));
        assertEquals("fr", LocaleUtils.getLocale(context).getLanguage());
        assertFalse(LocaleUtils.isTraditionalChinese(context));
    }
}
