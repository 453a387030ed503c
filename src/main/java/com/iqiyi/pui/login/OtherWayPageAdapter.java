/*
 * Supplies the ViewPager pages of other login ways, where each page index maps to a list in
 * itemsByPage. instantiateItem inflates one fixed four-slot layout and fills the slots in list
 * order. Each item gets its icon and title, its type is stored as the icon's tag, and both icon
 * and title send clicks to the OWV listener, which handles every tap. Items whose type matches the
 * current login type, or whose type is 15, get a badge image placed beside the icon. The page View
 * itself serves as the key object, and pages are added to and removed from the container directly.
 */
package com.iqiyi.pui.login;

import app.ui.dialog.ViewThemer;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.PassportWorker;

import java.util.List;

import org.velreren.android.video.ui.account.R;

import psdk.v.OWV;
import psdk.v.PRL;

public class OtherWayPageAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * instantiateItem looks lists up by position, so the keys must run from 0 to size() minus 1. A
     * missing key gives null, and the for-each loop over null throws.
     */
    private SparseArray<List<OWV.LoginWay>> itemsByPage;
    private OWV listener;

    public OtherWayPageAdapter(Context context, SparseArray<List<OWV.LoginWay>> itemsByPage, OWV listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemsByPage = itemsByPage;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return itemsByPage.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // This works because instantiateItem returns the page View itself as the key object.
        return view.equals(o);
    }

    private boolean isRecommendWay(OWV.LoginWay item) {
        return item.type == 15;
    }

    /**
     * Badges the item that pairs with PassportWorker's current login type; for example, item type
     * 1 is badged when the current type is 4, and type 5 when it is 1. Types with no case here,
     * such as 2 and 6, never get the corner badge.
     */
    private boolean isCornerWay(OWV.LoginWay item) {
        switch (item.type) {
            case 0:
                return PassportWorker.getCurrentLoginType() == 29;
            case 1:
                return PassportWorker.getCurrentLoginType() == 4;
            case 3:
                return PassportWorker.getCurrentLoginType() == 2;
            case 4:
                return PassportWorker.getCurrentLoginType() == 30;
            case 5:
                return PassportWorker.getCurrentLoginType() == 1;
            case 7:
                return PassportWorker.getCurrentLoginType() == 28;
            case 8:
                return PassportWorker.getCurrentLoginType() == 32;
        }
        return false;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the page is added to the container explicitly further
        // down.
        View pageView = inflater.inflate(R.layout.psdk_other_login_way_item, container, false);
        List<OWV.LoginWay> list = itemsByPage.get(position);
        // Slot index within the page: items 0 to 2 take slots one to three, and every item after
        // the third falls into the default branch and uses slot four.
        int cnt = 0;
        for (OWV.LoginWay item : list) {
            ImageView cornerView;
            RelativeLayout.LayoutParams params;
            ImageView imageView;
            TextView textView;
            switch (cnt) {
                case 0:
                    imageView = pageView.findViewById(R.id.img_one);
                    textView = pageView.findViewById(R.id.tv_one);
                    // isCornerWay is tested first, so the corner image wins over the recommend
                    // image. The badge is aligned to the icon's left edge with a 60-pixel left
                    // margin.
                    if (isCornerWay(item) || isRecommendWay(item)) {
                        PRL layout = pageView.findViewById(R.id.rl_one);
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        cornerView = new ImageView(context);
                        params.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_one);
                        params.leftMargin = 60;
                        cornerView.setLayoutParams(params);
                        if (isCornerWay(item)) {
                            cornerView.setImageResource(R.drawable.psdk_other_way_corner);
                        } else {
                            cornerView.setImageResource(R.drawable.psdk_recom_login);
                        }
                        layout.addView(cornerView);
                    }
                    break;
                case 1:
                    imageView = pageView.findViewById(R.id.img_two);
                    textView = pageView.findViewById(R.id.tv_two);
                    if (isCornerWay(item) || isRecommendWay(item)) {
                        PRL layout = pageView.findViewById(R.id.rl_two);
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        cornerView = new ImageView(context);
                        params.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_two);
                        params.leftMargin = 60;
                        cornerView.setLayoutParams(params);
                        if (isCornerWay(item)) {
                            cornerView.setImageResource(R.drawable.psdk_other_way_corner);
                        } else {
                            cornerView.setImageResource(R.drawable.psdk_recom_login);
                        }
                        layout.addView(cornerView);
                    }
                    break;
                case 2:
                    imageView = pageView.findViewById(R.id.img_three);
                    textView = pageView.findViewById(R.id.tv_three);
                    if (isCornerWay(item) || isRecommendWay(item)) {
                        PRL layout = pageView.findViewById(R.id.rl_three);
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        cornerView = new ImageView(context);
                        params.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_three);
                        params.leftMargin = 60;
                        cornerView.setLayoutParams(params);
                        if (isCornerWay(item)) {
                            cornerView.setImageResource(R.drawable.psdk_other_way_corner);
                        } else {
                            cornerView.setImageResource(R.drawable.psdk_recom_login);
                        }
                        layout.addView(cornerView);
                    }
                    break;
                default:
                    imageView = pageView.findViewById(R.id.img_four);
                    textView = pageView.findViewById(R.id.tv_four);
                    if (isCornerWay(item) || isRecommendWay(item)) {
                        PRL layout = pageView.findViewById(R.id.rl_four);
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        cornerView = new ImageView(context);
                        params.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_four);
                        params.leftMargin = 60;
                        cornerView.setLayoutParams(params);
                        if (isCornerWay(item)) {
                            cornerView.setImageResource(R.drawable.psdk_other_way_corner);
                        } else {
                            cornerView.setImageResource(R.drawable.psdk_recom_login);
                        }
                        layout.addView(cornerView);
                    }
                    break;
            }
            // Only the icon carries the type tag, which the shared listener can use to tell items
            // apart; the title gets no tag.
            imageView.setImageResource(item.iconRes);
            textView.setText(item.titleRes);
            imageView.setTag(item.type);
            textView.setOnClickListener(listener);
            imageView.setOnClickListener(listener);
            cnt++;
        }
        // Theming is applied once the slots and badges are in place, before the page is attached
        // to the container.
        ViewThemer.applyToView(pageView);
        container.addView(pageView);
        return pageView;
    }
}
