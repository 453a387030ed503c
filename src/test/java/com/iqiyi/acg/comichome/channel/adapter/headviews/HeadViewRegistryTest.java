/*
 * Checks the HeadViewRegistry singleton: which head types it knows, and that an unknown type gives
 * null. The "20101" view shows the title, and shows the more link with the subtitle only when
 * there is one. The "20102" view hides the whole head when the title is empty. Views are created
 * in the application context with a bare FrameLayout as parent and no activity.
 */
package com.iqiyi.acg.comichome.channel.adapter.headviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.model.CHCardBean;
import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A home card's head is built by the head view registered for the card's head type. */
@RunWith(HostRunner.class)
public class HeadViewRegistryTest {

    /**
     * Fills only the title and subTitle in blockData, the fields these head views are checked
     * against; everything else keeps its default.
     */
    private static CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean head(String title, String subTitle) {
        CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean head = new CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean();
        head.blockData = new CHCardBean.PageBodyBean.BlockDataBean();
        head.blockData.title = title;
        head.blockData.subTitle = subTitle;
        return head;
    }

    @Test
    public void titleHeadShowsTitleAndMoreLink() {
        Context context = RuntimeEnvironment.getApplication();
        HeadViewRegistry registry = HeadViewRegistry.getInstance();
        // "20101" is registered and "999" is not; get on an unknown key such as "x" gives null
        // rather than throwing.
        assertTrue(registry.contains("20101"));
        assertFalse(registry.contains("999"));
        assertNull(registry.get("x"));

        View view = registry.get("20101").createView(context, new FrameLayout(context), head("Hot now", "See all"));
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("Hot now", ((TextView) view.findViewById(R.id.card_title)).getText().toString());
        TextView more = view.findViewById(R.id.card_head_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("See all", more.getText().toString());

        // A null subtitle hides the more link while the head itself stays visible.
        View noMore = registry.get("20101").createView(context, new FrameLayout(context), head("Hot now", null));
        assertEquals(View.GONE, noMore.findViewById(R.id.card_head_more).getVisibility());
    }

    @Test
    public void headWithoutTitleIsHidden() {
        Context context = RuntimeEnvironment.getApplication();
        // An empty title hides the head view as a whole, not only its title.
        View view = HeadViewRegistry.getInstance().get("20102").createView(context, new FrameLayout(context), head("", null));
        assertEquals(View.GONE, view.getVisibility());
    }
}
