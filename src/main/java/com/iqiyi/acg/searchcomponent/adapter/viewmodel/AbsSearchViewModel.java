/*
 * Defines the base item model of the search list and the factory that turns a type code into a
 * holder over the matching layout. Each model fixes its type code, a source key and a query key at
 * construction. createViewHolder maps that type code to a layout and holder class. Each subclass
 * fills the holder in bindViewHolder, and most check the holder class before casting it.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.SearchItemCallback;
import com.iqiyi.acg.searchcomponent.adapter.SearchItemModelType;
import com.iqiyi.acg.searchcomponent.adapter.SearchUpdatePayload;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchResultCommonViewHolder;
import com.iqiyi.acg.searchcomponent.category.viewmodel.SearchResultAlbumInfoViewModel$SearchResultAlbumInfoViewHolder;
import com.iqiyi.acg.searchcomponent.category.viewmodel.SearchResultTagInfoViewModel$SearchResultTagInfoViewHolder;
import com.iqiyi.acg.searchcomponent.category.viewmodel.SearchResultTopicInfoViewModel$SearchResultTopicInfoViewHolder;
import com.iqiyi.acg.searchcomponent.mix.viewmodel.SearchResultTagBlockViewModel$SearchResultTagBlockViewHolder;
import com.iqiyi.acg.searchcomponent.mix.viewmodel.SearchResultTopicBlockViewModel$SearchResultTopicBlockViewHolder;
import com.iqiyi.acg.searchcomponent.mix.viewmodel.SearchResultUserBlockViewModel;
import com.iqiyi.acg.searchcomponent.suggest.viewmodel.SearchHistoryViewModel;
import com.iqiyi.acg.searchcomponent.suggest.viewmodel.SearchSuggestViewModel;

import java.io.Serializable;

/**
 * Implements Serializable, so any field a subclass adds must also be serializable for the model to
 * be written out.
 */
public abstract class AbsSearchViewModel implements Serializable {
    /**
     * Base holder whose onShow, onHide and onRelease hooks do nothing; the loading holder
     * overrides the first two to start and stop its animation, so calls to them need to come in
     * pairs.
     */
    public static class AbsSearchViewHolder extends RecyclerView.ViewHolder {
        public AbsSearchViewHolder(View itemView) {
            super(itemView);
        }

        public void onShow() {
        }

        public void onHide() {
        }

        public void onRelease() {
        }
    }

    /**
     * Type code chosen by each subclass constructor, for example 10 for the block divider and 12
     * for a block header; it matches the case in createViewHolder that builds that model's holder.
     */
    public final
    @SearchItemModelType
    int type;
    /**
     * Set from the sourceKey argument; result and header models pass it to callback methods such
     * as bindResultItem and markItemChanged.
     */
    public final String s_e;
    public final String mKey;

    /**
     * All three fields are final, so a model's type and keys cannot change after construction.
     */
    public AbsSearchViewModel(@SearchItemModelType int type, String key, String sourceKey) {
        this.type = type;
        this.s_e = sourceKey;
        mKey = key;
    }

    /**
     * Fills a holder built for this model's type; position is the adapter position, and callback
     * may be null, which the subclasses test before use.
     */
    public abstract void bindViewHolder(AbsSearchViewHolder holder, int position, SearchItemCallback callback);

    /**
     * Each branch inflates with attachToRoot false, so the returned holder's view is not yet added
     * to parent and the list attaches it itself.
     */
    public static
    @NonNull
    AbsSearchViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, @SearchItemModelType int viewType) {
        // Adding a model type needs a case here; without one the item is drawn with the block
        // divider layout.
        switch (viewType) {
            case 0:
                return new SearchHistoryViewModel.SearchHistoryViewHolder(inflater.inflate(R.layout.search_history_item, parent, false));
            case 1:
                return new SearchHistoryViewModel.SearchHotViewHolder(inflater.inflate(R.layout.search_hot_item, parent, false));
            case 2:
                return new SearchSuggestViewModel.SearchSuggestViewHolder(inflater.inflate(R.layout.search_suggest_item, parent, false));
            case 3:
                // Types 3, 4, 5 and 18 share the common result layout and holder, so their models
                // must bind into SearchResultCommonViewHolder fields.
                return new SearchResultCommonViewHolder(inflater.inflate(R.layout.search_result_common_item, parent, false));
            case 4:
                return new SearchResultCommonViewHolder(inflater.inflate(R.layout.search_result_common_item, parent, false));
            case 5:
                return new SearchResultCommonViewHolder(inflater.inflate(R.layout.search_result_common_item, parent, false));
            case 6:

                return new SearchEmptyViewModel.SearchEmptyViewHolder(inflater.inflate(R.layout.loading_layout_empty, parent, false));
            case 7:
                return new SearchLoadingViewModel.SearchLoadingViewHolder(inflater.inflate(R.layout.loading_layout_loading, parent, false));
            // Type 8 reuses the history holder class over the suggest-empty layout instead of the
            // history item layout.
            case 8:
                return new SearchHistoryViewModel.SearchHistoryViewHolder(inflater.inflate(R.layout.search_suggest_empty_item, parent, false));
            case 9:
                return new SearchEndViewModel.SearchEndViewHolder(inflater.inflate(R.layout.search_result_end_item, parent, false));
            case 10:
                return new SearchBlockDividerViewModel.SearchBlockDividerViewHolder(inflater.inflate(R.layout.search_block_divider, parent, false));
            case 11:
                return new SearchItemDividerViewModel.SearchItemDividerViewHolder(inflater.inflate(R.layout.search_item_divider, parent, false));
            case 12:
                return new SearchBlockHeaderViewModel.SearchBlockHeaderViewHolder(inflater.inflate(R.layout.search_block_header, parent, false));
            case 13:
                return new SearchResultPureComicCommViewModel$SearchResultPureComicCommViewHolder(inflater.inflate(R.layout.search_result_pure_comic_comm_item, parent, false));
            case 14:
                return new SearchResultAlbumInfoViewModel$SearchResultAlbumInfoViewHolder(inflater.inflate(R.layout.search_result_albuminfo_item, parent, false));
            case 15:
                return new SearchResultUserInfoViewModel.SearchResultUserInfoViewHolder(inflater.inflate(R.layout.search_result_userinfo_item, parent, false));
            case 16:
                return new SearchResultTopicInfoViewModel$SearchResultTopicInfoViewHolder(inflater.inflate(R.layout.search_result_topicinfo_item, parent, false));
            // Types 17 and 21 share the feed block holder and layout.
            case 17:
            case 21:
                return new SearchResultFeedViewModel.SearchResultFeedViewHolder(inflater.inflate(R.layout.search_result_feedblock_item, parent, false));
            case 18:
                return new SearchResultCommonViewHolder(inflater.inflate(R.layout.search_result_common_item, parent, false));


            case 19:
                return new SearchResultUserBlockViewModel.SearchResultUserBlockViewHolder(inflater.inflate(R.layout.search_result_userblock_item, parent, false));
            case 20:
                return new SearchResultTopicBlockViewModel$SearchResultTopicBlockViewHolder(inflater.inflate(R.layout.search_result_topicblock_item, parent, false));
            case 23:
                return new SearchResultTagInfoViewModel$SearchResultTagInfoViewHolder(inflater.inflate(R.layout.search_result_taginfo_item, parent, false));
            case 24:
                return new SearchResultTagBlockViewModel$SearchResultTagBlockViewHolder(inflater.inflate(R.layout.search_result_tagblock_item, parent, false));

            case 25:
                return new SearchBlockHeaderPostInfoViewModel$SearchBlockHeaderPostInfoViewHolder(inflater.inflate(R.layout.search_block_header_post, parent, false));

            // Fallback for any code without a case, such as 22, so the method returns a divider
            // holder and never null.
            default:
                new SearchBlockDividerViewModel.SearchBlockDividerViewHolder(inflater.inflate(R.layout.search_block_divider, parent, false));
                return new SearchBlockDividerViewModel.SearchBlockDividerViewHolder(inflater.inflate(R.layout.search_block_divider, parent, false));
        }
    }

    /**
     * Payload overload whose base body does nothing, so a call to it changes nothing unless the
     * subclass overrides it.
     */
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchItemCallback callback,
                               SearchUpdatePayload payload) {

    }
}
