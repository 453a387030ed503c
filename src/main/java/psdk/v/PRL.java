/*
 * A RelativeLayout whose background is themed only when some caller invokes apply() through the
 * Themeable interface. None of the constructors adds any styling of its own.
 */
package psdk.v;

import app.ui.dialog.Themeable;
import app.ui.dialog.ViewThemer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PRL extends RelativeLayout implements Themeable{

    public PRL(Context context) {
        super(context);
    }

    @Override
    public void apply() {
        ViewThemer.applyBackgroundTheme(this);
    }

    public PRL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PRL(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
