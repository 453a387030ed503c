/*
 * Writes a known ANDROID_ID into Settings.Secure and installs a PrivacyLogic whose isLicensed
 * answer the test chooses. It then asks QiyiApiProvider.obtainValue for "string/getPhAndId". When
 * licensed, the stored id comes back; when not, "" comes back.
 */
package com.velreren.baselib.privacy;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;
import com.velreren.baselib.privacy.provider.QiyiApiProvider;
import host.HostRunner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Device values are asked of QiyiApiProvider (declared in the manifest under the package's
 * ".qyapi" authority); the privacy strategy decides between a live system read and the default.
 */
@RunWith(HostRunner.class)
public class QiyiApiProviderTest {

    @After
    public void reset() {
        // The strategy's logic is static, so it is cleared after each test to keep one test's
        // consent from reaching the next.
        PrivacyStrategy.setPrivacyLogicImpl(null);
    }

    /**
     * Only isLicensed varies between tests; the interval is 0 and every process counts as the main
     * process.
     */
    private static PrivacyLogic logic(final Context context, final boolean licensed) {
        return new PrivacyLogic() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public boolean isLicensed() {
                return licensed;
            }

            @Override
            public long getIntervalTime(int intervalLevel) {
                return 0;
            }

            @Override
            public boolean isMainProcess(Context context) {
                return true;
            }
        };
    }

    @Test
    public void androidIdIsReadThroughTheProvider() {
        Context context = RuntimeEnvironment.getApplication();
        // Stores the id the licensed read is expected to return.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        PrivacyStrategy.setPrivacyLogicImpl(logic(context, true));

        String value = QiyiApiProvider.obtainValue(context, "string/getPhAndId");

        assertEquals("a1b2c3d4e5f6", value);
    }

    @Test
    public void withoutTheUsersConsentNoDeviceValueIsRead() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        PrivacyStrategy.setPrivacyLogicImpl(logic(context, false));

        String value = QiyiApiProvider.obtainValue(context, "string/getPhAndId");

        assertEquals("", value);
    }
}
