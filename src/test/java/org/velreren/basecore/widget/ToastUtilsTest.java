/*
 * Exercises the toast helpers through Robolectric's ShadowToast, which records the latest toast
 * shown. The tests cover the default text toast in the tips layout, the custom-view template, a
 * null context, and a NormalToast shown twice with one custom view. Two tests call
 * ShadowToast.reset() first, so a toast left by earlier work cannot satisfy their null or not-null
 * check.
 */
package org.velreren.basecore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velreren.basecore.widget.toast.NormalToast;
import org.velreren.widget.toast.R;

/**
 * The app's default toast: the text goes into the tips toast layout, shown through Android's toast;
 * no context, no toast.
 */
@RunWith(HostRunner.class)
public class ToastUtilsTest {

    @Test
    public void defaultToastShowsTheTextInTheTipsLayout() {
        Context context = RuntimeEnvironment.getApplication();
        ToastUtils.defaultToast(context, "Added to your shelf");
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        TextView message = toast.getView().findViewById(R.id.message);
        assertEquals("Added to your shelf", message.getText().toString());
    }

    @Test
    public void customViewToastShowsTheTemplate() {
        ShadowToast.reset();
        ToastUtils.toastCustomView(RuntimeEnvironment.getApplication(), Toast.LENGTH_SHORT);
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void noContextNoToast() {
        ShadowToast.reset();
        // With a null context, defaultToast must return without showing anything, so after the
        // reset the latest toast stays null.
        ToastUtils.defaultToast(null, "ignored");
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aToastWithACustomViewShowsAgain() {
        Context context = RuntimeEnvironment.getApplication();
        TextView custom = new TextView(context);
        NormalToast toast = new NormalToast(context).setCustomView(custom);
        // Showing twice must not lose the custom view: after the second show it is still the first
        // child of the template's container.
        toast.show();
        toast.show();
        ViewGroup container = ShadowToast.getLatestToast().getView().findViewById(R.id.container);
        assertSame(custom, container.getChildAt(0));
    }
}
