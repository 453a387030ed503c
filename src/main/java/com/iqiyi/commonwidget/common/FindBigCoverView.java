/*
 * Binds one ComicBean into a large cover card inflated from item_find_big_cover. setData fills the
 * cover, title, chapter-count text, hot count, attention count, up to three tags and a rank line,
 * each through its own setter, so callers can also update a single part. setFindRecommendStyle
 * restyles the same views for a different look, and because setData never resets those styles,
 * they stay for every later bind. A tap anywhere on the root view goes to the CoverClickListener
 * that is current at click time.
 */
package com.iqiyi.commonwidget.common;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.acg.basewidget.CommonCoverDraweeView;
import com.iqiyi.acg.basewidget.DensityUtil;
import com.iqiyi.acg.basewidget.UpdateTextHelper;
import com.iqiyi.acg.purecomic.bean.ComicBean;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.baseutils.ImageUrlSizer;
import com.iqiyi.acg.runtime.baseutils.TypefaceManager;
import com.iqiyi.commonwidget.R;

public class FindBigCoverView extends FrameLayout {
    private Context          context;
    private View             rootView;
    private CommonCoverDraweeView coverView;
    private TextView     chapterTitleView;
    private TextView     titleView;
    private LinearLayout lightspotLayout;
    private CommonCoverDraweeView lightspotImage;
    private TextView lightspotTextView;
    private FlexboxLayout tagsLayout;
    private TextView hotView;
    private TextView attentionView;
    private View     indicatorView;
    private View     maskView;

    private CoverClickListener coverClickListener;

    public FindBigCoverView(@NonNull Context context) {
        this(context, null);
    }

    public FindBigCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FindBigCoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.item_find_big_cover, this);
        coverView = (CommonCoverDraweeView) rootView.findViewById(R.id.img_comic_cover);
        chapterTitleView = (TextView) rootView.findViewById(R.id.tv_chapter_title);
        titleView = (TextView) rootView.findViewById(R.id.tv_comic_title);
        lightspotLayout = (LinearLayout) rootView.findViewById(R.id.ll_lightspot);
        lightspotImage = (CommonCoverDraweeView) rootView.findViewById(R.id.img_lightspot_1);
        lightspotTextView = (TextView) rootView.findViewById(R.id.tv_comic_lightspot);
        tagsLayout = (FlexboxLayout) rootView.findViewById(R.id.fl_tags);
        hotView = (TextView) rootView.findViewById(R.id.tv_comic_hot);
        attentionView = (TextView) rootView.findViewById(R.id.tv_comic_attention);
        indicatorView = rootView.findViewById(R.id.v_indicator);
        maskView = rootView.findViewById(R.id.v_mask);

        rootView.setOnClickListener(v -> {
            if(coverClickListener != null){
                coverClickListener.onCoverClick();
            }
        });
    }

    /**
     * Zero shows the 关注 label alone; any other value, negatives included, is formatted with
     * NumberFormatter.formatCountCn and placed in front of the label.
     */
    public void setAttention(long attention){
        String attentionStr;
        if(attention == 0){
            attentionStr = "关注";

        } else {
            attentionStr = NumberFormatter.formatCountCn(attention) + "关注";
        }
        attentionView.setText(attentionStr);
    }

    public void setCoverClickListener(CoverClickListener coverClickListener) {
        this.coverClickListener = coverClickListener;
    }

    public void setData(ComicBean comic){
        // A null bean leaves every view as the previous bind left it.
        if(comic == null){
            return;
        }

        loadCover(comic.getId(), comic.getImage_url());
        setTitle(comic.getTitle());
        // The serialize flag is true only when the status equals 1, and the returned text is
        // wrapped in full-width parentheses on the next line.
        String updateDesc = UpdateTextHelper.getChapterCountText(context, comic.getSerialize_status() == 1, comic.getLast_chapter_order(), 1);
        chapterTitleView.setText(String.format("（%s）", updateDesc));
        String hots;
        // A zero hot count shows the label alone; otherwise the count goes through formatCount,
        // not the formatCountCn used for attention.
        if(comic.getHot() == 0){
          hots = "人气";
        } else {
            hots = NumberFormatter.formatCount(comic.getHot()) + "人气";
        }
        hotView.setText(hots);
        setAttention(comic.getFavorites());
        // The 8dp tag margin is converted to pixels here because setTags takes its margin in
        // pixels.
        setTags(comic.getComic_tags(),R.drawable.bg_find_big_cover_tag,DensityUtil.dp2px(context,8f));
        setRankDesc(comic.getRank_desc(),comic.getRank_desc_image());
    }

    public void setFindRecommendStyle(){
        RelativeLayout findBigCover = (RelativeLayout) rootView.findViewById(R.id.root_layout);
        int dp12 = getResources().getDimensionPixelSize(R.dimen.home_recommend_item_margin);
        // Only left and right padding are set; top and bottom become 0, replacing whatever padding
        // the layout had.
        findBigCover.setPadding(dp12,0,dp12,0);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        indicatorView.setVisibility(GONE);
        maskView.setBackgroundResource(R.drawable.mask_home_card_20002);
        hotView.setVisibility(GONE);
        attentionView.setTypeface(TypefaceManager.getInstance().getMediumTypeface());
        attentionView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        // Unlike setCompoundDrawables, this call sizes the drawable to its intrinsic bounds
        // itself, so no setBounds is needed.
        attentionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_follow_24_normal,0,0,0);
        lightspotLayout.setBackgroundResource(R.drawable.tag_top_bg_8);
        // The 4dp corner radius is converted to pixels and set on the cover's drawee hierarchy.
        coverView.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(DensityUtil.dp2px(context,4f)));
    }


    public void setRankDesc(String desc,String imageUrl){
        // An empty description hides the whole layout, image included. An empty image URL is
        // passed as "" while the text still shows.
        if(!TextUtils.isEmpty(desc)){
            lightspotLayout.setVisibility(VISIBLE);
            lightspotTextView.setText(desc);
            lightspotImage.setImageURI(!TextUtils.isEmpty(imageUrl) ? imageUrl : "");
        } else {
            lightspotLayout.setVisibility(GONE);
        }
    }

    public void setTitle(String title){
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    public void loadCover(String comicId, String url) {
        // An empty URL returns without a request, so the cover keeps the image from the last bind.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequest frescoImageRequest = ImageRequestBuilder.newBuilderWithSource(
                Uri.parse(ImageUrlSizer.getInstance().buildSizedUrl(comicId, url, "_1080_608")))
                .build();
        coverView.setImageRequest(frescoImageRequest);
    }

    public void setTags(String tags,@DrawableRes int drawableId,int marginTags){
        // Empty tags clear the old tag views.
        if(TextUtils.isEmpty(tags)){
            tagsLayout.removeAllViews();
            return;
        }

        // String.split drops trailing empty entries, so "a,b," gives two tags.
        String[] tag = tags.split(",");
        if(tag.length > 0){
            FlexboxLayout.LayoutParams tagParam = new FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    FlexboxLayout.LayoutParams.MATCH_PARENT);
            // marginTags is used as a pixel right margin, and flex shrink 0 stops a tag from being
            // squeezed below its text width.
            tagParam.setMargins(0, 0, marginTags, 0);
            tagParam.setFlexShrink(0.0F);
            tagsLayout.removeAllViews();
            // Only indices 0 to 2 are read, and an empty entry still uses one of them, so "a,,b,c"
            // shows a and b.
            for(int i=0; i<tag.length; i++){
                // 显示3个标签后不再显示
                if(i > 2){
                    break;
                }

                View item = LayoutInflater.from(context).inflate(R.layout.common_item_tag_label, null, false);
                TextView tv = (TextView) item.findViewById(R.id.tv_content);
                // The background and white text are set on every inflated label before the
                // emptiness check; labels for empty entries are simply never added.
                tv.setBackgroundResource(drawableId);
                tv.setTextColor(getResources().getColor(R.color.color_ffffffff));
                if(!TextUtils.isEmpty(tag[i])){
                    tv.setText(tag[i]);
                    tagsLayout.addView(item, tagParam);
                }
            }
        }
    }

    public interface CoverClickListener {
        void onCoverClick();
    }
}
