/*
 * Binds one collection entry into a card layout. The constructor looks up every child view once.
 * The setters then push the cover, title, prompt, update flag, chapter and counters into those
 * views, and the listener setters attach caller-supplied handlers to specific child views. Most
 * data appears twice, in a primary view and a matching Dup view, and setItemData writes both in
 * step so each copy shows the same text, colour and visibility. Loading the cover also feeds the
 * image's dominant colour back into the prompt's stroke, so setCoverUrl changes promptText as well
 * as the image.
 */
package com.iqiyi.acg.collectioncomponent;

import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.basewidget.RelativeDateUtils;
import com.iqiyi.acg.basewidget.StrokeTextView;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.acg.runtime.baseutils.FontManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.beans.collection.R;

class CollectionItemHolder extends CollectionItemView {

    /**
     * Views are found once in the constructor and reused on every bind. Each field needs a
     * matching id in the inflated layout; otherwise findViewById leaves it null and the first
     * setter that touches it throws.
     */
    private SimpleDraweeView coverImage;
    private LinearLayout titleContainer;
    private TextView collectionName;
    private TextView updateTime;
    /**
     * Each Dup view mirrors the field above it, and setItemData writes the same value to both, so
     * a change made to one view must also be made to its pair.
     */
    private TextView updateTimeDup;
    private TextView chapterTitle;
    private TextView chapterTitleDup;
    private StrokeTextView promptText;
    private TextView lookLatestText;

    private LinearLayout collectionInfo;
    private LinearLayout collectionInfoDup;
    private LinearLayout commentIcon;
    private LinearLayout commentIconDup;
    private TextView commentText;
    private TextView commentTextDup;
    private LinearLayout likeIcon;
    private LinearLayout likeIconDup;
    private TextView likeText;
    private TextView likeTextDup;

    CollectionItemHolder(View itemView) {
        coverImage = itemView.findViewById(R.id.bookcover);
        titleContainer = itemView.findViewById(R.id.collection_title_container);
        collectionName = itemView.findViewById(R.id.collection_name);
        updateTime = itemView.findViewById(R.id.tv_update_time);
        updateTimeDup = itemView.findViewById(R.id.tv_update_time_dup);
        chapterTitle = itemView.findViewById(R.id.tv_chapter_title);
        chapterTitleDup = itemView.findViewById(R.id.tv_chapter_title_dup);
        promptText = itemView.findViewById(R.id.tv_prompt);
        lookLatestText = itemView.findViewById(R.id.tv_look_latest);

        collectionInfo = itemView.findViewById(R.id.ll_collection_info);
        collectionInfoDup = itemView.findViewById(R.id.ll_collection_info_dup);
        commentIcon = itemView.findViewById(R.id.tv_comment_icon);
        commentIconDup = itemView.findViewById(R.id.tv_comment_icon_dup);
        commentText = itemView.findViewById(R.id.tv_comment_txt);
        commentTextDup = itemView.findViewById(R.id.tv_comment_txt_dup);
        likeIcon = itemView.findViewById(R.id.tv_like_icon);
        likeIconDup = itemView.findViewById(R.id.tv_like_icon_dup);
        likeText = itemView.findViewById(R.id.tv_like_txt);
        likeTextDup = itemView.findViewById(R.id.tv_like_txt_dup);

        // The regular typeface from FontManager is applied only when one is available; otherwise
        // the prompt keeps the font set by the layout.
        Typeface typeface = FontManager.getInstance().getRegularTypeface();
        if (typeface != null) {
            promptText.setTypeface(typeface);
        }
        // Stroke drawing is switched on here so that the colour set later from setCoverUrl shows
        // as an outline around the prompt text.
        promptText.setStrokeEnable(true);
    }

    @Override
    void setCheckable(boolean show) {

    }

    void setSelected(boolean select) {

    }

    @Override
    void setContentClickListener(View.OnClickListener listener) {

    }

    @Override
    void setContentLongClickListener(View.OnLongClickListener listener) {

    }

    @Override
    void setProgressText(String text) {
        // Null and empty text both show a fixed placeholder in the name view rather than leaving
        // it blank.
        if (TextUtils.isEmpty(text)) {
            text = "读取中";
        }
        collectionName.setText(text);
    }

    @Override
    void setSubtitle(String text) {
        // With no subtitle the prompt is removed from layout (GONE, not INVISIBLE). It is shown
        // again on the next non-empty call, so a reused card does not keep an old prompt.
        if (TextUtils.isEmpty(text)) {
            promptText.setVisibility(View.GONE);
            return;
        }
        promptText.setVisibility(View.VISIBLE);
        promptText.setText(text);
    }

    @Override
    void setDescription(String text) {
        if (TextUtils.isEmpty(text)) {

        }
    }

    @Override
    void setMoreClickListener(View.OnClickListener listener) {
        // The more handler goes to the duplicate comment icon, while the plain comment icon
        // receives the tag handler in setTagClickListener.
        commentIconDup.setOnClickListener(listener);
    }

    @Override
    void setCollectClickListener(View.OnClickListener listener) {
        // The collect handler is bound to the duplicate like icon, while the download handler
        // below goes to the plain like icon.
        likeIconDup.setOnClickListener(listener);
    }

    @Override
    void setDownloadClickListener(View.OnClickListener listener) {
        likeIcon.setOnClickListener(listener);
    }

    @Override
    void setReadClickListener(View.OnClickListener listener) {
        lookLatestText.setOnClickListener(listener);
    }

    @Override
    void setRemoveClickListener(View.OnClickListener listener) {
        // A tap on the cover image runs the remove handler.
        coverImage.setOnClickListener(listener);
    }

    @Override
    void setCancelClickListener(View.OnClickListener listener) {
        // The cancel handler fires on a tap anywhere in the title container.
        titleContainer.setOnClickListener(listener);
    }

    @Override
    void setItemData(long chapterId, String chapterTitle, boolean isCached, String updateTime,
                     boolean isReadOver, long commentNum, long likeNum) {

        // The day difference is taken from the updateTime argument; text that is not a time in
        // milliseconds falls back to the current time.
        long updateMillis = System.currentTimeMillis();
        // Long.parseLong throws NumberFormatException for null as well as for non-numeric text, so
        // both cases keep the current time.
        try {
            updateMillis = Long.parseLong(updateTime);
        } catch (NumberFormatException e) {
            // keep the current time
        }
        // The day count drives both the flag style chosen below and the label text. For example,
        // if getDaysSince returns 3 and the item is not read over, the older flag is chosen and
        // the label is whatever formatDaysAgo(3) returns.
        int dayDiff = RelativeDateUtils.getDaysSince(updateMillis);
        String dateInfo = RelativeDateUtils.formatDaysAgo(dayDiff);
        // Both chapter title copies take the read colour when isReadOver is true and the normal
        // title colour otherwise.
        this.chapterTitle.setTextColor(AppState.context.getResources()
                .getColor(isReadOver ? R.color.bookshelf_item_read_title_txt_color
                        : R.color.bookshelf_item_title_txt_color));
        this.chapterTitleDup.setTextColor(AppState.context.getResources()
                .getColor(isReadOver ? R.color.bookshelf_item_read_title_txt_color
                        : R.color.bookshelf_item_title_txt_color));
        // The flag style is chosen in priority order: read over wins regardless of age, then a
        // dayDiff of 0 gets the latest style, and any other value, including a negative one, gets
        // the older style.
        if (isReadOver) {
            this.updateTime.setBackgroundResource(R.drawable.ic_bookshelf_item_flag_read);
            this.updateTime.setTextColor(AppState.context.getResources().getColor(R.color.bookshelf_item_read_flag_txt_color));
            this.updateTimeDup.setBackgroundResource(R.drawable.ic_bookshelf_item_flag_read);
            this.updateTimeDup.setTextColor(AppState.context.getResources().getColor(R.color.bookshelf_item_read_flag_txt_color));
        } else if (dayDiff == 0) {
            this.updateTime.setBackgroundResource(R.drawable.ic_bookshelf_item_flag_latest);
            this.updateTime.setTextColor(AppState.context.getResources().getColor(R.color.bookshelf_item_latest_flag_txt_color));
            this.updateTimeDup.setBackgroundResource(R.drawable.ic_bookshelf_item_flag_latest);
            this.updateTimeDup.setTextColor(AppState.context.getResources().getColor(R.color.bookshelf_item_latest_flag_txt_color));
        } else {
            this.updateTime.setBackgroundResource(R.drawable.ic_bookshelf_item_flag_older);
            this.updateTime.setTextColor(AppState.context.getResources().getColor(R.color.bookshelf_item_older_flag_txt_color));
            this.updateTimeDup.setBackgroundResource(R.drawable.ic_bookshelf_item_flag_older);
            this.updateTimeDup.setTextColor(AppState.context.getResources().getColor(R.color.bookshelf_item_older_flag_txt_color));
        }
        // Counts are shown as plain decimal strings with no shortening, so 12000 displays as
        // 12000.
        this.commentText.setText(String.valueOf(commentNum));
        this.commentTextDup.setText(String.valueOf(commentNum));
        this.likeText.setText(String.valueOf(likeNum));
        this.likeTextDup.setText(String.valueOf(likeNum));

        // A null or empty label hides both flag copies; the background and colour chosen above are
        // applied either way.
        if (TextUtils.isEmpty(dateInfo)) {
            this.updateTime.setVisibility(View.GONE);
            updateTimeDup.setVisibility(View.GONE);
        } else {
            this.updateTime.setVisibility(View.VISIBLE);
            updateTimeDup.setVisibility(View.VISIBLE);
            this.updateTime.setText(dateInfo);
            updateTimeDup.setText(dateInfo);
        }
        // The parameter chapterTitle shadows the field, so this checks the string argument and the
        // field is reached through this.chapterTitle. An empty title hides both copies.
        if (TextUtils.isEmpty(chapterTitle)) {
            this.chapterTitle.setVisibility(View.GONE);
            chapterTitleDup.setVisibility(View.GONE);
        } else {
            this.chapterTitle.setVisibility(View.VISIBLE);
            chapterTitleDup.setVisibility(View.VISIBLE);
            this.chapterTitle.setText(chapterTitle);
            chapterTitleDup.setText(chapterTitle);
        }

    }

    @Override
    void setShareClickListener(View.OnClickListener listener) {
        // The share handler goes to the duplicate info row, and the select handler below goes to
        // the plain info row.
        collectionInfoDup.setOnClickListener(listener);
    }

    @Override
    void setSelectClickListener(View.OnClickListener listener) {
        collectionInfo.setOnClickListener(listener);
    }

    @Override
    void setTagClickListener(View.OnClickListener listener) {
        commentIcon.setOnClickListener(listener);
    }

    @Override
    void setCoverUrl(String url) {
        // An empty URL returns before any request is made, leaving whatever image and stroke
        // colour the view already had from an earlier bind.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The image is loaded from the URL that BitmapUtils.readCachedValue returns for this url
        // and suffix, not from the raw argument.
        String cachedUrl = BitmapUtils.readCachedValue(url, "_1080_608");
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(cachedUrl))
                .build();
        // The same request object is handed to the dominant colour loader below, so the stroke
        // tint comes from the image requested for display, and each callback overwrites the stroke
        // colour.
        coverImage.setImageRequest(imageRequest);
        // tint the prompt stroke with the color taken from the cover
        BitmapUtils.loadDominantColor(imageRequest, new BitmapUtils.ColorCallback() {
            @Override
            public void onColor(int color) {
                promptText.setStrokeColor(color);
            }
        });
    }
}
