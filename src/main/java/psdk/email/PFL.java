/*
 * FrameLayout that takes part in theming through Themeable: its apply hands the layout itself to
 * ViewThemer.applyBackgroundTheme, and its three constructors only forward to FrameLayout.
 */
package psdk.email;

import app.ui.dialog.ViewThemer;
import app.ui.dialog.Themeable;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 支持换肤的帧布局
 *
 * @see app.ui.dialog.ViewThemer
 */
public class PFL extends FrameLayout implements Themeable {

    public PFL(@NonNull Context context) {
        super(context);
    }

    /**
     * 套用换肤
     */
    @Override
    public void apply() {
        // Nothing is themed at construction; the background changes only when apply is called.
        ViewThemer.applyBackgroundTheme(this);
    }

    public PFL(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PFL(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
