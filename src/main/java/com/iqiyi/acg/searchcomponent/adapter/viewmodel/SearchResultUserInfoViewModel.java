/*
 * Binds one user profile from the search results into a row with avatar, badges, description and a
 * follow button, and reports statistics. A full bind hides the row for a null user, otherwise
 * fills the holder, sends an exposure statistic and installs a row click that forwards to the
 * callback. A partial bind reacts only to Follow payloads naming this user and flips both the
 * stored flag and the button. The holder's follow button opens the follow dialog through the
 * callback but never changes userFollowed itself.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.searchcomponent.AcgSearchActivity;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.SearchItemCallback;
import com.iqiyi.acg.searchcomponent.adapter.SearchUpdatePayload;
import com.iqiyi.commonwidget.feed.FeedItemModes;
import com.iqiyi.dataloader.beans.community.FeedUserBean;

public class SearchResultUserInfoViewModel extends AbsSearchViewModel {

    private FeedUserBean resultData;

    public SearchResultUserInfoViewModel(FeedUserBean resultBean, String mKeyword, String key) {
        // The view type is fixed at 15.
        super(15, mKeyword, key);
        this.resultData = resultBean;
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, final int position, final SearchItemCallback callback) {
        if (holder == null) {
            return;
        }
        if (resultData == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        SearchResultUserInfoViewHolder viewHolder = (SearchResultUserInfoViewHolder) holder;
        viewHolder.bindUser(resultData, callback);
        // An exposure statistic is sent on every full bind.
        sendUserInfoStat(position, resultData.id, false);

        // A fresh listener is set per bind so the click uses this model's user and bind position.
        // The callback gets type 0, and the click statistic is sent only when a callback exists.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.bindUserItem(s_e, resultData, 0, position);
                    sendUserInfoStat(position, resultData.id, true);
                }
            }
        });
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchItemCallback callback, SearchUpdatePayload payload) {
        // Only Follow payloads whose extra equals the user id as a decimal string are handled.
        // MODE_TWO sets followed, and any other value clears it. Other keys are ignored after the
        // base bind.
        super.bindViewHolder(holder, position, callback, payload);
        if (resultData == null) {
            return;
        }
        if (TextUtils.equals("Follow", payload.key)) {
            if (!TextUtils.equals(payload.extra, resultData.id + "")) {
                return;
            }
            SearchResultUserInfoViewHolder viewHolder = (SearchResultUserInfoViewHolder) holder;
            if (("" + FeedItemModes.MODE_TWO).equals(payload.value)) {
                resultData.userFollowed = true;
                viewHolder.setFollowState(true);
            } else {
                resultData.userFollowed = false;
                viewHolder.setFollowState(false);
            }
        }
    }

    /**
     * Caches the row's views once per holder. bindUser fills them from a user and wires the follow
     * button, and setFollowState reflects the flag.
     */
    public static class SearchResultUserInfoViewHolder extends AbsSearchViewModel.AbsSearchViewHolder {
        private SimpleDraweeView avatarView;
        private ImageView verifiedIcon;
        private TextView nameView;
        private ImageView memberIcon;
        private TextView descView;
        private ImageView followButton;

        public SearchResultUserInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.feed_avatar_view);
            verifiedIcon = itemView.findViewById(R.id.iv_feed_user_v);
            nameView = itemView.findViewById(R.id.tv_feed_user_name);
            memberIcon = itemView.findViewById(R.id.iv_feed_user_member);
            descView = itemView.findViewById(R.id.tv_feed_user_desc);
            followButton = itemView.findViewById(R.id.user_info_follow);

            // Both badges start hidden, and bindUser sets them again on each bind.
            verifiedIcon.setVisibility(View.GONE);
            memberIcon.setVisibility(View.GONE);
        }

        public void bindUser(@NonNull final FeedUserBean user, final SearchItemCallback callback) {
            avatarView.setImageURI(user.icon);
            // Bit 2 of type controls the verified badge. Type 3 shows it; type 1 hides it.
            verifiedIcon.setVisibility((user.type & 2) > 0 ? View.VISIBLE : View.GONE);
            nameView.setText(user.nickname);
            // The member badge appears only when funMember is exactly 1.
            memberIcon.setVisibility(user.funMember == 1 ? View.VISIBLE : View.GONE);
            // talentDesc wins over selfDesc. When both are empty, the default description resource
            // is shown.
            if (TextUtils.isEmpty(user.talentDesc) && TextUtils.isEmpty(user.selfDesc)) {
                descView.setText(R.string.user_default_desc);
            } else {
                descView.setText(TextUtils.isEmpty(user.talentDesc) ? user.selfDesc : user.talentDesc);
            }
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // The dialog is opened with an empty s_e rather than the model's s_e.
                        callback.showFollowDialog("", String.valueOf(user.id));
                    }
                    // The button keeps the stored userFollowed state until a Follow update
                    // arrives.
                    setFollowState(user.userFollowed);
                }
            });
            // The button starts in the state stored on the bean, so a reused holder does not keep
            // the previous user's state.
            setFollowState(user.userFollowed);
        }

        /**
         * When followed, the button shows the pressed image and is disabled so it cannot be tapped
         * again. When not followed, it is enabled with the normal image.
         */
        public void setFollowState(boolean follow) {
            followButton.setImageResource(follow ? R.drawable.follow_pressed_public : R.drawable.follow_normal_public);
            followButton.setEnabled(!follow);
        }
    }

    /**
     * Unlike the feed model, this always reports to search_result_more with the raw position.
     * Title is "20" for a click and "36" for an exposure.
     */
    private void sendUserInfoStat(int position, long resultId, boolean isClick) {
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("search_result_more");
        builder.setBlock("SRM:xiangguanmanyou");
        builder.setReferrer(resultId + "");
        builder.setPosition(position + "");
        builder.setSRq(mKey);
        builder.setS2(AcgSearchActivity.entranceRpage);
        builder.setSSource(AcgSearchActivity.searchSource);
        builder.setTitle(isClick ? "20" : "36");
        builder.sendClick();
    }
}
