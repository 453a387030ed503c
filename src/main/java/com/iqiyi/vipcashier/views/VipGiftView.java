/*
 * A page section that shows an optional title row above a two-column grid of gift cards. Every
 * constructor inflates the layout and looks up the views. setGiftData makes the section visible,
 * applies theme colors, stores the page code, then binds the title and the grid. The page code is
 * stored before the grid is built because the adapter receives it.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.model.Location;
import com.iqiyi.basepay.util.PayConfig;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.paywidget.R;
import com.iqiyi.vipcashier.adapter.VipGiftAdapter;
import com.iqiyi.vipcashier.router.ActionParams;
import com.iqiyi.vipcashier.router.ActionRouter;
import com.iqiyi.vipcashier.model.GiftCard;

import java.util.List;

public class VipGiftView extends RelativeLayout {

    private RecyclerView recyclerView;

    private TextView leftTitle;

    private RelativeLayout titleLayout;

    private VipGiftAdapter adapter;

    private View inflatedView;
    private View rootView;
    private View dividerView;

    private String pageCode;

    public VipGiftView(Context context) {
        super(context);
        initViews();
    }

    public VipGiftView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipGiftView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public VipGiftView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    // 设置礼品区数据
    // 赋值事件、数据
    public void setGiftData(List<GiftCard> giftItems, Location title, String pageCode) {
        // Visibility is set first, so the section itself shows even when both the title row and
        // the grid end up hidden.
        this.setVisibility(View.VISIBLE);
        applyTheme();
        this.pageCode = pageCode;
        bindTitle(title);
        bindGifts(giftItems);
    }

    // 设置背景颜色
    public void applyTheme() {
        // Colors are read from PayConfig at call time. Either view is skipped if the layout lacks
        // it.
        if (rootView != null) {
            rootView.setBackgroundColor(PayConfig.getInstance().getColor("color_vip_page_back"));
        }
        if (dividerView != null) {
            dividerView.setBackgroundColor(PayConfig.getInstance().getColor("color_vip_divider_scope_back"));
        }
    }

    private void initViews() {
        inflatedView = LayoutInflater.from(getContext()).inflate(com.iqiyi.vipcashier.R.layout.p_vip_gift, this);
        rootView = inflatedView.findViewById(R.id.root_layout);
        dividerView = inflatedView.findViewById(R.id.divider_scope);
        titleLayout = inflatedView.findViewById(com.iqiyi.vipcashier.R.id.title_layout);
        leftTitle = inflatedView.findViewById(com.iqiyi.vipcashier.R.id.left_title);
        recyclerView = inflatedView.findViewById(com.iqiyi.vipcashier.R.id.recyclerview);
    }

    // 绑定title事件
    private void bindTitle(final Location location) {
        // A null location or empty text hides the whole title row, including any earlier click
        // handler's target.
        if (null == location || StringUtils2.isEmpty(location.text)) {
            titleLayout.setVisibility(View.GONE);
            return;
        }
        titleLayout.setVisibility(View.VISIBLE);
        leftTitle.setText(location.text);
        leftTitle.setTextColor(PayConfig.getInstance().getColor("color_main_big_title_text"));
        // A click handler is attached only when there is a url. Without a url, any handler from an
        // earlier call is removed.
        if (!StringUtils2.isEmpty(location.url)) {
            leftTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionParams jumpParams = new ActionParams();
                    jumpParams.url = location.url;
                    ActionRouter.jump(getContext(), 6, jumpParams);
                }
            });
        } else {
            leftTitle.setOnClickListener(null);
        }
    }

    // 礼品包显示列表数据
    private void bindGifts(final List<GiftCard> gifts) {
        // A null or empty list hides the grid. Any adapter from an earlier call stays attached but
        // is not visible.
        if (gifts == null || gifts.size() < 1) {
            recyclerView.setVisibility(View.GONE);
            return;
        }
        // A grid with span 2, held through its LinearLayoutManager superclass. For example, 5
        // gifts give 3 rows, the last with one card. A new manager and adapter are created on
        // every call.
        LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(View.VISIBLE);
        adapter = new VipGiftAdapter(getContext(), gifts, pageCode);
        recyclerView.setAdapter(adapter);
    }
}
