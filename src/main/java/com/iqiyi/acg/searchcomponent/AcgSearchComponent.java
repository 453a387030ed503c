/*
 * Registers a page tag for each search screen, then serves search actions routed through the March
 * component framework. The one-argument onCall handles only the topic-tag action: it opens
 * AcgSearchTTActivity with every incoming param plus the caller id, and it delivers no result
 * itself. The four-argument onCall answers the default community word query by delivering success
 * or failure at once. It also opens AcgSearchActivity for the common search action and delivers
 * success as soon as the screen is started. Both launch paths start from the supplied context when
 * it is an Activity; otherwise they start from the app context with a new-task flag. Unknown
 * actions return false and deliver nothing.
 */
package com.iqiyi.acg.searchcomponent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.componentmodel.search.SearchDefaultBean;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.component.MarchComponent;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.tracking.RPageRegistry;
import com.iqiyi.acg.searchcomponent.category.AcgSearchCategoryFragment;
import com.iqiyi.acg.searchcomponent.community.AcgSearchTTActivity;
import com.iqiyi.acg.searchcomponent.mix.AcgSearchMixResultFragment;
import com.iqiyi.acg.searchcomponent.search.SearchDefaultWordPresenter;
import com.iqiyi.acg.searchcomponent.suggest.AcgSearchSuggestFragment;
import com.iqiyi.dataloader.beans.search.SearchDefaultWordData;

public class AcgSearchComponent implements MarchComponent {
    static {
        // Runs once when the class loads, keying each screen by its simple class name, so renaming
        // one of these classes changes the key it is registered under.
        RPageRegistry.putRpage(AcgSearchActivity.class.getSimpleName(), "default_rpage");
        RPageRegistry.putRpage(AcgSearchCategoryFragment.class.getSimpleName(), "search_more");
        RPageRegistry.putRpage(AcgSearchSuggestFragment.class.getSimpleName(), "ignore_rpage");
        RPageRegistry.putRpage(AcgSearchMixResultFragment.class.getSimpleName(), "search_results");
        RPageRegistry.putRpage(AcgSearchTTActivity.class.getSimpleName(), "topiclabel_add");
    }

    @Override
    public String getName() {
        return "AcgSearchComponent";
    }

    @Override
    public long getVersion() {
        return 1;
    }

    @Override
    public boolean onCall(MarchRequest marchRequest) {
        // A missing context or params still gets a FAIL result delivered, so the caller is not
        // left waiting, but the call reports itself unhandled.
        if(marchRequest.getContext() == null || marchRequest.getParams() == null) {
            MarchManager.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
            return false;
        }
        String actionType = marchRequest.getParams().getString("action_type");
        // Only this action is handled here; every other action falls through to return false
        // without delivering a result.
        if(TextUtils.equals(actionType, "ACTION_SEARCH_TOPIC_TAG")){
            Intent intent = new Intent(marchRequest.getContext(), AcgSearchTTActivity.class);
            // All request params are copied into the intent, and the caller id is stored under
            // "CallerId", so the opened screen has both.
            intent.putExtras(marchRequest.getParams());
            intent.putExtra("CallerId", marchRequest.getCallerId());
            Context context = marchRequest.getContext();
            if(context instanceof Activity){
                context.startActivity(intent);
            }else {
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK, and the app-wide context is used in place of the
                // request's context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppState.context.startActivity(intent);
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean onCall(MarchRequest marchRequest, Context context, String actionType, Bundle input) {
        if(TextUtils.equals(actionType, "get_default_community_word")){
            // The presenter is built from the request's context and returns the keyword directly.
            // A null bean becomes FAIL; otherwise its word and title are wrapped in a
            // SearchDefaultBean.
            SearchDefaultWordData.DefaultCommunityKeyWordBean bean = new SearchDefaultWordPresenter(marchRequest.getContext()).fetchDefaultKeyword();
            MarchResult result;
            if(bean == null) {
                result = new MarchResult(null, MarchResult.ResultType.FAIL);
            } else {
                result = new MarchResult(new SearchDefaultBean(bean.search_word, bean.search_title),
                        MarchResult.ResultType.SUCCESS);
            }
            MarchManager.deliverResult(marchRequest.getCallerId(), result);
            return true;
        } else if(TextUtils.equals(actionType, "ACTION_SEARCH_COMMON")){
            // search_type falls back to 1 when the params lack it. entrance_rpage becomes null
            // when absent.
            int type = marchRequest.getParams().getInt("search_type", 1);
            String from = marchRequest.getParams().getString("entrance_rpage");
            Intent intent = new Intent(marchRequest.getContext(), AcgSearchActivity.class);
            intent.putExtra("search_type", type);
            intent.putExtra("entrance_rpage", from);

            // The default text is passed through as a Serializable. The two flags become false
            // when the params lack them.
            intent.putExtra("default_search_text", marchRequest.getParams().getSerializable("default_search_text"));
            intent.putExtra("immediate_search", marchRequest.getParams().getBoolean("immediate_search"));
            intent.putExtra("mix_search_order_community_first", marchRequest.getParams().getBoolean("mix_search_order_community_first"));

            // The context parameter, not the request's context, decides which launch path is
            // taken, although the intent was built with the request's context.
            if(context instanceof Activity) {
                context.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppState.context.startActivity(intent);
            }
            // Success means only that the screen was started, not that any search ran.
            MarchManager.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }

        return false;
    }
}
