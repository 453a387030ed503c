/*
 * One Robolectric test checks that EAC.setText(null) empties the field rather than keeping the
 * earlier address. TestPassportApp is set up before the test and reset after it, so its state does
 * not reach other tests.
 */
package psdk.v;

import static org.junit.Assert.assertEquals;

import com.iqiyi.psdk.base.TestPassportApp;
import host.HostRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The e-mail field with domain suggestions.
 */
@RunWith(HostRunner.class)
public class EACTest {

    @Before
    public void setUp() {
        TestPassportApp.init();
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    @Test
    public void settingNullTextClearsTheField() {
        EAC field = new EAC(RuntimeEnvironment.getApplication());
        field.setText("name@qq.com");
        field.setText(null);
        assertEquals("", field.getText().toString());
    }
}
