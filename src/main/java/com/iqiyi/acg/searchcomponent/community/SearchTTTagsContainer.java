/*
 * A titled tag section that shows a list of FeedTagBean items as clickable tag views in a
 * FlowLayout, with an error view and an option button, and passes tag, option and retry taps to
 * one OnTagsActionListener. Every constructor inflates the layout and binds the children in
 * initView, so the child fields are set once construction ends. setContent drives the state: a
 * null list shows the error view, an empty list hides the section, and a non-empty list rebuilds
 * the tags up to maxLimit. After each setContent call, updateTopMargin adds or removes this view's
 * top margin depending on whether any direct child is visible.
 */
package com.iqiyi.acg.searchcomponent.community;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.FlowLayout;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.dataloader.beans.community.FeedTagBean;

import java.util.ArrayList;
import java.util.List;

public class SearchTTTagsContainer extends FrameLayout {
    private LoadingView errorView;
    private View optionBtn;
    private FlowLayout tagsLayout;
    private TextView titleView;
    private View historyHeader;

    /**
     * Refilled by each non-null setContent call, including null entries and entries past maxLimit;
     * a null call returns before the clear and leaves the previous contents.
     */
    private List<FeedTagBean> tagBeans = new ArrayList<>();

    private int horizontalSpacing;
    private int verticalSpacing;
    private int expandedTopMargin;

    /**
     * Cap on tag views built per setContent call; the default means no cap, and a change applies
     * only from the next setContent call.
     */
    private int maxLimit = Integer.MAX_VALUE;

    /**
     * Single listener, null until setOnClickCallback; every tap handler checks for null, so taps
     * before then are ignored.
     */
    private OnTagsActionListener clickListener;

    public SearchTTTagsContainer(@NonNull Context context) {
        this(context, null);
    }

    public SearchTTTagsContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchTTTagsContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Only usable on API 21 and above, since it calls the four-argument FrameLayout constructor;
     * it binds views the same way as the others.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchTTTagsContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // The dp values are converted to pixels once: 12dp and 14dp gaps between tags, and a 40dp
        // top margin that updateTopMargin applies while a child is visible.
        horizontalSpacing = ScreenUtils2.dp2px(context, 12.0f);
        verticalSpacing = ScreenUtils2.dp2px(context, 14.0f);

        expandedTopMargin = ScreenUtils2.dp2px(context, 40.0f);

        // With attachToRoot true the inflated views become children of this FrameLayout, so the
        // findViewById calls below can find them and must come after this line.
        LayoutInflater.from(context).inflate(R.layout.search_tt_tags_container_view, this, true);

        titleView = findViewById(R.id.search_tt_tags_title);
        historyHeader = findViewById(R.id.search_tt_history_tags_header);
        errorView = findViewById(R.id.search_tt_tags_error);
        optionBtn = findViewById(R.id.search_tt_tags_option_btn);
        tagsLayout = findViewById(R.id.search_tt_tags);

        optionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onOptionClick();
                }
            }
        });

        tagsLayout.setHorizontalSpacing(horizontalSpacing);
        tagsLayout.setVerticalSpacing(verticalSpacing);

        // Retry first checks connectivity; with no network it only shows a toast and onRetry is
        // not called.
        errorView.setErrorListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtils.isNetworkAvailable(AppState.appContext)) {
                    ToastUtils2.showToast(v.getContext(), "网络异常，请稍后重试");
                    return;
                }

                if (clickListener != null) {
                    clickListener.onRetry();
                }
            }
        });

    }

    public void setContent(final List<FeedTagBean> tags) {
        // A null list switches to the error view and removes the tag views, but leaves tagBeans
        // and the header's visibility as they were.
        if (tags == null) {
            errorView.setLoadType(2);
            errorView.getNetErrorView();
            tagsLayout.setVisibility(GONE);
            tagsLayout.removeAllViews();

            updateTopMargin();

            return;
        } else {
            // Any non-null list, even an empty one, hides the error view.
            errorView.setVisibility(GONE);
        }

        tagBeans.clear();
        if (!CollectionUtils.isEmpty(tags)) {
            tagBeans.addAll(tags);
        }

        if (!CollectionUtils.isEmpty(tags)) {
            tagsLayout.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Null entries are skipped but still use up the limit: with 5 tags, maxLimit 3 and the
            // second tag null, only 2 views are added.
            int limit = Math.min(tags.size(), maxLimit);
            for (int i = 0; i < limit; i++) {
                final FeedTagBean bean = tags.get(i);
                if (bean == null) {
                    continue;
                }

                TextView tagView = (TextView) inflater.inflate(R.layout.search_tt_unselected_tag_item,
                        tagsLayout, false);
                // The concatenation always gives setText a String, even when getTitle returns
                // null.
                tagView.setText("" + bean.getTitle());

                // Each listener captures its own final bean, so a tap reports that tag object, not
                // a position.
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(clickListener != null) {
                            clickListener.onTagClick(bean);
                        }
                    }
                });
                tagsLayout.addView(tagView);
            }

            setSectionVisibility(VISIBLE);
        } else {
            // For an empty list the old tag views are not removed; they are only hidden together
            // with the header.
            setSectionVisibility(GONE);
        }

        updateTopMargin();
    }

    public void setContentBeans(List<FeedTagBean> tagBeans) {
        setContent(tagBeans);
    }

    public void setMaxLimit(int maxLimit) {
        this.maxLimit = maxLimit;
    }

    public void setOnClickCallback(OnTagsActionListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOptionBtnVisibility(int visibility) {
        optionBtn.setVisibility(visibility);
    }

    public void setTitle(String title) {
        titleView.setText("" + title);
    }

    /**
     * The tag layout and the history header are always shown or hidden together.
     */
    private void setSectionVisibility(int visibility) {
        tagsLayout.setVisibility(visibility);
        historyHeader.setVisibility(visibility);
    }

    // Drops the top margin while no child is visible.
    private void updateTopMargin() {
        boolean noChild = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                noChild = false;
                break;
            }
        }

        // The cast needs the parent to supply MarginLayoutParams; with no params yet,
        // FrameLayout's default params are built and the height set to -2, which is WRAP_CONTENT.
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        if (layoutParams == null) {
            layoutParams = generateDefaultLayoutParams();
            layoutParams.height = -2;
        }
        // The early returns skip setLayoutParams, which asks for a new layout pass, when the
        // margin already has the wanted value.
        if (noChild) {
            if (layoutParams.topMargin == 0) {
                return;
            }
            layoutParams.topMargin = 0;
        } else {
            if (layoutParams.topMargin == expandedTopMargin) {
                return;
            }
            layoutParams.topMargin = expandedTopMargin;
        }
        setLayoutParams(layoutParams);
    }

    /**
     * All three callbacks come from click handlers on the UI thread; onRetry fires only after the
     * network check passes.
     */
    public interface OnTagsActionListener {
        void onTagClick(FeedTagBean tag);
        void onOptionClick();
        void onRetry();
    }
}
