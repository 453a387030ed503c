/*
 * Binds a CommentsBean to a comment row showing the avatar, name, relative time, like count,
 * content and up to two reply previews. A like tap requires login, sends a click pingback and
 * calls ApiService to like or cancel. Only a true result updates the bean and icon and posts
 * MineInfoEvent 42. Content and reply taps post MineInfoEvent 38 or 39, depending on whether the
 * public receiver string is set. Content containing LogConstants.sentinel is split into quoted
 * text, replied user name and reply text, then rendered as colored HTML with each part escaped.
 */
package com.iqiyi.acg.commentcomponent.binder;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.api.ApiBaseObserver;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.router.UserPageRouter;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogConstants;
import com.iqiyi.acg.runtime.event.MineInfoEvent;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.dataloader.apis.ApiService;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;
import com.iqiyi.dataloader.utils.DateFormatUtils;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

public class CommentItemViewBinder extends ItemViewBinder<CommentEntity.CommentsBean, CommentItemViewBinder.CommentViewHolder> {

    /**
     * Selects the pingback page: 0 gives "comic_detail" and 1 gives "comic_reader". Any other
     * value sends an empty page. The no-argument constructor leaves it at 0.
     */
    private int mPage;

    /**
     * Set from outside after construction. When non-empty it is carried in the posted events and
     * makes taps post code 39. A null or empty value is sent as "" in like events.
     */
    public String receiver;

    public CommentItemViewBinder() {
    }

    public CommentItemViewBinder(int mPage) {
        this.mPage = mPage;
    }

    @NonNull
    @Override
    protected CommentViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_comment_pc, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final CommentViewHolder holder, @NonNull final CommentEntity.CommentsBean comment) {
        if (comment.getUserInfo() != null) {
            holder.avatarView.setImageURI(comment.getUserInfo().getIcon());
            holder.userNameView.setText(comment.getUserInfo().getUname());

            // The long literal keeps the product in long arithmetic. For example, 1600000000
            // seconds becomes 1600000000000 milliseconds without int overflow.
            holder.timeView.setText(DateFormatUtils.formatRelative(comment.getAddTime() * 1000L));

            // Reads the uid at click time from the bean captured for this bind.
            holder.headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPageRouter.openUserPage(holder.itemView.getContext(), comment.getUserInfo().getUid());
                }
            });

            // A zero count hides the number entirely rather than showing "0".
            if (comment.getLikes() == 0) {
                holder.praiseCountView.setVisibility(View.GONE);
            } else {
                holder.praiseCountView.setVisibility(View.VISIBLE);
                // Concatenating with "" passes a String. TextView.setText(int) would treat a bare
                // int as a string resource id.
                holder.praiseCountView.setText("" + comment.getLikes());
            }

            // Empty content clears the text, so a recycled holder does not keep a previous
            // comment's text.
            if (!TextUtils.isEmpty(comment.getContent())) {
                if (comment.getContent().contains(LogConstants.sentinel)) {
                    // Sentinel-separated content is rendered as HTML by setContentOnContains
                    // instead of being shown raw.
                    setContentOnContains(comment.getContent(), holder.contentView);
                } else {
                    holder.contentView.setText(comment.getContent());
                }
            } else {
                holder.contentView.setText("");
            }

        } else {
            // A comment without user info clears every user field and the header click. This keeps
            // a recycled holder from showing another comment's data. The cast picks the String
            // overload of setImageURI for the null.
            holder.avatarView.setImageURI((String) null);
            holder.userNameView.setText("");
            holder.timeView.setText("");
            holder.headerLayout.setOnClickListener(null);
            holder.praiseCountView.setVisibility(View.GONE);
            holder.contentView.setText("");
        }
        // The icon follows isAgree whether or not user info is present.
        if (comment.isAgree()) {
            holder.praiseIcon.setImageResource(R.drawable.ic_like_32_pressed);
        } else {
            holder.praiseIcon.setImageResource(R.drawable.ic_like_32_normal);
        }
        holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login. No pingback is sent and no request is made.
                if (!UserInfoHelper.isLogin()) {
                    UserInfoHelper.login(holder.itemView.getContext());
                    return;
                }
                // Sent before the request, while isAgree still holds the pre-tap state, so the
                // action recorded is the one being attempted.
                uploadLikeBtnPingBack(comment);
                if (comment.isAgree()) {
                    // Already liked, so this tap cancels. The else branch likes.
                    ApiService.cancelLikeComment(comment.getId(), new ApiBaseObserver<Boolean>() {
                        @Override
                        public void onError(Throwable e) {
                            // Only the base observer handles the error. The bean and icon keep
                            // their state.
                            super.onError(e);
                        }

                        @Override
                        public void onNext(Boolean result) {
                            // A false result leaves the bean and icon unchanged.
                            if (result) {
                                holder.praiseIcon.setImageResource(R.drawable.ic_like_32_normal);
                                comment.setLikes(comment.getLikes() - 1);
                                comment.setAgree(false);
                                // The adapter position is read when the response arrives. It is
                                // RecyclerView.NO_POSITION (-1) if the holder is no longer bound.
                                EventBus.getDefault().post(new MineInfoEvent(42,
                                        comment, TextUtils.isEmpty(receiver) ? "" : receiver, holder.getAdapterPosition()));
                            }
                        }
                    });
                } else {
                    ApiService.likeComment(comment.getId(), new ApiBaseObserver<Boolean>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void onNext(Boolean result) {
                            if (result) {
                                comment.setLikes(comment.getLikes() + 1);
                                comment.setAgree(true);
                                holder.praiseIcon.setImageResource(R.drawable.ic_like_32_pressed);
                                EventBus.getDefault().post(new MineInfoEvent(42,
                                        comment, TextUtils.isEmpty(receiver) ? "" : receiver, holder.getAdapterPosition()));
                            }
                        }
                    });
                }
            }
        });
        // With a receiver set, this posts code 39 with receiver and position. Without one, it
        // posts code 38 with comment and position.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(receiver)) {
                    EventBus.getDefault().post(new MineInfoEvent(39,
                            comment, receiver, holder.getAdapterPosition()));
                } else {
                    EventBus.getDefault().post(new MineInfoEvent(38,
                            comment, holder.getAdapterPosition()));
                }

            }
        });

        // The reply block appears only for a non-null, non-empty reply list. Otherwise it is
        // hidden so a recycled holder drops old replies.
        if (comment.getReplies() != null && comment.getReplies().size() > 0) {
            inflateReplyLayout(holder, comment);
        } else {
            holder.replyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Renders "name：content" with the name bold in #1a1a1a and the full-width colon plus content
     * in #B31A1A1A. Both parts are escaped first.
     */
    private String getHtml(String name, String content) {
        return "<font color = \"#1a1a1a\"><b>" + encodeText(name) + "</b></font><font color = \"#B31A1A1A\">：" + encodeText(content) + "</font>";
    }

    private String getHtml(String name, String content, String split, String me) {
        return "<font color = \"#1a1a1a\"><b>" + encodeText(name) + "：</b></font><font color = \"#B31A1A1A\">" + encodeText(split) + "</font>" +
                "<font color = \"#FF00CCCC\">" + encodeText(content) + "</font><font color = \"#B31A1A1A\">" + encodeText(me) + "</font>";
    }

    /**
     * Same layout as the four-argument version without the leading name, and with #FF1A1A1A for
     * the surrounding text.
     */
    private String getHtml(String content, String split, String me) {
        return "<font color = \"#FF1A1A1A\">" + encodeText(split) + "</font>" +
                "<font color = \"#FF00CCCC\">" + encodeText(content) + "</font><font color = \"#FF1A1A1A\">" + encodeText(me) + "</font>";
    }

    private static String encodeText(String text) {
        // A null becomes "". Characters such as < and & are escaped, so user text is shown
        // literally rather than parsed as tags by Html.fromHtml.
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    /**
     * The caller guarantees a non-empty reply list. A tap anywhere in the reply area posts code
     * 39, with receiver and an empty string when receiver is set.
     */
    private void inflateReplyLayout(@NonNull final CommentViewHolder holder, @NonNull final CommentEntity.CommentsBean comment) {
        holder.replyLayout.setVisibility(View.VISIBLE);
        holder.replyContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(receiver)) {
                    EventBus.getDefault().post(new MineInfoEvent(39,
                            comment, receiver, ""));
                } else {
                    EventBus.getDefault().post(new MineInfoEvent(39,
                            comment));
                }
            }
        });

        // One reply shows one line and two replies show two. Three or more show the first two plus
        // a "N条回复" line. N comes from getReplyCount, not from the list size, so it can count
        // replies that are not in the list.
        if (comment.getReplies().size() == 1) {
            holder.replyOneView.setVisibility(View.VISIBLE);
            holder.replyTwoView.setVisibility(View.GONE);
            holder.replyMoreView.setVisibility(View.GONE);
            initReplyContent(comment.getReplies().get(0), holder.replyOneView);
        } else if (comment.getReplies().size() == 2) {
            holder.replyOneView.setVisibility(View.VISIBLE);
            holder.replyTwoView.setVisibility(View.VISIBLE);
            holder.replyMoreView.setVisibility(View.GONE);
            initReplyContent(comment.getReplies().get(0), holder.replyOneView);
            initReplyContent(comment.getReplies().get(1), holder.replyTwoView);
        } else {
            holder.replyOneView.setVisibility(View.VISIBLE);
            holder.replyTwoView.setVisibility(View.VISIBLE);
            holder.replyMoreView.setVisibility(View.VISIBLE);
            initReplyContent(comment.getReplies().get(0), holder.replyOneView);
            initReplyContent(comment.getReplies().get(1), holder.replyTwoView);
            holder.replyMoreView.setText(comment.getReplyCount() + "条回复");
        }
    }

    private void initReplyContent(CommentEntity.CommentsBean comment, TextView view) {
        // Reads the reply's content and user info without null checks, so each reply must carry
        // both.
        if (comment.getContent().contains(LogConstants.sentinel)) {
            // content parts: quoted text, replied user name, reply text
            String[] split = comment.getContent().split(LogConstants.sentinel);
            String one = "";
            String two = "";
            String me = "";
            // Parts missing from content with fewer than three parts are left empty.
            if (split != null && split.length > 0) {
                // Example: content "x" + sentinel + "y" + sentinel + "z" gives one "x//", two
                // "@y：" and me "z". The line renders as "name：x//@y：z". split treats the sentinel
                // as a regex and drops trailing empty parts.
                one = split[0] + "//";
                two = split.length > 1 ? "@" + split[1] + "：" : "";
                me = split.length > 2 ? split[2] : "";
            }
            // The argument order is name, two, one, me. This places the quoted text before
            // "@user：", as getHtml(name, content, split, me) lays it out.
            view.setText(Html.fromHtml(getHtml(comment.getUserInfo().getUname(), two, one, me)));
        } else {
            String commentContent = getHtml(comment.getUserInfo().getUname(), comment.getContent());
            view.setText(Html.fromHtml(commentContent));
        }
    }

    /**
     * Top-level version of the reply split: the same three parts, but without the author name in
     * front.
     */
    private void setContentOnContains(String content, TextView view) {
        // content parts: quoted text, replied user name, reply text
        String[] split = content.split(LogConstants.sentinel);
        String one = "";
        String two = "";
        String me = "";
        if (split != null && split.length > 0) {
            one = split[0] + "//";
            // Example: content "x" + sentinel + "y" gives one "x//", two "@y：" and me "". The text
            // shows "x//@y：".
            two = split.length > 1 ? "@" + split[1] + "：" : "";
            me = split.length > 2 ? split[2] : "";
        }
        // one is reused to hold the finished HTML string.
        one = getHtml(two, one, me);
        view.setText(Html.fromHtml(one));
    }

    private void uploadLikeBtnPingBack(CommentEntity.CommentsBean comment) {
        // A null comment sends nothing.
        if (comment == null) {
            return;
        }
        String fromPage = "";
        if (mPage == 0) {
            fromPage = "comic_detail";
        } else if (mPage == 1) {
            fromPage = "comic_reader";
        }
        // The like pingback as the app's other like buttons send it (Pingback2: page, type, id).
        Pingback2.PingbackBuilder statisticsBuilder = Pingback2.create().builder();
        statisticsBuilder.setRpage(fromPage);
        statisticsBuilder.setTitle("20");
        statisticsBuilder.setReferrer(comment.getId());
        // Uses the state before the request completes: a liked comment reports "unlike".
        statisticsBuilder.setAction(comment.isAgree() ? "unlike" : "like");
        statisticsBuilder.sendClick();
    }

    /**
     * Holds every view the bind code touches. They are looked up once when item_comment_pc is
     * inflated.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout headerLayout;
        private SimpleDraweeView avatarView;
        private ImageView smallVipIcon;
        private TextView userNameView;
        private ImageView userVipIcon;
        private TextView timeView;
        private LinearLayout praiseLayout;
        private ImageView praiseIcon;
        private TextView praiseCountView;
        private TextView contentView;
        private LinearLayout replyLayout;
        private LinearLayout replyContentLayout;
        /**
         * Package-private, unlike the other views, but used only through the holder passed to
         * inflateReplyLayout.
         */
        TextView replyOneView;
        TextView replyTwoView;
        TextView replyMoreView;

        public CommentViewHolder(View itemView) {
            super(itemView);

            headerLayout = itemView.findViewById(R.id.rl_header);
            avatarView = itemView.findViewById(R.id.img_user_avatar_icon_view);
            smallVipIcon = itemView.findViewById(R.id.small_user_vip);
            userNameView = itemView.findViewById(R.id.tv_user_name);
            userVipIcon = itemView.findViewById(R.id.img_user_vip);
            timeView = itemView.findViewById(R.id.tv_time);
            praiseLayout = itemView.findViewById(R.id.ll_praise);
            praiseIcon = itemView.findViewById(R.id.img_praise);
            praiseCountView = itemView.findViewById(R.id.tv_praise_num);
            contentView = itemView.findViewById(R.id.tv_comment_content);
            replyLayout = itemView.findViewById(R.id.ll_comment_reply);
            replyContentLayout = itemView.findViewById(R.id.ll_comment_reply_content);

            replyOneView = itemView.findViewById(R.id.tv_reply_one);
            replyTwoView = itemView.findViewById(R.id.tv_reply_two);
            replyMoreView = itemView.findViewById(R.id.tv_reply_more);
        }
    }
}
