/*
 * Builds the card for a single upgrade product: optional title and subtitle, the product name, a
 * price with an arrow image, a second price line built from the amount, a promotion badge and a
 * shadowed background that can be tapped. Every constructor inflates the layout, setData only
 * stores the product and the two texts, and render applies the theme and binds everything in a
 * fixed order. A tap on the card background calls the listener and, when a product is set, sends a
 * product-click statistic.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.FormatUtils;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.ViewStyleUtils;
import com.iqiyi.basepay.view.ShapeBuilder;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.vipcashier.model.ProductItem;
import com.iqiyi.vipcashier.stats.StatisticsSender;

public class UpdateProductView extends RelativeLayout {

    private View backPanel;

    private TextView titleView;

    private TextView subtitleView;

    private View backView;

    private ImageView waveView;

    private TextView productTitleView;

    private TextView priceView;

    private TextView dayPriceView;

    private TextView promotionView;

    private View rootLayout;

    /**
     * Set to an empty string when the title Location is null; bindTitles hides the view for an
     * empty value.
     */
    private String titleText;

    private String subtitleText;

    private ProductItem product;

    private View rootView;

    private OnProductClickListener listener;

    public UpdateProductView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Each text is shown only when it is non-empty, using a light and a dark color pair chosen by
     * SkinUtils.
     */
    private void bindTitles() {
        if(!CommonUtils.isEmpty(titleText))  {
            titleView.setText(titleText);
            SkinUtils.setTextColor(titleView, 0xff663c00, 0xffac796a);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if(!CommonUtils.isEmpty(subtitleText)) {
            subtitleView.setText(subtitleText);
            SkinUtils.setTextColor(subtitleView, 0xff663c00, 0xffac796a);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * The badge is hidden when there is no product or its promotion text is empty; otherwise it
     * gets a gradient fill with a 5 dp radius in two of its four corner arguments.
     */
    private void bindPromotion() {
        if (product != null && !CommonUtils.isEmpty(product.promotion)) {
            promotionView.setText(product.promotion);
            promotionView.setVisibility(View.VISIBLE);
            ViewStyleUtils.setGradientCorners(promotionView, 0xff696969, 0xff404040,
                    0, CommonUtils.dipToPx(getContext(), 5.0f), 0, CommonUtils.dipToPx(getContext(), 5.0f));
            promotionView.setTextColor(0xffe7bc79);
        } else {
            promotionView.setVisibility(View.GONE);
        }
    }

    /**
     * Product text is filled in only when a product is set, but the card background, the click
     * handler and the wave image are set up every time, so a null product still produces an empty,
     * clickable card.
     */
    private void bindProduct() {
        if (product != null) {
            productTitleView.setText(product.name);
            priceView.setText(product.price);
            SkinUtils.setTextColor(productTitleView, 0xff663c00, 0xffac796a);
            SkinUtils.setTextColor(priceView, 0xff663c00, 0xffac796a);
            // The second price line is the formatted amount followed by a fixed string resource.
            String priceTitleText = FormatUtils.formatPrice( product.amount) + getContext().getString(R.string.p_upgrade_diamond_2);
            dayPriceView.setText(priceTitleText);
            SkinUtils.setTextColor(dayPriceView, 0xff999999, 0xff85888f);
            ViewStyleUtils.setRightImage(getContext(), priceView, ThemeManager.getInstance().getImageUrl("down_arrow_upgradediamon"),
                    12.0f, 5.0f);
        }

        // The fill color follows dark mode; both fill and shadow use a 5 dp radius, and the
        // finished shape becomes the card's background.
        ShapeBuilder builder = (new ShapeBuilder());
        if(SkinUtils.isDarkMode(getContext())) {
            builder.setFillColors(0xFF39404D, 0xFF39404D, CommonUtils.dipToPx(getContext(), 5f));
        } else {
            builder.setFillColors(Color.WHITE, Color.WHITE, CommonUtils.dipToPx(getContext(), 5f));
        }
        builder.setShadowColors(0x28000000, 0x00000000, CommonUtils.dipToPx(getContext(), 5f));
        builder.build();
        ViewCompat.setBackground(backView, builder);
        backView.setLayerType(LAYER_TYPE_SOFTWARE, null);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setListener must be called
                // before the card can be tapped; the statistic is sent only when a product is set.
                listener.onProductClick();
                if (product != null) {
                    StatisticsSender.sendProductClick(product.productCode);
                }
            }
        });
        // The image URL is stored as the view's tag immediately before the load call, which
        // receives only the view.
        waveView.setTag(ThemeManager.getInstance().getImageUrl("upgrade_wave"));
        ImageLoader.loadImage(waveView);
    }

    /**
     * Draws the stored data, so setData must come first; calling render again after setData
     * refreshes the card.
     */
    public void render() {
        applyTheme();
        bindTitles();
        bindProduct();
        bindPromotion();
    }

    /**
     * Only stores the values; nothing on screen changes until render runs.
     */
    public void setData(ProductItem product, Location title, Location subtitle) {
        this.product = product;
        this.titleText = title == null ? "" : title.text;
        this.subtitleText = subtitle == null ? "" : subtitle.text;
    }

    /**
     * Called by every constructor; calling it again would inflate a second copy of the layout into
     * this view.
     */
    public void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_update_diamond_product, this);
        rootLayout = rootView.findViewById(R.id.root_layout);
        backPanel = rootView.findViewById(R.id.p_back_pannel);
        titleView = (TextView)rootView.findViewById(R.id.ptitle);
        subtitleView = (TextView)rootView.findViewById(R.id.psubtitle);
        backView = rootView.findViewById(R.id.product_back);
        productTitleView = (TextView)rootView.findViewById(R.id.product_title);
        priceView = (TextView)rootView.findViewById(R.id.product_price);
        dayPriceView = (TextView)rootView.findViewById(R.id.product_dayprice);
        promotionView = (TextView)rootView.findViewById(R.id.promotion);
        waveView = (ImageView)rootView.findViewById(R.id.wave_back);
    }

    /**
     * The back panel uses a light and a dark color with a 3 dp radius.
     */
    public void applyTheme() {
        if(rootLayout != null) {
            rootLayout.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_bg_color1"));
        }
        SkinUtils.setRoundBackground(backPanel, 0xfffff3e0, 0xff282c36, 3.0f);
    }

    public UpdateProductView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UpdateProductView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UpdateProductView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public void setListener(OnProductClickListener listener) {
        this.listener = listener;
    }

    public interface OnProductClickListener {
        void onProductClick();
    }
}
