/*
 * Supplies fixed answers for each method of the passport SDK interface `d`. Most methods return
 * constant booleans or hex colour strings, and the text methods return constants from
 * `PassportTexts`. `f()` and `a()` are the exceptions: they resolve a colour and a drawable from
 * app resources through `QyContext.sAppContext`, so that context must already be set when they are
 * called.
 */
package com.iqiyi.acg.a21aux.a21aux.passport;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.iqiyi.acg.R;
import com.iqiyi.passportsdk.a21aUx.d;

import org.velreren.context.QyContext;

public class PassportUiConfig implements d {

    @Override
    public boolean b() {
        return true;
    }

    @Override
    public boolean l() {
        return false;
    }

    @Override
    public boolean o() {
        return false;
    }

    @Override
    public boolean i() {
        return true;
    }

    @Override
    public boolean p() {
        return true;
    }

    @Override
    public boolean c() {
        return false;
    }

    @Override
    public boolean d() {
        return true;
    }

    @Override
    public String e() {
        // The same hex string is returned by `y()`, so a change here does not carry over to `y()`.
        return "#1cdd74";
    }

    @Override
    public int f() {
        // The colour is read from resources on every call rather than cached, so it follows
        // whatever resource set is active at call time.
        return ContextCompat.getColor(QyContext.sAppContext, R.color.psdk_configurable_button_normal);
    }

    @Override
    public boolean g() {
        return false;
    }

    @Override
    public String h() {
        return PassportTexts.PRIVACY_TEXT;
    }

    @Override
    public boolean z() {
        return true;
    }

    @Override
    public Drawable a() {
        // Resolved on each call against the application context held in `QyContext.sAppContext`.
        return ContextCompat.getDrawable(QyContext.sAppContext, R.drawable.barrage_default);
    }

    @Override
    public boolean B() {
        return true;
    }

    @Override
    public String r() {
        return "#ffffff";
    }

    @Override
    public boolean A() {
        return true;
    }

    @Override
    public String s() {
        return PassportTexts.AGREEMENT_TEXT;
    }

    @Override
    public String t() {
        return PassportTexts.BUTTON_TEXT;
    }

    @Override
    public String u() {
        return PassportTexts.TITLE;
    }

    /**
     * Returns the same value as `w()`; the two are separate overrides, so each must be edited on
     * its own.
     */
    @Override
    public String v() {
        return "#333333";
    }

    @Override
    public String w() {
        return "#333333";
    }

    @Override
    public String x() {
        return PassportTexts.TIPS;
    }

    @Override
    public String y() {
        return "#1cdd74";
    }

    @Override
    public boolean m() {
        return true;
    }

    @Override
    public boolean n() {
        return true;
    }

    @Override
    public String q() {
        return PassportTexts.SUBTITLE;
    }

    @Override
    public String j() {
        return PassportTexts.HINT;
    }

    @Override
    public String k() {
        return PassportTexts.LINK_TEXT;
    }
}
