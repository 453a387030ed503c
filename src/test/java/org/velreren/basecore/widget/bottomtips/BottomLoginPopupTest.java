/*
 * Shows BottomLoginPopup with a fixed LoginBean and a recording listener, then reads the popup's
 * views and clicks its buttons. Each listener call appends one string to calls. A button click
 * adds its action number and LoginType name, and a protocol link adds its URL. The assertions
 * therefore check both the order and the content of the callbacks.
 */
package org.velreren.basecore.widget.bottomtips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.velreren.widget.R;

/**
 * The bottom sign-in tips: the phone way names the number and offers its quick sign-in with the
 * protocols' links handed to the listener; the quick button reports the sign-in action, the right
 * button "another way" (the other action) for a quick way, or the sign-in action alone for the
 * plain tips. Each button closes the popup first.
 */
@RunWith(HostRunner.class)
public class BottomLoginPopupTest {
    /**
     * Filled by both listener methods in callback order. JUnit builds a new test instance for each
     * test method, so each test starts with the list empty.
     */
    private final List<String> calls = new ArrayList<>();

    private BottomLoginPopup.BottomLoginPopupListener listener() {
        return new BottomLoginPopup.BottomLoginPopupListener() {
            @Override
            public void onPopupClickListener(int loginType, LoginType loginWay) {
                calls.add(loginType + " " + loginWay);
            }

            @Override
            public void onProtocolClickListener(String url) {
                calls.add(url);
            }
        };
    }

    /**
     * Action 7 is the sign-in action and 9 the other action, so the reported number shows which
     * bean field a button used. The protocol is HTML with one link; the popup is expected to show
     * its text without tags and to make the link clickable.
     */
    private static LoginBean bean() {
        LoginBean bean = new LoginBean();
        bean.setUserName("138****0000");
        bean.setProtocol("同意<a href=\"http://localhost/protocol\">用户协议</a>");
        bean.setLoginAction(7);
        bean.setOtherLoginAction(9);
        return bean;
    }

    @Test
    public void phoneWayShowsTheNumberAndReportsItsActions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BottomLoginPopup popup = new BottomLoginPopup(activity, bean(), LoginType.PHONE, listener());
        // The last argument is the tips text; the phone way shows the masked number instead, so
        // this text is not checked.
        popup.showAtLocation(activity.getWindow().getDecorView(), 0, 0, "unused for the phone way");
        assertTrue(popup.isShowing());

        View root = popup.getPopupWindow().getContentView();
        TextView tips = root.findViewById(R.id.login_tips);
        TextView quick = root.findViewById(R.id.quickly_login_button_of_tips);
        TextView protocol = root.findViewById(R.id.protocols_of_tips);
        assertEquals(activity.getString(R.string.bottom_tips_my_phone, "138****0000"), tips.getText().toString());
        assertEquals(activity.getString(R.string.bottom_tips_quickly_login_by_phone), quick.getText().toString());
        assertEquals(View.VISIBLE, protocol.getVisibility());
        assertEquals("同意用户协议", protocol.getText().toString());

        // The link's ClickableSpan is invoked directly, as a tap would, to check that its URL
        // reaches onProtocolClickListener.
        Spanned text = (Spanned) protocol.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(protocol);
        assertEquals("http://localhost/protocol", calls.get(0));

        quick.performClick();
        assertFalse(popup.isShowing());
        assertEquals("7 PHONE", calls.get(1));

        // The quick click closed the popup, so it is shown again before the right button is
        // clicked; that button reports the other action with LoginType OTHER.
        popup.showAtLocation(activity.getWindow().getDecorView(), 0, 0, null);
        root.findViewById(R.id.rightest_btn).performClick();
        assertEquals("9 OTHER", calls.get(2));
    }

    @Test
    public void plainTipsShowOnlyTheSignInButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BottomLoginPopup popup = new BottomLoginPopup(activity, bean(), LoginType.NORMAL, listener());
        popup.showAtLocation(activity.getWindow().getDecorView(), 0, 0, "登录后同步记录");

        View root = popup.getPopupWindow().getContentView();
        assertEquals("登录后同步记录", ((TextView) root.findViewById(R.id.login_tips)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.quickly_login_button_of_tips).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.protocols_of_tips).getVisibility());

        root.findViewById(R.id.rightest_btn).performClick();
        assertFalse(popup.isShowing());
        assertEquals("7 NORMAL", calls.get(0));
    }
}
