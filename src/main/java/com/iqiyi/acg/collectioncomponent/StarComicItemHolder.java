/*
 * Binds one starred-comic row by implementing CollectionItemView's setters against views looked up
 * once in the constructor. The text setters build status lines and titles that contain a "*"
 * placeholder, which a CenteredImageSpan icon then covers. Click targets are split: the cover
 * takes remove clicks, the title area takes content clicks, the cancel text takes cancel clicks,
 * and cover and title share long clicks.
 */
package com.iqiyi.acg.collectioncomponent;

import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.basewidget.CenteredImageSpan;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.beans.collection.R;

/**
 * 漫画item holder
 */

class StarComicItemHolder extends CollectionItemView {
    /**
     * Binds a starred comic row. Several listener setters are left empty; the remove listener is
     * bound to the cover.
     */
    private SimpleDraweeView cover;
    private TextView name;
    private ImageView updateIcon;
    private ViewGroup titleLayout;

    private TextView updateInfo;
    private LinearLayout cancelLayout;
    private TextView cancelText;
    private TextView briefText;

    /**
     * All lookups happen once here, and every setter uses these fields, so each id must exist in
     * the inflated row layout.
     */
    StarComicItemHolder(View itemView) {
        cover = (SimpleDraweeView) itemView.findViewById(R.id.bookcover);
        name = (TextView) itemView.findViewById(R.id.collection_name);
        updateIcon = (ImageView) itemView.findViewById(R.id.update_icon);
        titleLayout = (ViewGroup) itemView.findViewById(R.id.layout_title);
        updateInfo = (TextView) itemView.findViewById(R.id.tv_update_info);
        cancelLayout = (LinearLayout) itemView.findViewById(R.id.ll_collection_cancel);
        cancelText =(TextView) itemView.findViewById(R.id.tv_cancel_collect);

        briefText = (TextView) itemView.findViewById(R.id.tv_brief);
    }

    @Override
    void setCoverUrl(String coverUrl) {
        // An empty url returns early without touching the cover, so the view keeps whatever image
        // request it already had.
        if (TextUtils.isEmpty(coverUrl)){
            return;
        }
        // The raw url goes through BitmapUtils.readCachedValue with the "_330_440" suffix, and the
        // Fresco request is built from the result.
        Uri url = Uri.parse(BitmapUtils.readCachedValue(coverUrl, "_330_440"));
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(url).build();
        cover.setImageRequest(request);
    }

    @Override
    void setCollectClickListener(View.OnClickListener listener) {
    }

    @Override
    void setDownloadClickListener(View.OnClickListener listener) {
    }

    @Override
    void setReadClickListener(View.OnClickListener listener) {
    }

    @Override
    void setExtraText(String text) {
    }

    @Override
    void setShareClickListener(View.OnClickListener listener) {
    }

    @Override
    void setTagClickListener(View.OnClickListener listener) {
    }

    @Override
    void setMoreClickListener(View.OnClickListener listener) {
    }

    @Override
    void setSelectClickListener(View.OnClickListener listener) {
    }

    @Override
    void setRemoveClickListener(View.OnClickListener listener) {
        cover.setOnClickListener(listener);
    }

    @Override
    void setCancelClickListener(View.OnClickListener listener) {
        // Only the text inside the cancel layout is clickable; setCancelVisible shows or hides the
        // whole layout.
        cancelText.setOnClickListener(listener);
    }

    void setCancelVisible(boolean visible){
        cancelLayout.setVisibility(visible? View.VISIBLE:View.GONE);
    }

    @Override
    void setSubtitle(String subtitle) {
        // A null or empty subtitle hides the brief line instead of leaving a blank row.
        briefText.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        briefText.setText(subtitle);
    }

    /***
     * 显示连载状态和最新章节，有更新时间时在前面加上时间
     */
    @Override
    void setItemData(long lastUpdateTime, String latestChapterName, boolean completed,
                     String lastChapterName, boolean readAll, long scheduleRate, long lastReadTime) {
        // Only lastUpdateTime, latestChapterName and completed affect the text; the other
        // parameters are not read.
        StringBuilder sb = new StringBuilder();
        String lastUpdateTimeStr = formatUpdateTime(lastUpdateTime);
        // Completed is checked first, so a finished comic reads "已完结 " even when it also has a
        // latest chapter name.
        if (completed) {
            sb.append("已完结 ");
        } else if (!TextUtils.isEmpty(latestChapterName)) {
            sb.append("更新至 ");
        } else {
            sb.append("更新中 ");
        }

        if (!TextUtils.isEmpty(latestChapterName)) {
            sb.append(latestChapterName);
        }
        if (!TextUtils.isEmpty(lastUpdateTimeStr)) {
            lastUpdateTimeStr += "  *  ";
            // The time prefix is put in front after the status text is built, e.g. an update 3
            // days old with chapter "第10话" gives "3天前  *  更新至 第10话".
            sb.insert(0, lastUpdateTimeStr);
            SpannableString spannableString = new SpannableString(sb);

            // The first "*" is the one in the prefix just inserted, so the dot image replaces
            // exactly that character.
            spannableString.setSpan(new CenteredImageSpan(AppState.appContext, R.drawable.clec_ic_dot), sb.indexOf("*"), sb.indexOf("*") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            updateInfo.setText(spannableString);
        } else {

            // Without a time string the plain status text is shown, with no dot.
            updateInfo.setText(sb);
        }

    }

    @Override
    void setSelected(boolean selected) {
        // Selection state is shown only through the update icon's visibility.
        if (selected) {
            updateIcon.setVisibility(View.VISIBLE);
        } else {
            updateIcon.setVisibility(View.GONE);
        }
    }

    @Override
    void setProgressText(String tips) {
        // Writes into the name view and replaces any title there; empty or null tips fall back to
        // "读取中".
        String text = "";
        if (TextUtils.isEmpty(tips)) {
            text += "*  读取中";
        } else {
            text += "*  " + tips;
        }
        SpannableString spannableString = new SpannableString(text);
        // The "*" at index 0 becomes the icon image, followed by two spaces and then the text.
        spannableString.setSpan(new CenteredImageSpan(AppState.appContext, R.drawable.home_tag_lightnovel), text.indexOf("*"), text.indexOf("*") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        name.setText(spannableString);
    }

    @Override
    void setContentLongClickListener(View.OnLongClickListener listener) {
        // Long clicks are shared by cover and title, while plain clicks on these two views go to
        // different listeners.
        cover.setOnLongClickListener(listener);
        titleLayout.setOnLongClickListener(listener);
    }

    @Override
    void setContentClickListener(View.OnClickListener listener) {
        titleLayout.setOnClickListener(listener);
    }

    private String formatUpdateTime(long lastUpdateTime) {
        // Zero or negative times give an empty string, which makes setItemData skip both the time
        // prefix and the dot.
        if (lastUpdateTime <= 0) {
            return "";
        }
        long now = System.currentTimeMillis();
        // Between one hour and one day old reads "今天"; from one to seven days it counts whole
        // days, e.g. 3.5 days gives "3天前".
        if (now >= lastUpdateTime + 60 * 60 * 1000 && now < lastUpdateTime + 24 * 60 * 60 * 1000) {
            return "今天";
        } else if (now >= lastUpdateTime + 24 * 60 * 60 * 1000 && now < lastUpdateTime + 7 * 24 * 60 * 60 * 1000) {
            return ((now - lastUpdateTime) / (24 * 60 * 60 * 1000)) + "天前";
        } else {
            return "1周前";
        }
    }


}
