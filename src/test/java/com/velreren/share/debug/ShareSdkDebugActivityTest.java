package com.velreren.share.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.share.R;
import com.velreren.share.config.ShareConfigManager;
import com.velreren.share.wrapper.toast.DefaultToastImpl;
import com.velreren.share.wrapper.toast.ToastWrapper;

import host.HostRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.context.QyContext;

/**
 * The share SDK's debug screen: the share type and platforms ticked there go to the share SDK
 * (ShareModule2.startShare), whose panel offers those platforms the device can share to; WeChat,
 * not installed here, answers that it is missing.
 */
@RunWith(HostRunner.class)
public class ShareSdkDebugActivityTest {
    private ShareSdkDebugActivity activity;

    @Before
    public void setUp() throws Exception {
        // the screen is the SDK's own, before the app's share init: drop a configuration that
        // another test's init left in the singleton
        Field config = ShareConfigManager.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(ShareConfigManager.getInstance(), null);
        ToastWrapper.setToastImpl(new DefaultToastImpl());
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(ShareSdkDebugActivity.class).setup().get();
    }

    private static List<String> titles(GridView grid) {
        ListAdapter adapter = grid.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, grid);
            titles.add(((TextView) item.findViewById(R.id.share_item_text)).getText().toString());
        }
        return titles;
    }

    // The app's toasts carry their text in a view of their own.
    private static List<String> toastTexts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            collectTexts(toast.getView(), texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void tickedPlatformsAreOfferedAndWechatMissingIsTold() {
        ((RadioButton) activity.findViewById(R.id.share_type_webpage)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.wx)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.wxpyq)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.qq)).setChecked(true);
        activity.findViewById(R.id.share).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog panel = ShadowDialog.getLatestDialog();
        assertNotNull(panel);
        assertTrue(panel.isShowing());
        GridView grid = panel.findViewById(R.id.gv_share);
        // QQ shares through the share plugin, which this device does not have
        assertEquals("[WeChat, Moments]", titles(grid).toString());

        grid.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(panel.isShowing());
        assertTrue(toastTexts().toString(), toastTexts().contains(activity.getString(R.string.share_msg_no_weixin_app)));
    }
}
