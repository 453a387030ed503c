package org.velreren.android.pingback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.internal.global.GlobalVariables;

/**
 * The pingback library shares its global variables and session between processes through
 * GlobalVariableProvider (declared at the app's pingback.global_variable authority);
 * GlobalVariables is the side that calls it.
 */
@RunWith(HostRunner.class)
public class GlobalVariableProviderTest {

    @Test
    public void variablesAreSetAndReadThroughTheProvider() {
        Context context = RuntimeEnvironment.getApplication();
        GlobalVariables.setString(context, "pu", "user-1");
        GlobalVariables.setLong(context, "launch_time", 42L);
        assertEquals("user-1", GlobalVariables.getString(context, "pu", "none"));
        assertEquals(42L, GlobalVariables.getLong(context, "launch_time", -1L));

        // an empty value removes the variable, so the default comes back
        GlobalVariables.setString(context, "pu", "");
        assertEquals("none", GlobalVariables.getString(context, "pu", "none"));
        assertEquals(7, GlobalVariables.getInt(context, "missing", 7));
    }

    @Test
    public void sessionDataComesFromTheProvider() {
        Context context = RuntimeEnvironment.getApplication();
        // what PingbackInitializer does at init: the library's context
        PingbackContextHolder.setContext(context);
        Bundle session = GlobalVariables.getSessionData(context);
        assertNotNull(session);
        assertTrue(session.getString("de").length() >= 8);
        assertTrue(session.getLong("citime") > 0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void aVariableNeedsAName() {
        GlobalVariables.getString(RuntimeEnvironment.getApplication(), "", "x");
    }
}
