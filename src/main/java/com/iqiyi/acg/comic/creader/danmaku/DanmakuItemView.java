/*
 * Shows one danmaku's text in one of four child views and switches between them by member type,
 * like state and selection. Fun members (funMember == 1) use the VIP layout when highlighted and
 * the normal tag otherwise; other users use the cover text when highlighted and the plain text
 * otherwise. setContent writes the same text into all four, so switching only changes visibility.
 * The container's click listeners and action callbacks drive setCurrentSelected and setLike.
 */
package com.iqiyi.acg.comic.creader.danmaku;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.commonwidget.tag.AcgTagView;
import com.iqiyi.dataloader.beans.purecomic.comic.DanmakuItemBean;

public class DanmakuItemView extends FrameLayout {

    private TextView contentText;
    private TextView coverText;
    private AcgTagView normalTag;
    private AcgTagView vipTag;
    private RelativeLayout vipLayout;
    private boolean isFunMember;
    private boolean isLike;
    private boolean isSelected = false;

    public DanmakuItemView(Context context) {
        this(context, null);
    }

    public DanmakuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        // The layout must supply all four views, since setDanmakuItemBean and updateVisibility use
        // them without the null checks setContent makes.
        inflate(context, R.layout.comic_reader_danmaku_item, this);
        contentText = findViewById(R.id.danmaku_item_txt);
        coverText = findViewById(R.id.danmaku_item_cover);
        vipLayout = findViewById(R.id.rl_danmaku_vip);
        ImageView vipImage = findViewById(R.id.img_vip);
        vipTag = findViewById(R.id.tag_vip_danmaku);
        normalTag = findViewById(R.id.tag_fun_danmaku_normal);
    }

    public void setContent(String content) {
        if(contentText != null) {
            contentText.setText(String.valueOf(content));
        }
        if(coverText != null) {
            coverText.setText(String.valueOf(content));
        }
        if(vipTag != null) {
            vipTag.setText(String.valueOf(content));
        }
        if(normalTag != null) {
            normalTag.setText(String.valueOf(content));
        }
    }

    public void setCurrentSelected(boolean currentSelected){
        isSelected = currentSelected;
        updateVisibility();
    }

    /**
     * Picks the view from the bean's like flag alone, as a new item is not selected; e.g. a liked
     * non-member shows only the cover text.
     */
    public void setDanmakuItemBean(DanmakuItemBean danmakuItemBean){
        isFunMember = danmakuItemBean.funMember == 1;
        isLike = danmakuItemBean.isLike;
        if (isFunMember) {
            vipLayout.setVisibility(isLike ? View.VISIBLE : View.GONE);
            normalTag.setVisibility(isLike ? View.GONE : View.VISIBLE);
            contentText.setVisibility(View.GONE);
            coverText.setVisibility(View.GONE);
        } else {
            vipLayout.setVisibility(View.GONE);
            normalTag.setVisibility(View.GONE);
            contentText.setVisibility(isLike ? View.GONE : View.VISIBLE);
            coverText.setVisibility(isLike ? View.VISIBLE : View.GONE);
        }
        setContent(danmakuItemBean.content);
    }

    /**
     * Unliking hides the whole item; liking refreshes which child shows, then makes the item
     * visible again.
     */
    public void setLike(boolean like){
        AcgLog.logNetMessage("after like click: " + like + " isFunMember: " + isFunMember);
        isLike = like;
        if(!like){
            setVisibility(View.GONE);
        } else{
            updateVisibility();
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Highlighted when selected or liked; only an unselected, unliked item shows the plain
     * variant, e.g. a liked member that is deselected keeps the VIP layout.
     */
    private void updateVisibility() {
        if (isFunMember) {
            if(!isSelected && !isLike) {
                vipLayout.setVisibility(View.GONE);
                normalTag.setVisibility(View.VISIBLE);
            }else {
                vipLayout.setVisibility(View.VISIBLE);
                normalTag.setVisibility(View.GONE);
            }
        } else {
            if(!isSelected && !isLike) {
                contentText.setVisibility(View.VISIBLE);
                coverText.setVisibility(View.GONE);
            }else {
                contentText.setVisibility(View.GONE);
                coverText.setVisibility(View.VISIBLE);
            }
        }
    }
}
