/*
 * Binds a list of GiftCard entries into RecyclerView cards in one of two looks, chosen by the key
 * given to the constructor: "moreVip" uses a title and subtitle card, and "unionVip" uses a price
 * card with a button. onCreateViewHolder picks the holder class from the key. onBindViewHolder
 * passes each card to that holder's bind and then sends a show event tagged key_position. Every
 * holder first runs the shared steps in BaseViewHolder (click routing, icon, corner mark) and then
 * its own layout and text steps. Holders keep the context, key and item count they were created
 * with, and use the count to set the edge margins.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.ViewStyleUtils;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.view.ShadowDrawable;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.pingback.StatisticsSender;
import com.iqiyi.vipcashier.router.ActionParams;
import com.iqiyi.vipcashier.router.ActionRouter;
import com.iqiyi.vipcashier.model.GiftCard;

import java.util.List;

/**
 * Adapter for the "moreVip" and "unionVip" market cards.
 */
public class VipMarketAdapter extends RecyclerView.Adapter<VipMarketAdapter.BaseViewHolder>{

    /**
     * These key values select the layout and holder class, and they also form the first part of
     * the key_position tag sent with statistics.
     */
    public static final String MOREVIP = "moreVip";
    public static final String UNIONVIP = "unionVip";

    private Context mContext;
    private List<GiftCard> mList;
    /**
     * The key is set once, so every holder this adapter creates uses the same layout.
     */
    private String mKey;


    public VipMarketAdapter(Context context, List<GiftCard> mList, String key) {
        this.mContext = context;
        this.mList = mList;
        this.mKey = key;
    }

    public
    @Nullable
    GiftCard getItem(int position) {
        // Returns null for any index outside 0 to size-1, for example -1 or size.
        return (position < 0 || position >= getItemCount()) ? null : mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder baseViewHolder, final int position) {
        // The card is bound first, and then a show event is sent on every bind, so a card scrolled
        // back into view reports again. The tag for the third card in a "moreVip" list is
        // "moreVip_2".
        GiftCard cardInfo = getItem(position);
        baseViewHolder.bind(position, cardInfo);
        StatisticsSender.sendMarketShow(cardInfo.h5Url, cardInfo.statBlock,
                cardInfo.statRseat, cardInfo.statExtra, mKey+"_"+position);

    }

    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // For MOREVIP the layout is p_morevip_unit with MoreVipViewHolder, and for UNIONVIP it is
        // p_unionvip_unit with UnionVipViewHolder. The list size at this moment is stored in the
        // holder and is later used for the margin rules.
        if(MOREVIP.equals(mKey)) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.p_morevip_unit, viewGroup,false);
            return new MoreVipViewHolder(view, mContext, getItemCount(), mKey);
        }
        if(UNIONVIP.equals(mKey)) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.p_unionvip_unit, viewGroup,false);
            return new UnionVipViewHolder(view, mContext, getItemCount(), mKey);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the views both layouts share, looked up by id, plus the context, item count and key
     * needed for routing and statistics. Subclasses override bind, call super.bind first, and then
     * fill their own views.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {

        protected RelativeLayout backPanel;
        protected ImageView icon;
        protected TextView title;
        protected TextView subtitle;
        protected TextView mark;
        protected Context context;
        protected int itemCount;
        protected String key;

        BaseViewHolder(View itemView, Context context, int itemCount, String key) {
            super(itemView);

            backPanel = itemView.findViewById(R.id.back_pannel);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            mark = itemView.findViewById(R.id.mark);
            this.context = context;
            this.itemCount = itemCount;
            this.key = key;
        }

        /**
         * The click handler, icon and mark are all set on every bind, because a recycled holder
         * still shows the state of the card it showed before.
         */
        void bind(final int position, final  GiftCard cardInfo) {
            setClickListener(position, cardInfo);
            bindIcon(position, cardInfo);
            bindMark(position, cardInfo);
            }

        public void setClickListener(final int position,final GiftCard cardInfo) {

            // A new listener replaces the old one on each bind, so a click always uses this card
            // and this position.
            backPanel.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The card type picks the route: "4" opens url through route 6, "5" opens
                    // h5Url through route 8, and "10" opens url through route 4. Any other type
                    // makes no jump call but still sends the click event below.
                    if ("4".equals(cardInfo.type)) {
                        ActionParams webParams = new ActionParams();
                        webParams.url = cardInfo.url;
                        ActionRouter.jump(context, 6, webParams);
                    }else if ("5".equals(cardInfo.type)) {
                        ActionParams webParams = new ActionParams();
                        webParams.url = cardInfo.h5Url; // 跳转到h5
                        ActionRouter.jump(context, 8, webParams);
                    }else if ("10".equals(cardInfo.type)) {
                        ActionParams params = new ActionParams();
                        params.url = cardInfo.url;
                        ActionRouter.jump(context, 4, params);
                    }
                    // This event is sent for every click whatever the type, with the same
                    // key_position tag as the show event.
                    StatisticsSender.sendMarketClick(cardInfo.h5Url, cardInfo.statBlock,
                                        cardInfo.statRseat, cardInfo.statExtra, key + "_" + position);
                }
            });
        }

        public void bindIcon(int position, GiftCard cardInfo) {
            // The URL is set as the view tag before the view is handed to ImageLoader. An empty
            // URL hides the icon, so a recycled holder shows no old image.
            if (!CommonUtils.isEmpty(cardInfo.iconUrl)) {
                icon.setTag(cardInfo.iconUrl);
                ImageLoader.loadImage(icon);
                icon.setVisibility(View.VISIBLE);
            }else {
                icon.setVisibility(View.GONE);
            }
        }

        public void bindMark(int position,GiftCard cardInfo) {
            // A non-empty mark gets fixed gold text on a grey gradient, with the fixed arguments
            // 0, 5, 0, 5. Empty text hides the mark.
            if (!CommonUtils.isEmpty(cardInfo.markText)) {
                mark.setText(cardInfo.markText);
                mark.setTextColor( 0xffe2b987);

                ViewStyleUtils.setGradientCorners(mark, 0xff696969, 0xff404040, 0, 5, 0, 5);
                mark.setVisibility(View.VISIBLE);
            }else {
                mark.setVisibility(View.GONE);
            }
        }

        }

    /**
     * Adds a themed rounded background, a width that depends on the item count, edge margins, and
     * themed title and subtitle text to the shared steps.
     */
    static class MoreVipViewHolder extends BaseViewHolder {
        MoreVipViewHolder(View itemView, Context context, int itemCount, String key) {
            super(itemView, context, itemCount, key);
        }

        @Override
        void bind(int position, GiftCard cardInfo) {
            super.bind(position, cardInfo);
            updateLayout(position, cardInfo);
            bindTitle(position, cardInfo);
            bindSubtitle(position, cardInfo);
        }

        /**
         * Both margins are cleared before being set here, so a recycled holder does not keep a
         * margin from an earlier position.
         */
        public void updateLayout(int position,GiftCard cardInfo) {
            //背景修改
            ViewStyleUtils.setCornerBackground(backPanel, ThemeManager.getInstance().getColor("more_bg_color"), 1.0f);
            // The params are cast to RelativeLayout params. If the panel has no params yet, only
            // the background is changed.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)backPanel.getLayoutParams();

            if (params != null) {
                // The width is half of the screen minus 39dp. At density 3 on a 1080px screen this
                // gives (1080 - 117) / 2 = 481px, or 481 - 60 = 421px when there are 5 or more
                // cards.
                int width = (CommonUtils.getScreenWidth(context) - CommonUtils.dipToPx(context,39)) / 2;
                    if (itemCount >= 5) {
                        params.width = width - CommonUtils.dipToPx(context,20);
                    }else {
                        params.width = width;
                    }
                params.leftMargin = 0;
                params.rightMargin = 0;
                // With one or two cards, position 0 gets a 15dp left margin and the other card a
                // 15dp right margin. With three or more, positions 0 and 1 both get the left
                // margin and only the last card gets the right margin. For example, with 4 cards
                // positions 0 and 1 go left, position 2 gets none, and position 3 goes right.
                if (itemCount <= 2) {
                    //首位
                    if (position == 0) {
                        params.leftMargin = CommonUtils.dipToPx(context,15);
                    }else {
                        params.rightMargin = CommonUtils.dipToPx(context,15);
                    }
                }else {
                    if (position == 0 || position == 1) {
                        params.leftMargin = CommonUtils.dipToPx(context,15);
                    }else if (position == itemCount - 1){
                        params.rightMargin = CommonUtils.dipToPx(context,15);
                    }
                }
            backPanel.setLayoutParams(params);
            }
        }

        /**
         * An empty subtitle hides the view, so a recycled holder does not keep an old subtitle.
         */
        public void bindSubtitle(int position,GiftCard cardInfo) {
            if (!CommonUtils.isEmpty(cardInfo.subtitle)) {
                subtitle.setText(cardInfo.subtitle);
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setTextColor(ThemeManager.getInstance().getColor("vip_base_text_color2"));
            }else {
                subtitle.setVisibility(View.GONE);
            }
        }

        /**
         * Uses the same pattern as bindSubtitle, but with the primary themed text colour.
         */
        public void bindTitle(int position,GiftCard cardInfo) {
            if (!CommonUtils.isEmpty(cardInfo.title)) {
                title.setText(cardInfo.title);
                title.setVisibility(View.VISIBLE);
                title.setTextColor(ThemeManager.getInstance().getColor("vip_base_text_color1"));
            }else {
                title.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reuses title for the price with its unit and subtitle for the struck-through original price,
     * and adds a themed gradient button.
     */
    static class UnionVipViewHolder extends BaseViewHolder {
        private LinearLayout pricePanel;
        private TextView button;

       UnionVipViewHolder(View itemView, Context context, int itemCount, String key) {
            super(itemView, context, itemCount, key);
            pricePanel = itemView.findViewById(R.id.price_panel);
            button = itemView.findViewById(R.id.button);
        }

        @Override
        void bind(int position, GiftCard cardInfo) {
            super.bind(position, cardInfo);
            updateLayout(position, cardInfo);
            bindPrice(position, cardInfo);
            bindOriginalPrice(position, cardInfo);
            bindButton(position, cardInfo);
        }

        public void updateLayout(int position, GiftCard cardInfo) {
            //背景修改
            ShadowDrawable backgroundDrawable = new ShadowDrawable();
            // The same themed colour is passed twice along with a 2dp value, and the shadow uses
            // colour 0x28000000 with 4.5dp. apply runs before the drawable becomes the background.
            backgroundDrawable.setBackgroundColors(ThemeManager.getInstance().getColor("union_bg_color"),
                    ThemeManager.getInstance().getColor("union_bg_color"),
                    CommonUtils.dipToPx(context,2));
            backgroundDrawable.setShadow(0x28000000,
                    0,
                    CommonUtils.dipToPx(context,4.5f));
            backgroundDrawable.apply();

            ViewCompat.setBackground(backPanel, backgroundDrawable);
            backPanel.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)backPanel.getLayoutParams();

            if (params != null) {
                //首位
                if (position == 0) {
                    params.leftMargin = CommonUtils.dipToPx(context,10.5f);
                    params.rightMargin = 0;
                }else if(position == itemCount - 1) {
                    params.rightMargin = CommonUtils.dipToPx(context,10.5f);
                    params.leftMargin = 0;
                }else {
                    params.rightMargin = 0;
                    params.leftMargin = 0;
                }
                backPanel.setLayoutParams(params);
            }
        }

        public void bindButton(int position, GiftCard cardInfo) {
                // The button gets themed text and a left-to-right themed gradient with the value
                // 2. Empty text hides the button.
                if (!CommonUtils.isEmpty(cardInfo.buttonText)) {
                    button.setText(cardInfo.buttonText);
                    button.setVisibility(View.VISIBLE);
                    button.setTextColor(ThemeManager.getInstance().getColor("union_btn_text_color"));

                    ViewStyleUtils.setGradientBackground(button,
                        ThemeManager.getInstance().getColor("union_btn_left_gradient_bg_color"),
                        ThemeManager.getInstance().getColor("union_btn_right_gradient_bg_color"),
                        2);
                 }else {
                    button.setVisibility(View.GONE);
                 }
        }

        public void bindOriginalPrice(int position, GiftCard cardInfo) {
            // The subtitle view shows the original price here. setFlags replaces the whole flag
            // set, so after this call strike-through, hinting and anti-alias are the only paint
            // flags.
            if (!CommonUtils.isEmpty(cardInfo.originalPrice)) {
                subtitle.setText(cardInfo.originalPrice);
                subtitle.setVisibility(View.VISIBLE);
                subtitle.getPaint().setAntiAlias(true);//抗锯齿
                subtitle.getPaint().setFlags(Paint.HINTING_ON | Paint.STRIKE_THRU_TEXT_FLAG
                        |Paint.ANTI_ALIAS_FLAG);
                subtitle.setTextColor(ThemeManager.getInstance().getColor("vip_base_text_color3"));
            }else {
                subtitle.setVisibility(View.GONE);
            }
        }

        public void bindPrice(int position, GiftCard cardInfo) {
            // A null unit is treated as empty; string concatenation turns a null price into the
            // text "null", so this string is never empty and the else branch is never reached.
            String unit = cardInfo.priceUnit == null ? "" : cardInfo.priceUnit;
            String priceStr = unit + cardInfo.price;
            if (!CommonUtils.isEmpty(priceStr)) {
                title.setText(priceStr);
                title.setVisibility(View.VISIBLE);
                title.setTextColor(ThemeManager.getInstance().getColor("union_price_text_color"));

                SpannableStringBuilder spannableString = new SpannableStringBuilder(priceStr);
                // The second argument makes 15 a dp size. For unit "¥" and price 25 the text is
                // "¥25": only "¥" is drawn at 15dp, and the digits keep the view's own size.
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(15,true);

                // Only the leading unit part is set to the smaller size, when there is a unit.
                if (unit.length() > 0) {
                    spannableString.setSpan(absoluteSizeSpan, 0, unit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                title.setText(spannableString);

            }else {
                title.setVisibility(View.GONE);
            }
        }
    }


}
