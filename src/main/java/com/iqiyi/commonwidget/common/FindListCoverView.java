/*
 * Inflates a list-item card layout into this frame and binds one ComicBean to it: the cover image,
 * an optional rank banner, the serialization status, the title, the hot and favorite counts, and
 * up to three tags. init looks up every child view once, at construction. setData then fills those
 * views and can be called again on a reused view, because each visibility branch sets both the
 * shown and the hidden state. Clicks anywhere on the card are forwarded to whatever listener is
 * stored at the moment of the click.
 */
package com.iqiyi.commonwidget.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.CommonCoverDraweeView;
import com.iqiyi.acg.basewidget.CommonItemCoverView;
import com.iqiyi.acg.basewidget.UpdateTextHelper;
import com.iqiyi.acg.purecomic.bean.ComicBean;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.tag.AcgTagView;

public class FindListCoverView extends FrameLayout {

    private Context context;
    private View itemView;

    private CommonItemCoverView coverView;

    private LinearLayout highlightLayout;
    private CommonCoverDraweeView highlightImage;
    private TextView highlightText;

    private TextView serializeStatus;
    private TextView titleView;
    private TextView hotView;
    private TextView attentionView;

    private AcgTagView tagView1;
    private AcgTagView tagView2;
    private AcgTagView tagView3;


    private ItemClickListener itemClickListener;

    public FindListCoverView(@NonNull Context context) {
        this(context, null);
    }

    public FindListCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FindListCoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this view as root and attaching returns this view itself, so itemView and
        // its click listener refer to the FrameLayout rather than to a separate child.
        itemView = LayoutInflater.from(context).inflate(R.layout.item_find_list_cover, this);

        coverView = itemView.findViewById(R.id.cover);

        highlightLayout = itemView.findViewById(R.id.ll_highlight);
        highlightImage = itemView.findViewById(R.id.img_highlight);
        highlightText = itemView.findViewById(R.id.tv_highlight);

        serializeStatus = itemView.findViewById(R.id.serialize_status);
        titleView = itemView.findViewById(R.id.title);
        hotView = itemView.findViewById(R.id.hot);
        attentionView = itemView.findViewById(R.id.attention);
        tagView1 = itemView.findViewById(R.id.tag1);
        tagView2 = itemView.findViewById(R.id.tag2);
        tagView3 = itemView.findViewById(R.id.tag3);

        // The listener is read at click time, so setListItemClickListener may come before or after
        // this; with no listener set, clicks do nothing.
        itemView.setOnClickListener((v) -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick();
            }
        });
    }

    /**
     * A null bean is ignored and the previous binding stays on screen. The cover gets two URLs:
     * the value BitmapUtils.readCachedValue returns for the image URL with the "_750_422" suffix,
     * and the raw image URL.
     */
    public void setData(ComicBean comicBean) {
        if (comicBean == null)
            return;
        coverView.setCoverImageUrl(
                BitmapUtils.readCachedValue(comicBean.getImage_url(), "_750_422"),
                comicBean.getImage_url());

        bindRank(comicBean);

        // Only serialize_status == 1 counts as true; any other value passes false, together with
        // the last chapter order and 1.
        serializeStatus.setText(UpdateTextHelper.getChapterCountText(context, comicBean.getSerialize_status() == 1,
                comicBean.getLast_chapter_order(), 1));
        titleView.setText(comicBean.getTitle());
        // A zero count shows a fixed label instead of a number; hot uses formatCount while
        // favorites use formatCountCn.
        hotView.setText(comicBean.getHot() == 0 ? "人气" : NumberFormatter.formatCount(comicBean.getHot()));
        attentionView.setText(comicBean.getFavorites() == 0 ? "关注" : NumberFormatter.formatCountCn(comicBean.getFavorites()));

        bindTags(comicBean.getComic_tags());
    }

    /**
     * The banner shows only when rank_desc is non-empty. A null or empty banner image is turned
     * into "" before setImageURI.
     */
    private void bindRank(ComicBean comicBean) {
        if (!TextUtils.isEmpty(comicBean.getRank_desc())) {
            highlightLayout.setVisibility(VISIBLE);
            highlightText.setText(comicBean.getRank_desc());
            String imageUrl = TextUtils.isEmpty(comicBean.getRank_desc_image()) ? "" : comicBean.getRank_desc_image();
            highlightImage.setImageURI(imageUrl);
        } else {
            highlightLayout.setVisibility(GONE);
        }
    }
    /**
     * Tags come as one comma-separated string, and only the first three are shown. INVISIBLE keeps
     * each slot's space. Example: "a,b" shows a and b and hides tag3; "a,," splits to length 1
     * because split drops trailing empty strings; ",a" shows an empty tag1.
     */
    private void bindTags(String tags) {
        // 标签
        if (TextUtils.isEmpty(tags)) {
            tagView1.setVisibility(View.INVISIBLE);
            tagView2.setVisibility(View.INVISIBLE);
            tagView3.setVisibility(View.INVISIBLE);
            return;
        }
        String[] tagArray = tags.split(",");

        if (tagArray.length > 0) {
            tagView1.setVisibility(View.VISIBLE);
            tagView1.setText(tagArray[0]);
        } else {
            tagView1.setVisibility(View.INVISIBLE);
        }
        if (tagArray.length > 1) {
            tagView2.setVisibility(View.VISIBLE);
            tagView2.setText(tagArray[1]);
        } else {
            tagView2.setVisibility(View.INVISIBLE);
        }
        if (tagArray.length > 2) {
            tagView3.setVisibility(View.VISIBLE);
            tagView3.setText(tagArray[2]);
        } else {
            tagView3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns click forwarding off.
     */
    public void setListItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick();
    }
}
