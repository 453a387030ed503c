/*
 * Shows one nested reply line with its author name, or "author 回复 target" as a prefix, drawn as
 * tappable spans. setData hides the row when there is no bean or no content, builds a
 * SpannableStringBuilder with LinkSpan click ranges and highlight color ranges, and installs
 * LinkTouchListener on the text. That listener maps each touch to a character offset and calls the
 * ClickableSpan under it on finger-up. A span click sends the matching user's uid to the
 * CommentContentListener through notifyReply.
 */
package com.iqiyi.acg.commentcomponent.widget.flat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.commonwidget.comment.CommentContentListener;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

public class FlatCommentReplyItem extends FrameLayout {
    TextView contentView;
    private Context context;
    private View itemView;
    private CommentContentListener replyListener;

    public FlatCommentReplyItem(@NonNull Context context) {
        this(context, null);
    }

    public FlatCommentReplyItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlatCommentReplyItem(@NonNull Context context,
                                @Nullable AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
        this.context = context;

        itemView = LayoutInflater.from(this.context).inflate(R.layout.view_comment_reply_item, this);
        bindViews();
    }

    private void bindViews() {
        contentView = itemView.findViewById(R.id.content);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setData(final CommentDetailModel.ContentListBean bean, String uid) {
        // Visibility depends only on the bean and its content; when the user info is null, the
        // text keeps whatever an earlier call set.
        setVisibility(bean != null && !TextUtils.isEmpty(bean.getContent()) ? VISIBLE : GONE);
        if (bean != null && bean.getUserInfo() != null) {
            SpannableStringBuilder ssb;
            // The longer form is used when the reply has a target user whose uid differs from the
            // given uid; a null uid with any target whose uid is not null also counts.
            boolean isReply = bean.getToUserInfo() != null && !TextUtils.equals(bean.getToUserInfo().getUid(), uid);
            if (isReply) {
                // Null names become "" so the span offsets below can use their lengths.
                final String fFromName = emptyIfNull(bean.getUserInfo().getNickName());
                final String fToName = emptyIfNull(bean.getToUserInfo().getNickName());
                ssb = new SpannableStringBuilder();
                ssb.append(fFromName).append(" 回复 ").append(fToName).append("：").append(bean.getContent());
                // The sender's name covers 0 to its length, e.g. "Bo" gives 0 to 2.
                ssb.setSpan(new LinkSpan() {
                    @Override
                    public void onClick(View widget) {
                        super.onClick(widget);
                        notifyReply(bean.getUserInfo().getUid());
                    }
                }, 0, fFromName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                ssb.setSpan(new LinkSpan() {
                    @Override
                    public void onClick(View widget) {
                        super.onClick(widget);
                        notifyReply(bean.getToUserInfo().getUid());
                    }
                }, 3 + fFromName.length(),
                        5 + fFromName.length() + fToName.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // The highlight color resource tints the same ranges as the link spans.
                ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comment_item_high_color)), 0,
                        fFromName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comment_item_high_color)),
                        fFromName.length() + 3,
                        fFromName.length() + fToName.length() + 5,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else {
                // Without a target user only "name：content" is shown.
                final String fFromName = emptyIfNull(bean.getUserInfo().getNickName());
                ssb = new SpannableStringBuilder(fFromName);
                ssb.append("：").append(bean.getContent());
                // The range also includes the full-width colon after the name, e.g. "Bo" gives 0
                // to 3.
                ssb.setSpan(new LinkSpan() {
                    @Override
                    public void onClick(View widget) {
                        super.onClick(widget);
                        notifyReply(bean.getUserInfo().getUid());
                    }
                }, 0, 1 + fFromName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comment_item_high_color)), 0,
                        1 + fFromName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            contentView.setText(ssb);
            // Link taps are handled by this listener instead of a movement method, and the
            // listener clears any movement method on each touch.
            contentView.setOnTouchListener(new LinkTouchListener());
        }
    }

    /**
     * Null and empty input both return "", so callers never handle null.
     */
    private String emptyIfNull(String str) {
        if (!TextUtils.isEmpty(str)) {
            return str;
        }
        return "";
    }

    /**
     * Without a listener, span taps are ignored.
     */
    private void notifyReply(String uid) {
        if (replyListener != null) {
            replyListener.onUserSelected(uid);
        }
    }

    public void setReplyContainerListener(CommentContentListener back) {
        replyListener = back;
    }

    /**
     * One shared runnable is created on the first touch and is posted or removed on the view it
     * was created for.
     */
    public static class LinkTouchListener implements View.OnTouchListener {
        private LongPressRunnable longPressRunnable;

        private static class LongPressRunnable implements Runnable {
            private View view;

            LongPressRunnable(View view) {
                this.view = view;
            }

            @Override
            public void run() {
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (longPressRunnable == null) {
                longPressRunnable = new LongPressRunnable(v);
            }

            TextView textView = (TextView) v;
            // Clearing the movement method means span clicks come only from this listener.
            textView.setMovementMethod(null);

            CharSequence text = textView.getText();
            // The factory gives a Spannable view of the text, so getSpans works even when getText
            // returns plain text.
            Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
            int action = event.getAction();

            // Only down and up events are hit-tested; move events fall through and return false.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // Touch coordinates are converted into layout coordinates by removing padding and
                // adding scroll, e.g. x 50 with left padding 10 and scrollX 0 gives 40.
                int x = (int) event.getX();
                int y = (int) event.getY();
                x -= textView.getTotalPaddingLeft();
                y -= textView.getTotalPaddingTop();
                x += textView.getScrollX();
                y += textView.getScrollY();

                Layout layout = textView.getLayout();
                int line = layout.getLineForVertical(y);
                int offset = layout.getOffsetForHorizontal(line, x);
                // A zero-length query returns the spans that cover the touched character.
                ClickableSpan[] spans = spannable.getSpans(offset, offset, ClickableSpan.class);
                if (spans.length != 0) {
                    // Down only schedules the runnable after the system long-press timeout; up
                    // cancels it and clicks the first span found, so a click needs both events to
                    // land on a span.
                    if (action == MotionEvent.ACTION_DOWN) {
                        v.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                    } else {
                        v.removeCallbacks(longPressRunnable);
                        spans[0].onClick(textView);
                    }
                    // Returning false for touches outside any span lets the TextView and its
                    // parents handle them.
                    return true;
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture drops the pending runnable so it does not run later.
                v.removeCallbacks(longPressRunnable);
            }
            return false;
        }
    }

    /**
     * Spans use the paint's link color without an underline. The base onClick does nothing, and
     * setData's subclasses call it before notifying the listener.
     */
    public static class LinkSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {

        }
    }

    public void setHot(boolean hot) {
    }
}
