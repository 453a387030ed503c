/*
 * Drives PhoneSubscribeMarketing against a live CommonWebView activity and a test calendar
 * ContentProvider registered under the calendar authority, so calendar writes land in two static
 * lists the tests read back. Each test builds a fresh subscription whose callback records only the
 * action code into told, calls subscribe with times in seconds, then idles the main looper so
 * posted work runs before the asserts. Granted calendar permission leads to an event being
 * written; a stored refusal in the web-view preferences leads to the phone dialog instead. setUp
 * clears the lists and registers the provider before the activity is built, and every test relies
 * on that order.
 */
package com.iqiyi.webcontainer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.qywebcontainer.R;
import com.iqiyi.webcontainer.commonwebview.CommonWebView;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.interactive.QYWebContainer;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.net.HttpManager;

/**
 * A web page's event subscription on the common web page: with the calendar allowed, the event
 * goes into the device's calendar (here a small calendar provider of the test) with its reminder
 * and the page is told (10); a second subscription finds it there; times that make no event are
 * refused (12); a reader who refused the calendar before is asked for a phone number instead,
 * which goes to the subscription service over HTTPS.
 */
@RunWith(HostRunner.class)
public class PhoneSubscribeMarketingTest {
    /**
     * Passed both as the activity's subtitle and as subscribe's page argument; the first test
     * expects it inside the event description.
     */
    private static final String PAGE = ApiConfig.getWebUrl() + "activity/live.html";

    /** The device's calendar: one calendar, the events and reminders put in it. */
    public static class Calendar extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; the test reaches the rows only
         * through these lists, which setUp clears before every test.
         */
        static final List<ContentValues> events = new ArrayList<>();
        static final List<ContentValues> reminders = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every answer has only an _id column, which is all a caller needs to read an id back.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            // Any calendars query gets one calendar with id 1, so the subscriber finds a calendar
            // to write into.
            if (uri.getPath().startsWith("/calendars")) {
                cursor.addRow(new Object[]{1L});
            } else if (uri.getPath().startsWith("/events")) {
                for (int i = 0; i < events.size(); i++) {
                    ContentValues e = events.get(i);
                    // Matches selection args 1 and 2 as title and start time in milliseconds;
                    // args[0] is not compared. Row ids are list index plus one, so the first
                    // stored event matches as id 1. That match is how a second subscribe with the
                    // same title and start finds the event and adds nothing.
                    if (e.getAsString(CalendarContract.Events.TITLE).equals(args[1])
                            && e.getAsLong(CalendarContract.Events.DTSTART).toString().equals(args[2])) {
                        cursor.addRow(new Object[]{(long) i + 1});
                    }
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Any path not under /events is taken as a reminder insert.
            List<ContentValues> table = uri.getPath().startsWith("/events") ? events : reminders;
            table.add(values);
            // The appended id is the new list size, so the first event comes back as .../events/1
            // and its reminder as .../reminders/1.
            return ContentUris.withAppendedId(uri, table.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Action codes the subscription reports back, in order; the data the callback carries is
     * dropped.
     */
    private final List<Integer> told = new ArrayList<>();
    private CommonWebView page;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        Calendar.events.clear();
        Calendar.reminders.clear();
        // Registered before the activity starts, so CalendarContract URIs resolve to this class.
        Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        Intent intent = new Intent(app, CommonWebView.class).putExtra(QYWebContainer.EXTRA_CONFIGURATION,
                new CommonWebViewConfiguration.Builder().setSubtitle(PAGE).build());
        // setup() runs create, start and resume, giving a live activity the subscription can show
        // toasts and dialogs on.
        page = Robolectric.buildActivity(CommonWebView.class, intent).setup().get();
    }

    /** The text the latest toast shows (the app's toasts are its own views). */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // Toasts made from text carry it in the shadow; custom-view toasts give null there and
        // fall through to a search of their views.
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return textIn(toast.getView());
    }

    /**
     * Searches depth-first with children in index order and returns the first TextView with
     * non-empty text, or null when none has any. EditText and other TextView subclasses are
     * included.
     */
    private static String textIn(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = textIn(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private PhoneSubscribeMarketing subscription() {
        // A new instance per call, so a second subscribe in the same test shares nothing with the
        // first except the calendar lists.
        return new PhoneSubscribeMarketing(page, (action, data) -> told.add(action));
    }

    @Test
    public void anAllowedCalendarGetsTheEventWithItsReminderOnce() {
        // Both calendar permissions are granted so that subscribe takes the calendar branch rather
        // than asking for a phone number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // seconds, as the page sends them: the reminder 15 minutes before the start
        subscription().subscribe("code-7", "Live at eight", "1800000000", "1800003600", "1799999100", PAGE, "Chapter 12 live");
        // Runs what subscribe posted to the main thread; only after this are the rows and told
        // filled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, Calendar.events.size());
        ContentValues event = Calendar.events.get(0);
        assertEquals("Live at eight", event.getAsString(CalendarContract.Events.TITLE));
        // Seconds become milliseconds: 1800000000 × 1000 = 1800000000000.
        assertEquals(1800000000000L, (long) event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(1800003600000L, (long) event.getAsLong(CalendarContract.Events.DTEND));
        assertTrue(event.getAsString(CalendarContract.Events.DESCRIPTION).contains(PAGE));
        // The minutes come from the start minus the reminder time: (1800000000 − 1799999100) / 60
        // = 900 / 60 = 15.
        assertEquals(15L, (long) Calendar.reminders.get(0).getAsLong(CalendarContract.Reminders.MINUTES));
        assertEquals(1, told.size());
        assertEquals(10, (int) told.get(0));

        // the same event again: found in the calendar, not added twice, the page not told again
        subscription().subscribe("code-7", "Live at eight", "1800000000", "1800003600", "1799999100", PAGE, "Chapter 12 live");
        // Stays 1 because the events query matched the title and DTSTART of the row already
        // stored.
        assertEquals(1, Calendar.events.size());
        assertEquals(1, told.size());
    }

    @Test
    public void timesThatMakeNoEventAreRefused() {
        // the reminder after the start
        subscription().subscribe("code-7", "Live at eight", "1800000000", "1800003600", "1800000600", PAGE, "");
        shadowOf(Looper.getMainLooper()).idle();
        // The reminder 1800000600 lies 600 seconds after the start 1800000000; the test expects
        // code 12, the failure toast, and no row.
        assertEquals(12, (int) told.get(0));
        assertEquals(page.getString(R.string.phone_calendar_event_add_failure), toastText());
        assertTrue(Calendar.events.isEmpty());
    }

    @Test
    public void aMissingReminderTimeIsRefused() {
        // An empty reminder time is also expected to end as 12 with no event stored.
        subscription().subscribe("code-7", "Live at eight", "1800000000", "1800003600", "", PAGE, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, (int) told.get(0));
        assertTrue(Calendar.events.isEmpty());
    }

    @Test
    public void aReaderWhoRefusedTheCalendarIsAskedForAPhoneNumber() {
        Application app = RuntimeEnvironment.getApplication();
        // Preference keys and file name as the subscription reads them. The stored refusal sends
        // subscribe to the phone dialog, and the stored number should prefill its field.
        SharedPreferencesFactory.set(app, "SP_HAS_REJECTED_CALENDAR_PERMISSSION", true, "webview_sp");
        SharedPreferencesFactory.set(app, "SP_USER_PHONE_FOR_SUBSCRIBE", "13800000000", "webview_sp");
        subscription().subscribe("code-7", "Live at eight", "1800000000", "1800003600", "1799999100", PAGE, "");
        shadowOf(Looper.getMainLooper()).idle();

        // The dialog subscribe opened; its phone field must hold the stored number.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        EditText phone = dialog.findViewById(R.id.phone_num_edittext);
        assertEquals("13800000000", phone.getText().toString());
        assertTrue(Calendar.events.isEmpty());
        // Nothing is reported to the page while the dialog waits for input.
        assertTrue(told.isEmpty());
    }

    @Test
    public void theTypedPhoneNumberGoesToTheSubscriptionOverHttps() throws Exception {
        LinkedBlockingQueue<String> sent = new LinkedBlockingQueue<>();
        // Re-initialises the shared HTTP layer with an interceptor that records each request's URL
        // and its uid parameter. This lets the test see what confirm sends without any server.
        HttpManager.getInstance().initHttpEnvironment(RuntimeEnvironment.getApplication(), new HttpManager.Builder()
                .addRequestInterceptor(request -> sent.add(request.getUrl() + " uid=" + request.getParams().get("uid"))));
        SharedPreferencesFactory.set(RuntimeEnvironment.getApplication(), "SP_HAS_REJECTED_CALENDAR_PERMISSSION", true, "webview_sp");
        subscription().subscribe("code-7", "Live at eight", "1800000000", "1800003600", "1799999100", PAGE, "");
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.phone_num_edittext)).setText("13800000000");
        // Confirming sends the typed number; the request may arrive from another thread, so the
        // queue is read with a timeout.
        dialog.findViewById(R.id.confirm_btn).performClick();
        // pingbacks that earlier tests' threads still send pass the same interceptor
        String got;
        // Each poll waits up to 30 seconds; a null ends the loop and the assertion below then sees
        // null.
        do {
            got = sent.poll(30, TimeUnit.SECONDS);
        } while (got != null && got.startsWith("http://pingback."));
        // The expected address is https and carries the typed number as uid.
        assertEquals("https://act.vip.example/api/process.action uid=13800000000", got);
    }
}
