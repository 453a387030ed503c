package com.iqiyi.acg.searchcomponent;

import static host.CommunitySession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.iqiyi.acg.searchcomponent.category.SearchCategoryPresenter;
import com.iqiyi.acg.searchcomponent.category.SearchCategoryView;
import com.iqiyi.acg.searchcomponent.mix.SearchMixPresenter;
import com.iqiyi.acg.searchcomponent.mix.SearchMixView;

import host.CommunitySession;
import host.HostRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The search's presenters against the stand-in community server, signed in as user 1003, each with
 * a view that notes what it is told: a like of a found post (Jun Ho's "Booth regulars", 7005, seven
 * likes) goes to the server as a like (feed/v1/feeds/like), its undo as an unlike, from the
 * category page's presenter and the mixed page's alike; a search's found comics (v1/search/do)
 * reach the view on the main thread.
 */
@RunWith(HostRunner.class)
public class SearchPresenterTest {
    @Rule
    public final CommunitySession session = new CommunitySession("1003");

    /** What the views were told, "method arg arg ...". */
    private final List<String> told = Collections.synchronizedList(new ArrayList<>());
    /** The methods of the views called off the main thread. */
    private final List<String> offMain = Collections.synchronizedList(new ArrayList<>());

    @SuppressWarnings("unchecked")
    private <V> V view(Class<V> type) {
        return (V) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            StringBuilder call = new StringBuilder(method.getName());
            for (Object arg : args == null ? new Object[0] : args) {
                call.append(' ').append(arg);
            }
            told.add(call.toString());
            if (Looper.myLooper() != Looper.getMainLooper()) {
                offMain.add(method.getName());
            }
            return null;
        });
    }

    private void expect(String call) throws InterruptedException {
        waitFor(() -> told.contains(call));
        assertTrue(told.toString(), told.contains(call));
    }

    @Test
    public void aLikeOfAFoundPostIsALikeAndItsUndoAnUnlike() throws Exception {
        SearchCategoryPresenter category = new SearchCategoryPresenter(RuntimeEnvironment.getApplication());
        category.attachView(view(SearchCategoryView.class));
        category.likeFeed("7005", "1002");
        expect("updateLikeCount 7005 8");
        category.unlikeFeed("7005", "1002");
        expect("updateUnlikeCount 7005 7");

        SearchMixPresenter mix = new SearchMixPresenter(RuntimeEnvironment.getApplication());
        mix.attachView(view(SearchMixView.class));
        mix.setLifecycleOwner(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        told.clear();
        // the mixed page's like (not liked yet), then its undo (liked)
        mix.requestSearch("7005", "1002");
        expect("updateLikeCount 7005 8");
        mix.loadSearchPage("7005", "1002");
        expect("updateUnlikeCount 7005 7");
    }

    @Test
    public void aSearchsFoundComicsReachTheViewOnTheMainThread() throws Exception {
        // the mixed page's presenter takes keywords once its input is bound on an io thread
        SearchMixPresenter mix = new SearchMixPresenter(RuntimeEnvironment.getApplication());
        mix.attachView(view(SearchMixView.class));
        SearchCategoryPresenter category = new SearchCategoryPresenter(RuntimeEnvironment.getApplication());
        category.attachView(view(SearchCategoryView.class));
        category.search("supernatural", 4);
        waitFor(() -> told.toString().contains("showSearchElements"));
        mix.inputKeyword("supernatural");
        waitFor(() -> told.toString().contains("showBlockList"));
        assertTrue(told.toString(), told.toString().contains("showBlockList") && told.toString().contains("showSearchElements"));
        assertEquals("[]", offMain.toString());
    }
}
