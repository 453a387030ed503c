/*
 * Shows the users of a search result block as rows, each with avatar, badges, description, counts
 * and a follow button. setData swaps in a new SearchCategoryBean and redraws every row; a partial
 * bind with a "Follow" payload only changes one row's followed state. Row clicks and follow clicks
 * go to the SearchItemCallback set through setClickListener, and both binds and row clicks send
 * pingbacks through reportClick.
 */
package com.iqiyi.acg.searchcomponent.mix;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.searchcomponent.AcgSearchActivity;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.SearchItemCallback;
import com.iqiyi.acg.searchcomponent.adapter.SearchUpdatePayload;
import com.iqiyi.commonwidget.feed.FeedItemModes;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.search.SearchCategoryBean;

import java.util.List;

public class SearchResultUserBlockAdapter extends RecyclerView.Adapter<SearchResultUserBlockAdapter.UserViewHolder> {
    /**
     * Without a listener set, row clicks send no pingback and both row and follow clicks do
     * nothing.
     */
    private SearchItemCallback clickListener;
    private SearchCategoryBean<FeedUserBean> userData;

    @Override
    public int getItemCount() {
        // A null block or an empty user list gives zero rows.
        return userData == null || CollectionUtils.isEmpty(userData.dataList) ?
                0 : userData.dataList.size();
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.search_result_userblock_user_item, parent, false);
        return new UserViewHolder(itemView);
    }

    public void setClickListener(SearchItemCallback clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Redraws every row, so each visible row is bound again and sends its bind pingback again.
     */
    public void setData(SearchCategoryBean<FeedUserBean> data) {
        this.userData = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        if (userData == null || CollectionUtils.isEmpty(userData.dataList)) {
            return;
        }

        holder.bindItem(userData.dataList.get(position), position);
        // Every bind of a non-null user sends a pingback with action type 36, so rebinding a row sends it again.
        if (userData.dataList.get(position) != null) {
            reportClick(position, userData.dataList.get(position).id, false);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is read and it must be a SearchUpdatePayload; an empty payload
        // list falls back to a full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            FeedUserBean data = userData.dataList.get(position);
            SearchUpdatePayload payload = (SearchUpdatePayload) payloads.get(0);
            if (TextUtils.equals("Follow", payload.key)) {
                // The update applies only when the payload extra equals this row's user id as a
                // string, so updates meant for other rows are ignored.
                if (data == null || !TextUtils.equals(payload.extra, "" + data.id)) {
                    return;
                }

                // A value equal to FeedItemModes.MODE_TWO marks the user followed; any other value
                // marks them not followed, and the bean is changed too, so a later full bind shows
                // the same state.
                if ((FeedItemModes.MODE_TWO + "").equals(payload.value)) {
                    data.userFollowed = true;
                    holder.setFollowed(true);
                } else {
                    data.userFollowed = false;
                    holder.setFollowed(false);
                }
            }
        }
    }

    /**
     * isBtn true sends title "20" (used for row clicks), false sends "36" (used for binds);
     * keyword and source come from the static fields of AcgSearchActivity.
     */
    private void reportClick(int position, long dataId, boolean isBtn) {
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("search_result_page");
        builder.setBlock("SRP:xiangguanmanyou");
        builder.setReferrer(dataId + "");
        builder.setPosition("" + position);
        builder.setStype("2");
        builder.setSRq(AcgSearchActivity.searchKeyword);
        builder.setSSource(AcgSearchActivity.searchSource);
        builder.setTitle(isBtn ? "20" : "36");
        builder.sendClick();
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        private View itemView;

        private ImageView funIcon;
        private SimpleDraweeView avatar;
        private ImageView vIcon;
        private TextView nameView;
        private TextView descView;
        private TextView infoView;
        private ImageView followButton;

        public UserViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            funIcon = itemView.findViewById(R.id.search_result_user_block_user_fun);
            avatar = itemView.findViewById(R.id.search_result_user_block_user_avatar);
            vIcon = itemView.findViewById(R.id.search_result_user_block_user_v);
            nameView = itemView.findViewById(R.id.search_result_user_block_user_name);
            descView = itemView.findViewById(R.id.search_result_user_block_desc);
            infoView = itemView.findViewById(R.id.search_result_user_block_info);
            followButton = itemView.findViewById(R.id.search_result_user_block_follow_btn);
        }

        /**
         * A null user hides the row, and nothing else is bound for it.
         */
        void bindItem(FeedUserBean data, final int position) {
            if (data == null) {
                itemView.setVisibility(View.GONE);
                return;
            }
            itemView.setVisibility(View.VISIBLE);

            // The row click looks the user up again by position to send the pingback, then passes
            // the bean captured at bind time to the listener.
            itemView.setOnClickListener(v -> {
                if (clickListener != null) {
                    reportClick(position, userData.dataList.get(position).id, true);
                    clickListener.bindUserItem("", data, 0, 0);
                }
            });

            funIcon.setVisibility(data.funMember == 1 ? View.VISIBLE : View.GONE);
            avatar.setImageURI(data.icon);
            // The badge shows when bit 2 of type is set: type 3 gives 3 & 2 = 2 and shows it, type
            // 1 gives 0 and hides it.
            vIcon.setVisibility((data.type & 2) > 0 ? View.VISIBLE : View.GONE);
            nameView.setText(data.nickname);
            // The talent text wins over the self text; the default string appears only when both
            // are empty.
            if (TextUtils.isEmpty(data.talentDesc) && TextUtils.isEmpty(data.selfDesc)) {
                descView.setText(R.string.user_default_desc);
            } else {
                descView.setText(TextUtils.isEmpty(data.talentDesc) ? data.selfDesc : data.talentDesc);
            }
            // Only the follower count is shortened by NumberFormatter; the post count is shown as
            // the raw number.
            infoView.setText("粉丝" + NumberFormatter.formatCountShort(data.followCount) + " 帖子" + data.feedCount);
            followButton.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.showFollowDialog("", String.valueOf(data.id));
                }
            });
            setFollowed(data.userFollowed);
        }

        private void setFollowed(boolean followed) {
            // A followed user's button is selected and disabled, so it can't be pressed again
            // until an update marks the user not followed.
            followButton.setSelected(followed);
            followButton.setEnabled(!followed);
        }
    }
}
