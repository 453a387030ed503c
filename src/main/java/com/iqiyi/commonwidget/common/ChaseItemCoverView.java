/*
 * Binds one ComicBean into a card inflated from item_cover_chase. setComicInfo fills the chapter
 * prompt, cover, title, video icon, hot count, up to three tags and a highlight line, passing the
 * cover to loadCover, the tags to setTags and the hot icon to setLeftDrawable. Child views are
 * looked up once in initView and kept in fields, so every later bind reuses them. Taps on the
 * cover and on the unlike area go to listeners that can be set or replaced at any time, because
 * each click reads the current field.
 */
package com.iqiyi.commonwidget.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.acg.basewidget.CommonCoverDraweeView;
import com.iqiyi.acg.basewidget.DensityUtil;
import com.iqiyi.acg.purecomic.bean.ComicBean;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.baseutils.ImageUrlSizer;
import com.iqiyi.acg.runtime.baseutils.StatusCodes;
import com.iqiyi.commonwidget.R;

public class ChaseItemCoverView extends FrameLayout {
    private Context context;
    private View rootView;
    private CommonCoverDraweeView coverView;
    private TextView chapterTitleView;
    private TextView comicTitleView;
    private TextView lightspotView;
    private ImageView videoIconView;
    private CommonCoverDraweeView lightspotImage;
    private RelativeLayout unLikeLayout;
    private ImageView unLikeIcon;
    private FlexboxLayout tagsLayout;
    private TextView hotView;

    private ComicCoverClickListener comicCoverClickListener;
    private UnLikeClickListener unLikeClickListener;

    public ChaseItemCoverView(@NonNull Context context) {
        this(context, null);
    }

    public ChaseItemCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChaseItemCoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.item_cover_chase, this);
        coverView = (CommonCoverDraweeView) rootView.findViewById(R.id.img_comic_cover);
        chapterTitleView = (TextView) rootView.findViewById(R.id.tv_chapter_title);
        comicTitleView = (TextView) rootView.findViewById(R.id.tv_comic_title);
        lightspotView = (TextView) rootView.findViewById(R.id.tv_comic_lightspot);
        videoIconView = (ImageView) rootView.findViewById(R.id.img_comic_video);
        lightspotImage = (CommonCoverDraweeView) rootView.findViewById(R.id.img_lightspot_1);
        unLikeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_unlike);
        unLikeIcon = (ImageView) rootView.findViewById(R.id.img_recommend_unlike_reason);
        tagsLayout = (FlexboxLayout) rootView.findViewById(R.id.fl_tags);
        hotView = (TextView) rootView.findViewById(R.id.tv_comic_hot);

        // The listener field is read at click time, so a listener set after construction still
        // gets the tap, and a null one turns the tap into a no-op.
        coverView.setOnClickListener(v -> {
            if (comicCoverClickListener != null) {
                comicCoverClickListener.onCoverClick();
            }
        });

        // The callback receives the unlike icon, not the clicked layout.
        unLikeLayout.setOnClickListener(v -> {
            if (unLikeClickListener != null) {
                unLikeClickListener.onUnLikeClick(unLikeIcon);
            }
        });
    }

    public void setComicCoverClickListener(ComicCoverClickListener comicCoverClickListener) {
        this.comicCoverClickListener = comicCoverClickListener;
    }

    /**
     * A null bean returns before any view is touched, so the card keeps the previous bean's
     * content.
     */
    public void setComicInfo(ComicBean info) {
        if (info == null) {
            return;
        }
        // A null or empty prompt becomes "" so no text is left over from an earlier bind.
        chapterTitleView.setText(TextUtils.isEmpty(info.getPrompt()) ? "" : info.getPrompt());
        loadCover(info.getId(), coverView, info.getImage_url());
        comicTitleView.setText(TextUtils.isEmpty(info.getTitle()) ? "" : info.getTitle());
        // The video icon shows only when the code resolved from the comic id equals CODE_1; any
        // other result hides it with GONE, so it also takes no space.
        videoIconView.setVisibility(StatusCodes.resolveCode(info.getId()).equals(StatusCodes.CODE_1) ? VISIBLE : GONE);
        setLeftDrawable(context,R.drawable.search_ic_hot,hotView);
        // A zero hot count is still run through formatCount and shown in front of the label.
        hotView.setText(String.format("%s人气", NumberFormatter.formatCount(info.getHot())));
        // Empty tags clear the previous tag views and show none.
        setTags(info.getComic_tags());
        // The rank description wins over the attraction point: when both are non-empty, only the
        // rank text and its image show, and when neither is set, both the text and the image are
        // hidden.
        if (!TextUtils.isEmpty(info.getRank_desc())) {
            lightspotView.setVisibility(VISIBLE);
            lightspotImage.setVisibility(VISIBLE);
            lightspotView.setText(info.getRank_desc());
            // An empty image URL is passed as "" rather than skipped, so the image view gets a
            // call on every bind that shows the text.
            lightspotImage.setImageURI(!TextUtils.isEmpty(info.getRank_desc_image()) ? info.getRank_desc_image() : "");
        } else if (!TextUtils.isEmpty(info.getAttractionPoint())) {
            lightspotView.setVisibility(VISIBLE);
            lightspotImage.setVisibility(VISIBLE);
            lightspotView.setText(info.getAttractionPoint());
            lightspotImage.setImageURI(!TextUtils.isEmpty(info.getAttractionLeftImage()) ? info.getAttractionLeftImage() : "");
        } else {
            lightspotView.setVisibility(GONE);
            lightspotImage.setVisibility(GONE);
        }
    }

    public void setComicUnLikeClickListener(UnLikeClickListener unLikeClickListener) {
        this.unLikeClickListener = unLikeClickListener;
    }

    public interface ComicCoverClickListener {
        void onCoverClick();
    }

    public interface UnLikeClickListener {
        void onUnLikeClick(ImageView view);
    }

    /**
     * With an empty cover URL nothing is requested and the view keeps whatever image it had
     * before. Otherwise the URL goes through ImageUrlSizer together with the comic id and the
     * "_1080_608" argument before Fresco loads it.
     */
    private void loadCover(String comicId, CommonCoverDraweeView coverView, String coverStr) {
        if (!TextUtils.isEmpty(coverStr)) {
            ImageRequest frescoImageRequest = ImageRequestBuilder.newBuilderWithSource(
                    Uri.parse(ImageUrlSizer.getInstance().buildSizedUrl(comicId, coverStr, "_1080_608"))).build();
            coverView.setImageRequest(frescoImageRequest);
        }
    }

    private void setTags(String tags){
        if(TextUtils.isEmpty(tags)){
            tagsLayout.removeAllViews();
            return;
        }

        // String.split drops trailing empty entries, so "a,b," gives two tags, but empty entries
        // in the middle stay in the array.
        String[] tag = tags.split(",");
        if(tag != null && tag.length > 0){
            FlexboxLayout.LayoutParams tagParam = new FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    FlexboxLayout.LayoutParams.MATCH_PARENT);
            // The 8dp right margin is converted to pixels for this screen, and flex shrink 0 keeps
            // a tag from being squeezed narrower than its text.
            tagParam.setMargins(0, 0, DensityUtil.dp2px(context,8f), 0);
            tagParam.setFlexShrink(0.0F);
            // Old tags are cleared before the new ones are added.
            tagsLayout.removeAllViews();
            // The limit counts split entries, not added views: an empty entry still uses one of
            // the three slots, so "a,,b,c" shows only a and b.
            for(int i=0; i<tag.length; i++){
                // 显示3个标签后不再显示
                if(i > 2){
                    break;
                }

                // Inflating with a null parent leaves the label detached until addView attaches it
                // with tagParam.
                View item = LayoutInflater.from(context).inflate(R.layout.common_item_tag_label, null, false);
                TextView tv = (TextView) item.findViewById(R.id.tv_content);
                if(!TextUtils.isEmpty(tag[i])){
                    tv.setText(tag[i]);
                    tagsLayout.addView(item, tagParam);
                }
            }
        }
    }

    /**
     * setCompoundDrawables draws with the drawable's current bounds, which start out empty, so
     * they are first set to the drawable's minimum size; without this the icon would not show.
     */
    private void setLeftDrawable(Context context, int drawableId, TextView textView) {
        Drawable hotDrawable = ContextCompat.getDrawable(context, drawableId);
        hotDrawable.setBounds(0, 0, hotDrawable.getMinimumWidth(), hotDrawable.getMinimumHeight());
        textView.setCompoundDrawables(hotDrawable, null, null, null);
    }
}
