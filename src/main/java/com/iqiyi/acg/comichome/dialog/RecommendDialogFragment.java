/*
 * Shows a small popup grid of recommendation tags next to a screen point passed in the arguments,
 * and lets the user pick one. onCreateView reads the business type, resource id and tag data from
 * the arguments, and onViewCreated builds the grid and its adapter. onStart then sizes and places
 * the window, which needs that adapter's count. A tap reports the 1-based position through the
 * presenter and the listener, shows a toast and dismisses.
 */
package com.iqiyi.acg.comichome.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseDialogFragment;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.tracking.AppState;

public class RecommendDialogFragment extends AcgBaseDialogFragment implements AdapterView.OnItemClickListener {

    public interface OnRecommendActionListener {
        void onRecommendAction(boolean isRecommend, String action);
    }

    GridView gridView;
    RecommendTagAdapter adapter;
    View container;
    int popupHeight;
    int popupWidth;

    int itemWidth;

    /**
     * Cleared in onDestroy.
     */
    OnRecommendActionListener listener;

    RecommendDialogPresenter presenter;

    String resourceId;
    String typeBusiness;
    private String recommendTag = "";

    private void applyWindowLayout() {
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        int screenW = ScreenUtils2.getScreenWidth(getContext());
        int screenH = ScreenUtils2.getScreenHeight(getContext());
        // Width is the screen width less 32dp. Height is 75dp plus 44dp for each row of three
        // tags, rounded up. For example, 7 tags give 7/3 = 2 rows plus 1 for the remainder, so 3
        // rows and 75 + 132 = 207dp.
        popupWidth = ScreenUtils2.getScreenWidth(getContext()) - ScreenUtils2.dp2px(getContext(), 32);
        popupHeight = ScreenUtils2.dp2px(getContext(), 75) + ( adapter.getCount() / 3 + (adapter.getCount() % 3 == 0 ? 0 : 1) ) * ScreenUtils2.dp2px(getContext(), 44);
        int anchorX = 0;
        int anchorY = 0;
        // Missing arguments leave the anchor at 0,0, which lands in the top-left case.
        if (getArguments() != null) {
            anchorX = getArguments().getInt("anchor_horizontal");
            anchorY = getArguments().getInt("anchor_vertical");
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // With START|TOP gravity, lp.x and lp.y are offsets from the screen's top-left corner.
        lp.gravity = Gravity.START | Gravity.TOP;
        // The anchor's screen quadrant picks the arrow background, offset and animation. In the
        // top half the popup opens below the anchor by the icon height, and in the bottom half its
        // bottom edge sits on the anchor. In the right half its right edge lines up with the
        // anchor, and in the left half it is centred on the anchor.
        if (anchorY < screenH / 2) {
            if (anchorX > screenW / 2) {
                // top right
                container.setBackgroundResource(R.drawable.home_bg_recommend_right_up);
                lp.x = anchorX - popupWidth;
                lp.y = (int) (anchorY + getResources().getDimension(R.dimen.home_recommend_icon_more_height));
                window.setWindowAnimations(R.style.HomeRecommendAnimationRightUp);
            } else {
                // top left
                container.setBackgroundResource(R.drawable.home_bg_recommend_up);
                lp.x = anchorX - popupWidth / 2;
                lp.y = (int) (anchorY + getResources().getDimension(R.dimen.home_recommend_icon_more_height));
                window.setWindowAnimations(R.style.HomeRecommendAnimationUp);
            }

        }
        else {
            if (anchorX > screenW / 2) {
                // bottom right
                container.setBackgroundResource(R.drawable.home_bg_recommend_right_down);
                lp.x = anchorX - popupWidth;
                lp.y = anchorY - popupHeight;
                window.setWindowAnimations(R.style.HomeRecommendAnimationRightDown);
            } else {
                // bottom left
                container.setBackgroundResource(R.drawable.home_bg_recommend_down);
                lp.x = anchorX - popupWidth / 2;
                lp.y = anchorY - popupHeight;
                window.setWindowAnimations(R.style.HomeRecommendAnimationDown);
            }
        }

        window.setAttributes(lp);
        window.setLayout(popupWidth, popupHeight);
        // A transparent window background leaves only the container's arrow drawable visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void setupGrid() {
        // itemWidth is a third of the screen width less 80dp. Zero or one tag gets one column. Two
        // tags get two columns, with the grid width set to two items plus 10dp. Three or more get
        // three columns, with the width set to the screen less 60dp.
        itemWidth = (ScreenUtils2.getScreenWidth(AppState.context) - ScreenUtils2.dp2px(AppState.context, 80)) / 3;
        adapter = new RecommendTagAdapter(getContext());
        adapter.setData(recommendTag);
        gridView.setAdapter(adapter);
        if (adapter.getCount() <= 1) {
            gridView.setNumColumns(1);
        } else if (adapter.getCount() <= 2) {
            gridView.setNumColumns(2);
            ViewGroup.LayoutParams lp = gridView.getLayoutParams();
            lp.width = itemWidth * 2 + ScreenUtils2.dp2px(AppState.context, 10);
            gridView.setLayoutParams(lp);
        } else {
            gridView.setNumColumns(3);
            ViewGroup.LayoutParams lp = gridView.getLayoutParams();
            lp.width = ScreenUtils2.getScreenWidth(AppState.context) - ScreenUtils2.dp2px(AppState.context, 60);
            gridView.setLayoutParams(lp);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is created on attach so it exists before any tap, and it is given a null
        // lifecycle owner explicitly.
        presenter = new RecommendDialogPresenter(context);
        presenter.setLifecycleOwner((android.arch.lifecycle.LifecycleOwner) null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before the dialog's content is set, so it is done
        // here in onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getArguments() != null) {
            typeBusiness = getArguments().getString("type_business");
            resourceId = getArguments().getString("resource_id");
            // getString returns null for a missing key, which replaces the field's empty default.
            recommendTag = getArguments().getString("recommend_tag");
        }
        return View.inflate(getActivity(), R.layout.home_recommend_popwindow, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The index is 1-based, so the first tag reports "1". The same string goes to the
        // presenter's report and to the listener, with isRecommend true.
        final int index = position + 1;
        if (presenter != null) {
            presenter.reportEvent(resourceId, index + "", typeBusiness, recommendTag);
        }
        if (listener != null) {
            listener.onRecommendAction(true, index + "");
        }
        ToastUtils2.showToast(getContext(), "将减少此类内容推荐");
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowLayout();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        container = view.findViewById(R.id.container);
        gridView = (GridView) view.findViewById(R.id.gv_container);
        gridView.setOnItemClickListener(this);
        // Must run before onStart, because applyWindowLayout reads adapter.getCount().
        setupGrid();
    }

}
