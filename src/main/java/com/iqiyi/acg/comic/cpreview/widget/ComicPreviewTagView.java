/*
 * A frame layout that inflates the preview tag layout into itself when it is constructed, and
 * passes text on to the AcgTagView inside it.
 */
package com.iqiyi.acg.comic.cpreview.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.iqiyi.acg.comic.R;
import com.iqiyi.commonwidget.tag.AcgTagView;

public class ComicPreviewTagView extends FrameLayout {

    public ComicPreviewTagView(Context context) {
        this(context, null);
    }

    public ComicPreviewTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComicPreviewTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.comic_preview_tag, this);
    }

    /**
     * Returns this so calls can be chained. For empty or null text it returns null and leaves the
     * tag's text unchanged, so a caller that chains calls must check the result.
     */
    public ComicPreviewTagView setText(@NonNull String text) {
        if(TextUtils.isEmpty(text)){
            return null;
        }
        ((AcgTagView)findViewById(R.id.comic_preview_tag_txt)).setText(text);
        return this;
    }
}
