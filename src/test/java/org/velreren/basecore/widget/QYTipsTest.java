package org.velreren.basecore.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velreren.widget.R;

/**
 * The tips toasts: a result toast shows its icon and text and hides the loading indicator; a
 * prompt-only toast shows the text without the icon.
 */
@RunWith(HostRunner.class)
public class QYTipsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void successToastShowsIconAndHint() {
        QYTips.showSuccessToast(context, "Saved");
        Toast toast = ShadowToast.getLatestToast();
        View view = toast.getView();
        assertEquals("Saved", ((TextView) view.findViewById(R.id.tips_hint)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tips_img).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.tips_loading).getVisibility());
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
    }

    @Test
    public void promptOnlyToastHidesTheIcon() {
        QYTips.showToast(context, "Network unavailable");
        View view = ShadowToast.getLatestToast().getView();
        assertEquals("Network unavailable", ((TextView) view.findViewById(R.id.tips_hint)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.tips_img).getVisibility());
    }
}
