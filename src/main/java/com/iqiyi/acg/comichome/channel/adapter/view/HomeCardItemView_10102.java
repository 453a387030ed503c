/*
 * A RelativeLayout for one item showing a wide cover, a name, a brief and an "n/count" index. The
 * constructors chain to initViews, which inflates the layout, finds the children, prepares the
 * index span and sizes the cover from the screen width. bindData then fills everything from the
 * block data, loading the cover through a Fresco controller that tries a sized URL first.
 */
package com.iqiyi.acg.comichome.channel.adapter.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;

public class HomeCardItemView_10102 extends RelativeLayout {

    SimpleDraweeView cover;
    TextView nameView;
    TextView briefView;
    TextView indexView;

    /**
     * A single size span, created once and applied to the current-index digits on every bind.
     */
    AbsoluteSizeSpan indexSpan;

    public HomeCardItemView_10102(Context context) {
        this(context, null);
    }

    public HomeCardItemView_10102(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemView_10102(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void adjustCoverSize(Context context) {
        // 封面宽度取屏幕宽度的固定比例，高度按 1.78 的宽高比计算
        View coverWrapper = (View) cover.getParent();
        ViewGroup.LayoutParams wrapperLayoutParams = coverWrapper.getLayoutParams();
        // For example, on a 1080 px wide screen both widths become 988 (1080 × 0.915 = 988.2,
        // truncated) and the cover height becomes 555 (988 / 1.78).
        wrapperLayoutParams.width = (int) (ScreenUtils2.getScreenWidth(context) * 0.915F);

        LayoutParams coverLayoutParams = (LayoutParams) cover.getLayoutParams();
        coverLayoutParams.width = (int) (ScreenUtils2.getScreenWidth(context) * 0.915F);
        coverLayoutParams.height = (int) (coverLayoutParams.width / 1.78F);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_card_item_10102, this);
        cover = findViewById(R.id.im_cover);
        nameView = findViewById(R.id.tv_name);
        briefView = findViewById(R.id.tv_brief);
        indexView = findViewById(R.id.tv_index);
        // px2sp converts 14 once, and the result is used as the span's size.
        indexSpan = new AbsoluteSizeSpan(ScreenUtils2.px2sp(context, 14.0F));
        findViewById(R.id.im_corner_tag).setSelected(false);
        adjustCoverSize(context);
    }

    private void setBrief(String brief) {
        briefView.setText(brief);
    }

    private void setCardCover(String url) {
        // 依次尝试带尺寸后缀的图和原图
        ImageRequest[] requests = new ImageRequest[2];
        requests[0] = ImageRequest.fromUri(BitmapUtils.readCachedValue(url, "_1080_608"));
        requests[1] = ImageRequest.fromUri(url);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().
                setFirstAvailableImageRequests(requests).
                setOldController(cover.getController()).build();
        cover.setController(controller);
    }

    private void setNameView(String name) {
        nameView.setText(name);
    }

    public void setCoverClickListener(OnClickListener listener){
        cover.setOnClickListener(listener);
    }

    public void bindData(CHCardBean.PageBodyBean.BlockDataBean data, int count) {
        setCardCover(data.image);
        setNameView(data.title);
        setBrief(data.subTitle);
        // itemPosition is zero-based, so item 0 of 5 shows "1/5".
        showIndex(data.itemPosition + 1, count);
    }

    private void showIndex(int i, int count) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(i + "/" + count);
        // The span covers only the digits before the slash; for "12/15" that is characters 0 to 2.
        stringBuilder.setSpan(indexSpan, 0, String.valueOf(i).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        indexView.setText(stringBuilder);
    }
}
