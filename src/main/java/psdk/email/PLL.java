/*
 * LinearLayout version of the same Themeable pattern: apply passes this view to
 * ViewThemer.applyBackgroundTheme, and the constructors add nothing beyond the parent's, so the
 * background is themed only after apply is called.
 */
package psdk.email;

import app.ui.dialog.Themeable;
import app.ui.dialog.ViewThemer;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 支持换肤的线性布局
 */
public class PLL extends LinearLayout implements Themeable {
    public PLL(Context context) {
        super(context);
    }

    /**
     * 套用换肤
     */
    @Override
    public void apply() {
        ViewThemer.applyBackgroundTheme(this);
    }

    public PLL(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PLL(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
