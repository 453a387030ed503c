/*
 * Gives the comment detail tests one shared @Before, which sets up the app, MarchManager and Cable
 * on the Robolectric application. Static helpers wait on a condition, lay a view tree out at a
 * fixed size and read its visible texts depth first. Subclasses lay a tree out before reading it,
 * since a RecyclerView only creates its rows once laid out.
 */
package com.iqiyi.acg.commentcomponent.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.cable.Cable;
import host.CommunitySession;
import host.SignedInUser;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** What the comment detail pages' tests share: the app's init they open over, and view look-ups. */
public abstract class CommentDetailTestBase {

    @Before
    public void initConfig() throws Exception {
        SignedInUser.initApp();
        MarchManager.init(RuntimeEnvironment.getApplication());
        Cable.init(RuntimeEnvironment.getApplication(), null);
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        CommunitySession.waitFor(done);
    }

    /**
     * Measures and lays out at exactly 1080 by 5000 px; the tall height lets a list bind many rows
     * at once, so texts sees more than one screen's worth.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
    }

    /** The visible texts under a view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so texts inside GONE or
        // INVISIBLE containers never appear; TextViews with empty text are skipped as well.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
