/*
 * Builds a RecyclerView of login-option icons from a list of string keys, creating each row's
 * views in code instead of inflating a layout. getItemViewType returns 0 for every position, so
 * onCreateViewHolder takes the icon branch and onBindViewHolder binds only ImageHolder rows; the
 * text-row builder runs only for a nonzero view type. Binding maps each key to a drawable and, on
 * tap, passes the key to the OnItemClickListener. Holders find their child views by the tags set
 * when the views were built, so builders and holders must use the same tag constants.
 */
package com.iqiyi.pui.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.psdk.base.logging.PBUtils;

import java.util.List;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

public class LiteOwvAdapter extends RecyclerView.Adapter< LiteOwvAdapter.BaseHolder> {
    /**
     * Tags let holders locate child views with findViewWithTag instead of resource ids.
     */
    private static final String TAG_IMG = "TAG_IMG";
    private static final String TAG_TEXT = "TAG_TEXT";
    /**
     * Keys such as "PSDK_QQ"; a null list makes getItemCount report 0, so nothing is bound.
     */
    private List<String> items;
    private PBActivity activity;
    private OnItemClickListener listener;
    public LiteOwvAdapter(PBActivity activity, List<String> items, OnItemClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        // Final so the click listener created below can capture the key of this position.
        final String item = items.get(position);
        if (holder instanceof ImageHolder) {
            ImageHolder iHolder = (ImageHolder) holder;
            // The key doubles as the icon's accessibility description.
            iHolder.icon.setContentDescription(item);
            // A key with no case here sets no new image on the icon.
            switch (item) {
                case "PSDK_IQIYI":
                    iHolder.icon.setImageResource(R.drawable.psdk_lite_login_iqiyi);
                    break;
                case "PSDK_WECHAT":
                    iHolder.icon.setImageResource(R.drawable.psdk_lite_share_login_wx);
                    break;
                case "PSDK_QQ":
                    iHolder.icon.setImageResource(R.drawable.psdk_lite_share_login_qq);
                    break;
                case "PSDK_SINA":
                    iHolder.icon.setImageResource(R.drawable.psdk_lite_share_login_sina);
                    break;
                case "PSDK_BAIDU":
                    iHolder.icon.setImageResource(R.drawable.psdk_lite_share_login_baidu);
                    break;
                case "PSDK_EMAIL":
                    iHolder.icon.setImageResource(R.drawable.psdk_lite_share_login_email);
                    break;
                case "PSDK_QR":
                    iHolder.icon.setImageResource(R.drawable.psdk_lite_share_login_qr);
                    break;
                case "PSDK_XIAOMI":
                    iHolder.icon.setImageResource(R.drawable.psdk_lite_login_xiaomi);
                    break;
                case "PSDK_APPLE":
                    iHolder.icon.setImageResource(R.drawable.psdk_lite_login_apple);
                    break;
            }
            // The listener field is read when the click happens, so a null listener makes the tap
            // do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onItemClick(item);
                }}
            });
        }
    }

    @NonNull
    @Override
    public LiteOwvAdapter.BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 gives an icon cell; any other value gives a text cell.
        if (viewType == 0) {
            return createIconHolder();
        } else {
            return createTextHolder();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;//图片类型 type=0
    }


    /**
     * Builds a 136x38 dp horizontal row with a 1 dp black rounded outline, a 15 dp square icon and
     * bold 13 dp text placed 5 dp to the right of the icon.
     */
    private LiteOwvAdapter.TextHolder createTextHolder() {
        GradientDrawable gd = new GradientDrawable();

        //下面是进行创建代码
        gd.setStroke(PBUtils.dpToPxDefault(1), Color.BLACK);//边框 边的距离和颜色
        // A 19 dp radius is half the 38 dp height, so both ends of the row become full
        // semicircles.
        gd.setCornerRadius(PBUtils.dpToPxDefault(19));//设置圆角弧度

        int width = PBUtils.dpToPxDefault(136);//事先设置item的widht
        int heigh = PBUtils.dpToPxDefault(38);//item 的height
        LinearLayout line = new LinearLayout(activity);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setLayoutParams(new LinearLayout.LayoutParams(width, heigh));
        line.setGravity(Gravity.CENTER);
        // setBackground exists only from API 16; older devices take setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            line.setBackgroundDrawable(gd);
        } else {
            line.setBackground(gd);
        }

        ImageView imv = new ImageView(activity);
        int iconHeightdp = PBUtils.dpToPxDefault(15);
        imv.setTag(TAG_IMG);
        line.addView(imv, new LinearLayout.LayoutParams(iconHeightdp, iconHeightdp));


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = PBUtils.dpToPxDefault(5);


        TextView tuv = new TextView(activity);
        tuv.setTextColor(Color.BLACK);
        tuv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);//设置字体大小dp
        tuv.setTypeface(Typeface.DEFAULT_BOLD);
        tuv.setTag(TAG_TEXT);
        line.addView(tuv, params);

        return new TextHolder(line);
    }


    /**
     * Builds a fixed 39x39 dp vertical layout that centers a wrap_content ImageView, so the
     * drawable keeps its own size inside the cell.
     */
    private LiteOwvAdapter.ImageHolder createIconHolder() {

        //创建一个居中的linearlayout
        //基础参数
        int wdp = PBUtils.dpToPxDefault(39);
        LinearLayout vg = new LinearLayout(activity);
        vg.setOrientation(LinearLayout.VERTICAL);
        vg.setLayoutParams(new LinearLayout.LayoutParams(wdp, wdp));
        vg.setGravity(Gravity.CENTER);

        //创建子元素
        ImageView imv = new ImageView(activity);
        imv.setTag(TAG_IMG);
        vg.addView(imv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return new LiteOwvAdapter.ImageHolder(vg);
    }

    /**
     * Common holder type so onCreateViewHolder can return either cell; it takes a LinearLayout
     * because both builders produce one.
     */
    class BaseHolder extends RecyclerView.ViewHolder {
        BaseHolder(LinearLayout view) {
            super(view);
        }
    }

    class ImageHolder extends LiteOwvAdapter.BaseHolder {

        ImageView icon;

        ImageHolder(LinearLayout p) {
            super(p);
            // Finds the ImageView tagged TAG_IMG in createIconHolder; findViewWithTag yields null
            // if no child carries that tag.
            icon = (ImageView) p.findViewWithTag(TAG_IMG);
        }
    }

    class TextHolder extends LiteOwvAdapter.BaseHolder {
        TextHolder(LinearLayout p) {
            super(p);
            TextView text = (TextView) p.findViewWithTag(TAG_TEXT);
            ImageView icon = (ImageView) p.findViewWithTag(TAG_IMG);
        }
    }

    /**
     * Receives the key string of the tapped item, such as "PSDK_WECHAT".
     */
    public interface OnItemClickListener{
        void onItemClick(String type);
    }
}
