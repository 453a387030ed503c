/*
 * Shows a ranking card made of three parts: a row of tab titles from rankInfo.titleList, a
 * horizontal grid of ranked items three rows tall, and a featured first item with a large cover.
 * applyLayoutMargins finds the views and calls bindFoot, which builds the grid, adapter and scroll
 * listener. bindCard must run after that: it stores cardBody, rebuilds the tabs through
 * throttleClick and hands bodyData to the adapter. Scrolling and tab taps both go through
 * updateTabSelection, which counts every 9 items as one tab and fades in a new first item when the
 * tab changes. firstItemView's tag holds the tab index whose first item is on screen.
 */
package com.iqiyi.acg.comichome.channel.adapter.body;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.channel.adapter.view.HomeCardItemView_10401;
import com.iqiyi.acg.comichome.channel.adapter.view.TopSmoothScroller;
import com.iqiyi.acg.comichome.channel.adapter.view.adapter.HomeCardItemAdapter_10401;
import com.iqiyi.acg.comichome.channel.adapter.view.adapter.OnCardItemClickListener;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.model.HomeRankBean;
import com.iqiyi.acg.comichome.widgets.PagerSnapWithSpanCountHelper;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.baseutils.ObjectUtils2;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;

public class ComicHomeCard_10401 extends AbsCommonCard implements View.OnClickListener{
    /**
     * Shared by the scroll listener and the tab click handlers, so bindFoot must set it before
     * either can fire.
     */
    GridLayoutManager layoutManager;
    private HomeCardItemAdapter_10401 adapter;
    private RecyclerView recyclerView;
    private LinearLayout titleContainer;
    private HomeCardItemView_10401 firstItemView;
    private SimpleDraweeView firstBigCover;
    private Context context;

    public ComicHomeCard_10401(int layoutRes, ViewGroup parent) {
        super(layoutRes, parent);
    }

    private void bindFoot() {
        // A span count of 3 with HORIZONTAL orientation lays items out in three rows that scroll
        // sideways, and the snap helper below gets the same span count of 3.
        layoutManager = new GridLayoutManager(context, 3, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        PagerSnapWithSpanCountHelper snapHelper = new PagerSnapWithSpanCountHelper(3);
        snapHelper.attachToRecyclerView(recyclerView);
        adapter = new HomeCardItemAdapter_10401(context);
        adapter.setOnCardItemClickListener(new OnCardItemClickListener() {
            @Override
            public void onCardItemClick(View view, CHCardBean.PageBodyBean.BlockDataBean data, int position) {
                bindBlockClick(view, data, "feed_card_click", position);
            }

        });
        recyclerView.setAdapter(adapter);
        // When scrolling settles, the first visible position picks the tab: updateTabSelection
        // divides it by 9, so position 20 selects tab 2.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int index = layoutManager.findFirstVisibleItemPosition();
                    updateTabSelection(index);

                }
            }
        });
    }

    @Override
    void bindContent() {
        // Header and footer stay hidden for this card; its content is filled by bindCard.
        footContainer.setVisibility(View.GONE);
        headContainer.setVisibility(View.GONE);

    }

    /**
     * Removes the old title views first, so a rebind does not add duplicate tabs. It then shows
     * entry 0 of firstItemList and selects tab 0.
     */
    void throttleClick() {
        titleContainer.removeAllViews();
        for (int i = 0; i < cardBody.rankInfo.titleList.size(); i++) {
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.rightMargin = ScreenUtils2.dp2px(12);
            textView.setLayoutParams(layoutParams);
            textView.setTextColor(context.getResources().getColorStateList(R.color.home_item_10401_title_color_selector));
            textView.setTextSize(14);
            textView.setText(cardBody.rankInfo.titleList.get(i));
            // Tab i scrolls to item i * 9, the first item of that tab's block of nine; tab 2
            // targets position 18. updateTabSelection(18) then selects tab 18 / 9 = 2 at once,
            // without waiting for the scroll to settle.
            final int pos = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecyclerView.SmoothScroller smoothScroller = new TopSmoothScroller(context);
                    smoothScroller.setTargetPosition(pos * 9);
                    layoutManager.startSmoothScroll(smoothScroller);
                    updateTabSelection(pos * 9);

                }
            });

            titleContainer.addView(textView);
        }

        // firstItemList must have at least one entry or get(0) throws. A null comicRankBean is
        // still passed to bindData but leaves the big cover unchanged.
        HomeRankBean.ComicsBean firstBean = cardBody.rankInfo.firstItemList.get(0).comicRankBean;
        firstItemView.bindData(firstBean);
        if (firstBean != null) {
            firstBigCover.setImageURI(firstBean.rankImage);
        }
        // Tag 0 marks tab 0's first item as shown, so the updateTabSelection(0) call below sees no
        // change and starts no fade.
        firstItemView.setTag(0);
        updateTabSelection(0);
    }

    @Override
    public void onClick(View v) {
        // Only the more button is registered with this listener; it opens the merged ranking
        // screen with an empty bundle.
        if (v.getId() == R.id.im_more) {
            Bundle b = new Bundle();
            ActivityLauncher.launch(context, "merge_rank", b);

        }
    }

    /**
     * Runs the base setup and then finds this card's views. bindFoot goes last because it needs
     * context and recyclerView.
     */
    @Override
    void applyLayoutMargins(View itemView) {
        super.applyLayoutMargins(itemView);
        context = itemView.getContext();
        recyclerView = itemView.findViewById(R.id.recycler_view);
        titleContainer = itemView.findViewById(R.id.ll_title_container);
        firstItemView = itemView.findViewById(R.id.item_first);
        firstBigCover = itemView.findViewById(R.id.im_first_big);
        // Clears the selected state on the card's root, reached through the base field rather than
        // the parameter.
        this.itemView.setSelected(false);
        itemView.findViewById(R.id.im_more).setOnClickListener(this);
        bindFoot();
    }

    /**
     * Tab i is selected when index / 9 equals i, so each tab covers positions 9i to 9i+8; indexes
     * 0 through 8 select tab 0. The selected tab gets bold 17sp text and the others plain 14sp.
     */
    void updateTabSelection(int index) {
        for (int i = 0; i < titleContainer.getChildCount(); i++) {

            boolean selected = i == index / 9;
            ((TextView) titleContainer.getChildAt(i)).getPaint().setFakeBoldText(selected);
            ((TextView) titleContainer.getChildAt(i)).setTextSize(selected ? 17 : 14);
            ((TextView) titleContainer.getChildAt(i)).setSelected(selected);
            if (selected == true) {
                // The fade only starts when the selected tab differs from the tab stored in
                // firstItemView's tag, so repeated idle events within one tab do nothing.
                if (!ObjectUtils2.equalsSameType(i, firstItemView.getTag())) {
                    firstItemView.setTag(i);
                    firstItemView.animate().alpha(0).setDuration(200).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The tag is read again when the fade ends, so if another tab was
                            // picked during the 200ms fade, the latest one is shown. The tag index
                            // must lie within firstItemList. If that entry or its comicRankBean is
                            // null, nothing is rebound and alpha is not restored.
                            if (firstItemView.getTag() != null && cardBody.rankInfo.firstItemList.get((Integer) firstItemView.getTag()) != null && cardBody.rankInfo.firstItemList.get((Integer) firstItemView.getTag()).comicRankBean != null) {
                                HomeRankBean.ComicsBean comicsBean = cardBody.rankInfo.firstItemList.get((Integer) firstItemView.getTag()).comicRankBean;
                                firstItemView.bindData(comicsBean);
                                firstBigCover.setImageURI(comicsBean.rankImage);
                                firstItemView.setAlpha(1);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();

                }
            }
        }
    }

    public void bindCard(CHCardBean.PageBodyBean.CardBodyBean cardBody) {
        // cardBody is set before throttleClick reads rankInfo from it, and the adapter gets
        // bodyData last.
        super.cardBody = cardBody;
        itemView.findViewById(R.id.rl_container).setVisibility(View.VISIBLE);
        throttleClick();
        adapter.setItems(this.cardBody.bodyData);
    }


}
