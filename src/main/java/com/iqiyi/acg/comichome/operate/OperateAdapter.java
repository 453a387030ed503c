/*
 * Renders each operation card in a vertical list as a full-width background image, with clickable
 * button images laid over it at positions scaled from the card's design size. On each bind the
 * background is built first and stores the ratio of screen width to design width in the shared
 * scale field. The buttons built afterwards read that field for their size and position. Button
 * taps dispatch on the click event code to open an H5 page, show the share dialog or open an
 * external link.
 */
package com.iqiyi.acg.comichome.operate;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.CommonCoverDraweeView;
import com.iqiyi.acg.basewidget.DensityUtil;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.model.HomeOperateBean;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.router2.DiscoveryRouter;
import com.iqiyi.dataloader.beans.share.CommonShareBean;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.widget.QiyiDraweeView;

public class OperateAdapter extends RecyclerView.Adapter<OperateAdapter.OperateViewHolder> {
    private final Context context;
    private List<HomeOperateBean> items = new ArrayList<>();
    /**
     * Screen width divided by the current card's design width. It is rewritten on every bind and
     * read by the buttons of that same bind, so it must be set before any button is made.
     */
    private float scale = 1f;

    public OperateAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }
    private LayoutInflater inflater;
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public OperateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OperateViewHolder(inflater.inflate(R.layout.adapter_operate_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OperateViewHolder holder, int position) {
        HomeOperateBean bean = items.get(position);
        SimpleDraweeView simpleDraweeView
                  = createBackgroundView(bean.getBgImage(), bean.getBgWidth(), bean.getBgHeight());
        // Recycled holders still hold the previous card's background and buttons, so these are
        // cleared before the new views are added.
        holder.container.removeAllViews();
        holder.container.addView(simpleDraweeView);

        // A card with no buttons shows only its background.
        List<HomeOperateBean.ButtonsBean> buttons = bean.getButtons();
        if (buttons == null || buttons.isEmpty()) {
            return;
        }
        for (HomeOperateBean.ButtonsBean btn : buttons) {
            SimpleDraweeView buttonView = createButtonView(btn);
            holder.container.addView(buttonView);
        }
    }

    private SimpleDraweeView createButtonView(HomeOperateBean.ButtonsBean button) {
        CommonCoverDraweeView imageView = new CommonCoverDraweeView(context);
        // With a scale of 3, a button designed as 100 by 40 at (10, 20) becomes 300 by 120 pixels
        // placed at (30, 60) inside the container.
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams((int) (button.getWidth() * scale),
                                                (int) (button.getHeight() * scale));
        imageView.setY(button.getYPos() * scale);
        imageView.setX(button.getXPos() * scale);

        loadImage(button.getImage(), imageView);

        imageView.setLayoutParams(layoutParams);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is read at tap time. A missing event makes the tap do nothing, as does
                // any code other than 4, 6 and 7.
                HomeOperateBean.ButtonsBean.ClickEventBean clickEvent = button.getClickEvent();
                if (clickEvent == null) {
                    return;
                }
                if (clickEvent.getEvent() == 4) { // 4表示卡片内跳转H5页面
                    if (clickEvent.getParams() == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("clickParam", clickEvent.getParams().getUrl());
                    bundle.putBoolean("barInvisible", true);
                    // The login flag goes into the bundle as the string "true" or "false", not as
                    // a boolean.
                    bundle.putString("needLogin", clickEvent.isNeedUid() ? "true" : "false");

                    ActivityLauncher.launch(context, "h5", bundle);
                } else if (clickEvent.getEvent() == 7) { // 7 表示分享跳转
                    handleShareClick(clickEvent);
                } else if (clickEvent.getEvent() == 6) { // 6 为外部跳转
                    if (clickEvent.getParams() == null) {
                        return;
                    }
                    DiscoveryRouter.openDiscovery(context, clickEvent.getParams().getUlink());
                }
            }
        });
        return imageView;
    }

    /**
     * Builds a share bean from the event's title, text and URL and attaches a result listener. It
     * then sends a March request asking the share component to show its share dialog with that
     * bean. A missing event or missing params means no dialog is shown.
     */
    private void handleShareClick(HomeOperateBean.ButtonsBean.ClickEventBean clickEvent) {
        if (clickEvent == null || clickEvent.getParams() == null) {
            return;
        }
        CommonShareBean commonShareBean = new CommonShareBean(clickEvent.getParams().getShareTitle(),
                clickEvent.getParams().getShareText(),
                clickEvent.getParams().getShareUrl());
        commonShareBean.setOnShareResultListener(new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareCancel(String message) {
            }

            @Override
            public void onShareSuccess(@NonNull String message) {
                if (context == null) {
                    return;
                }

                // After a successful share, a non-empty gift address opens as an H5 page under the
                // "h5url" key. Cancel and failure do nothing.
                if (!TextUtils.isEmpty(clickEvent.getParams().getShareGift())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("h5url", clickEvent.getParams().getShareGift());
                    ActivityLauncher.launch(OperateAdapter.this.context, "h5", bundle);
                }
            }

            @Override
            public void onShareFailed(String message) {
            }
        });
        MarchManager.RequestBuilder builder = MarchManager.createRequest("ShareComponent", context,
                "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN");
        builder.putSerializable("EXTRA_COMMON_SHARE_BEAN", commonShareBean);
        builder.build().execute();
    }

    /**
     * Sizes the background to the full screen width while keeping the design aspect ratio. On a
     * 1080-pixel screen, a 360 by 200 design gives a scale of 3 and a 1080 by 600 view.
     */
    private SimpleDraweeView createBackgroundView(String url, int originWidth, int oriHeight) {
        int width = DensityUtil.getScreenWidth(context);
        scale = (float) width / originWidth;
        int height = (int) (scale * oriHeight);

        QiyiDraweeView qiyiDraweeView = new QiyiDraweeView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
        loadImage(url, qiyiDraweeView);
        qiyiDraweeView.setLayoutParams(lp);
        return qiyiDraweeView;
    }

    public static void loadImage(String url, SimpleDraweeView imageView) {
        // Null or empty URLs become an empty string, so Uri.parse always gets a non-null argument.
        url = TextUtils.isEmpty(url) ? "" : url;
        Uri uri = Uri.parse(url);
        imageView.setImageURI(uri);
    }

    /**
     * Replaces the list reference rather than copying it, then redraws everything. A null list is
     * allowed because getItemCount reports zero for it.
     */
    public void setItems(List<HomeOperateBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    static class OperateViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;

        public OperateViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.viewLayout);
        }
    }
}
