/*
 * Checks that FindPresenter picks the logo and home popup for the reader's gender from AppState's
 * page-type config. The config sets female logo "11", female popup "12", and male logo "21", with
 * no male popup. The presenter is attached to a recording FindView, and each callback appends its
 * argument to shown. The order of entries therefore follows the order of calls: loadPageInfo's
 * logo first, then requestHomePopup's popup. Gender comes from the OperationManager singleton,
 * which the test toggles in place, so its state carries over to other tests.
 */
package com.iqiyi.acg.comichome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.iqiyi.acg.comichome.model.ComicHomePopupBean;
import com.iqiyi.acg.comichome.utils.OperationManager;
import com.iqiyi.acg.componentmodel.adview.ContainerHandler;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.provider.pagetype.PageTypeManager;
import host.HostRunner;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The home tab's presenter picks the logo (type 6) and the home popup (type 1) of the reader's
 * gender from the page-type configuration.
 */
@RunWith(HostRunner.class)
public class FindPresenterTest {
    /**
     * Holds view callback arguments in call order, including null, so a missing popup shows up as
     * a null entry.
     */
    private final List<Object> shown = new ArrayList<>();
    private FindPresenter presenter;

    /**
     * Each show method only records its argument; getPresenter returns the presenter created in
     * setUp.
     */
    private final FindView view = new FindView() {
        @Override public FindPresenter getPresenter() { return presenter; }
        @Override public void showPageInfo(PageTypeBean.PageInfo info) { shown.add(info); }
        @Override public void showSearchData(ContainerHandler handler) { shown.add(handler); }
        @Override public void showHomePopup(ComicHomePopupBean data) { shown.add(data); }
    };

    private static PageTypeBean.PageInfo page(String id) {
        PageTypeBean.PageInfo info = new PageTypeBean.PageInfo();
        info.id = id;
        info.image = "http://localhost/" + id + ".png";
        return info;
    }

    @Before
    public void setUp() throws Exception {
        // Another test may have left page types loaded in the shared manager: start without them.
        java.lang.reflect.Field instance = PageTypeManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        AppState.context = context;
        PageTypeBean pageType = new PageTypeBean();
        pageType.female = new PageTypeBean.SexConfigBean();
        pageType.female.type6 = Collections.singletonList(page("11"));
        pageType.female.type1 = Collections.singletonList(page("12"));
        // The male config has only a type6 list, so a male reader gets a logo but no type1 popup.
        pageType.male = new PageTypeBean.SexConfigBean();
        pageType.male.type6 = Collections.singletonList(page("21"));
        AppState.pageType = pageType;
        presenter = new FindPresenter(context);
        presenter.attachView(view);
    }

    @After
    public void tearDown() {
        // Drops the page-type config from the shared AppState, so later tests do not see this
        // one's logo and popup ids.
        AppState.pageType = null;
    }

    @Test
    public void logoAndPopupFollowTheReadersGender() {
        if (!OperationManager.getInstance().isFemale()) {
            OperationManager.getInstance().toggleGender();
        }
        presenter.loadPageInfo();
        presenter.requestHomePopup();
        assertEquals("11", ((PageTypeBean.PageInfo) shown.get(0)).id);
        ComicHomePopupBean popup = (ComicHomePopupBean) shown.get(1);
        assertEquals("12", popup.pageInfo.id);
        // The popup is derived from the female type1 page "12": its itemId is that id as a number,
        // 12L, and its pic is the page's image URL.
        assertEquals(12L, popup.itemId);
        assertEquals("http://localhost/12.png", popup.pic);

        // Switched to the male layout: its logo, and no popup (the view is told so with null).
        OperationManager.getInstance().toggleGender();
        shown.clear();
        presenter.loadPageInfo();
        presenter.requestHomePopup();
        assertEquals("21", ((PageTypeBean.PageInfo) shown.get(0)).id);
        assertNull(shown.get(1));
    }

    @Test
    public void aDetachedViewIsToldNothing() {
        // After detachView, neither call reaches the view, not even with null, so shown stays
        // empty.
        presenter.detachView();
        presenter.loadPageInfo();
        presenter.requestHomePopup();
        assertTrue(shown.isEmpty());
    }
}
