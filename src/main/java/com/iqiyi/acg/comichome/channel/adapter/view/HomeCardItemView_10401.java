/*
 * A RelativeLayout for one ranking entry showing a cover, a title, prompt text, the rank change
 * and the current rank, and opening a comic preview on tap. The constructors inflate
 * home_card_item_10401 and cache the children. bindData loads the cover through a Fresco
 * controller that tries a "_500_500" sized URL before the original, fills the texts, updates the
 * rank indicators and installs a click listener. The rank indicators work through drawable levels:
 * the right compound drawable of the change text and the background of the rank text.
 */
package com.iqiyi.acg.comichome.channel.adapter.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.model.HomeRankBean;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.baseutils.ImageUrlSizer;

public class HomeCardItemView_10401 extends RelativeLayout {

    SimpleDraweeView cover;
    TextView nameView;
    TextView briefView;
    TextView rankInfoView;
    TextView rankView;

    public HomeCardItemView_10401(Context context) {
        this(context, null);
    }

    public HomeCardItemView_10401(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemView_10401(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_card_item_10401, this);
        cover = (SimpleDraweeView) findViewById(R.id.im_cover);
        nameView = (TextView) findViewById(R.id.tv_name);
        briefView = (TextView) findViewById(R.id.tv_brief);
        rankInfoView = (TextView) findViewById(R.id.tv_rank_info);
        rankView = (TextView) findViewById(R.id.tv_rank);
    }

    private void setBrief(String brief) {
        briefView.setText(brief);
    }

    private void setNameView(String name) {
        nameView.setText(name);
    }

    public void bindData(final HomeRankBean.ComicsBean data) {
        // A null bean returns before anything is set, so the view keeps whatever it showed before.
        if (null == data) {
            return;
        }
        loadCover(data.id, data.image_url);
        setNameView(data.title);
        setBrief(data.prompt);
        showRank(data.rank, data.oldRank);
        // A new listener is installed on each bind and captures this bean, so a tap opens the last
        // bound comic.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("comicId", data.id);
                b.putString("comicTitle", data.title);
                b.putString("comicTagList", data.comic_tags);
                b.putString("comicBrief", data.prompt);
                // The preview route receives the id, the title, the tags, and the prompt as
                // comicBrief.
                ActivityLauncher.launch(view.getContext(), "comic_preview", b);
            }
        });
    }

    private void showRank(int currentRank, int lastRank) {
        // 图标等级：2 下降，1 上升，0 持平
        int iconLevel;
        // A lower number is a better rank, so a current rank above the last one is a drop; for
        // example, current 5 and last 8 shows up 3 with level 1, and current 8 and last 5 shows
        // down 3 with level 2.
        if (currentRank > lastRank) {
            String rankDown = "" + (currentRank - lastRank);
            rankInfoView.setText(getResources().getString(R.string.home_rank_down, rankDown));
            iconLevel = 2;
        } else if (currentRank < lastRank) {
            String rankUp = "" + (lastRank - currentRank);
            rankInfoView.setText(getResources().getString(R.string.home_rank_up, rankUp));
            iconLevel = 1;
        } else {
            String rankStable = "" + currentRank;
            rankInfoView.setText(getResources().getString(R.string.home_rank_stable, rankStable));
            iconLevel = 0;
        }
        // Index 2 of getCompoundDrawables is the right drawable, and its level selects the icon
        // for the case above.
        rankInfoView.getCompoundDrawables()[2].setLevel(iconLevel);

        String rankPosition = "" + currentRank;
        rankView.setText(getResources().getString(R.string.home_rank_position, rankPosition));
        // The background level is the rank number itself, so the background drawable decides the
        // look for each position.
        rankView.getBackground().setLevel(currentRank);
    }

    private void loadCover(String comicId, String imageUrl) {
        // 依次尝试带尺寸后缀的图和原图
        ImageRequest[] requests = new ImageRequest[2];
        // The comic id is passed with the URL so ImageUrlSizer can build the sized variant.
        requests[0] = ImageRequest.fromUri(ImageUrlSizer.getInstance().buildSizedUrl(comicId, imageUrl, "_500_500"));
        requests[1] = ImageRequest.fromUri(imageUrl);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().
                setFirstAvailableImageRequests(requests).
                setOldController(cover.getController()).build();
        cover.setController(controller);
    }
}
